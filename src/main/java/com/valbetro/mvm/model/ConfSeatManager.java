/*
 * Keeps the seat records of a conference in a SparseArray keyed by channel number. It offers add,
 * delete, in-place update and lookup by channel or by seat type. size and keyAt let callers walk
 * the stored channels by index.
 */
package com.valbetro.mvm.model;

import android.util.SparseArray;

import com.valbetro.mvm.response.ConfSeatResponse;

import org.apache.log4j.Logger;

public class ConfSeatManager {
	
	private Logger mLog = Logger.getLogger("MV_AOS");
	/**
	 * SparseArray keeps its keys sorted ascending, so index-based walks through size and keyAt
	 * visit channels from lowest to highest.
	 */
	private SparseArray<ConfSeatResponse> mConfSeatArray = new SparseArray<>();		

	public ConfSeatManager(){
		
	}
	
	public boolean addConfSeat(ConfSeatResponse confSeat){
		mLog.trace( "START" );

		if( confSeat == null ){
			mLog.error( "confSeat == null" );
			return false;
		}
		
		mLog.trace( "Add ConfSeatResponse : data=" + confSeat.toString() );

		// The key comes from the record's own channel field, and put replaces any seat already
		// stored under that channel.
		mConfSeatArray.put( confSeat.channel, confSeat);
		
		return true;
	}

	public boolean delConfSeat(int channel){
		mLog.trace( "START" );

		if( channel < 0 ){
			mLog.error( "channel < 0" );
			return false;
		}
		
		mLog.trace( "Del ConfSeatResponse : channel=" + channel );

		// Removing a channel that is not stored changes nothing and still returns true.
		mConfSeatArray.remove( channel);
		
		return true;
	}

	/**
	 * Copies type, userName and userID into the stored record and sets its set field to 1 instead
	 * of swapping in the new object. When no record exists for channel, nothing changes and true
	 * is still returned.
	 */
	public boolean modConfSeat(int channel, ConfSeatResponse confSeat){
		
		if( confSeat == null ){
			mLog.error( "confSeat == null" );
			return false;
		}
		
		mLog.trace( "Mod ConfSeatResponse : data=" + confSeat.toString() );
		
		ConfSeatResponse tConfSeat = mConfSeatArray.get(channel);
		
		if( tConfSeat != null ){
			tConfSeat.type = confSeat.type;
			tConfSeat.userName = confSeat.userName;
			tConfSeat.userID = confSeat.userID;
			tConfSeat.set = 1;
		}
		
		return true;
	}

	public ConfSeatResponse getConfSeat(int channel){
		
		if(channel < 0){
			mLog.error( "channel < 0" );
			return null;
		}
		
		return mConfSeatArray.get(channel);
	}

	public ConfSeatResponse getConfSeatByType(int type){
		
		// Only types 1 to 6 are searched; when several seats share a type, the one on the lowest
		// channel is returned.
		if( (type < 1) || (type > 6) ){
			mLog.error( "type no good" );
			return null;
		}
		
		for( int i = 0; i < mConfSeatArray.size(); i ++ ){
			
			int channel = mConfSeatArray.keyAt(i);
			ConfSeatResponse confSeat = mConfSeatArray.get(channel);
			
			if( confSeat.type == type ){
				return confSeat;
			}
		}
		
		return null;
		
	}

	public int size(){
		return mConfSeatArray.size();
	}
	
	public int keyAt(int index){
		return mConfSeatArray.keyAt(index);
	}

}
