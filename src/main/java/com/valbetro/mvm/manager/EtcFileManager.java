/*
 * Indexes file records by id and, for each type code, by display order, so callers can read a
 * category directly from a public map. addMap writes each record to the all-files map and to at
 * most one per-type map. findSoundEffect scans the sound-effect map by id.
 */
package com.valbetro.mvm.manager;

import com.valbetro.mvm.model.EtcFileListData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class EtcFileManager {
	/**
	 * Keyed by fileID, so a later record with the same id replaces the earlier one here. The
	 * earlier one can stay in its per-type map if its order key differed.
	 */
	public Map<Integer, EtcFileListData> etc_all = new HashMap<Integer, EtcFileListData>();
	public Map<Integer, EtcFileListData> etc_word = new HashMap<Integer, EtcFileListData>();
	public Map<Integer, EtcFileListData> etc_back = new HashMap<Integer, EtcFileListData>();
	public Map<Integer, EtcFileListData> etc_sticker = new HashMap<Integer, EtcFileListData>();
	public Map<Integer, EtcFileListData> etc_stamp = new HashMap<Integer, EtcFileListData>();
	public Map<Integer, EtcFileListData> etc_sound_effect = new HashMap<Integer, EtcFileListData>();

	public boolean isDownloading = false;
	public int downloadingCount = 0;
	
	public void addMap(EtcFileListData et) {
		etc_all.put(et.fileID, et);
    	// Type codes outside 1 to 5 are stored only in etc_all.
    	switch( et.fileType ) {
    	case 1:
			// Type 1 is always stored under key 0, so only the most recently added record of that
			// type is kept.
			etc_word.put(0, et);
    		break;
    	case 2:
			// The per-type maps are keyed by fileOrder; two records of one type with the same
			// order leave only the later one.
			etc_back.put(et.fileOrder, et);
    		break;
    	case 3:
			etc_sticker.put(et.fileOrder, et);
    		break;
    	case 4:
			etc_stamp.put(et.fileOrder, et);
    		break;
    	case 5:
			etc_sound_effect.put(et.fileOrder, et);
    		break;
    	}
	}
	
	/**
	 * Scans linearly, since the map is keyed by order rather than id. Returns null when no entry
	 * matches.
	 */
	public EtcFileListData findSoundEffect(int fileID) {
		Iterator<Entry<Integer, EtcFileListData>> itr = etc_sound_effect.entrySet().iterator();
		while(itr.hasNext()){
			Entry<Integer, EtcFileListData> set = itr.next();
			EtcFileListData d = set.getValue();
			if(d.fileID == fileID){
				return d;
			}
		}
		
		return null;
	}
	
}
