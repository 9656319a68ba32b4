/*
 * Parses a JSON array of screen layouts into LayoutSettingInfo objects, each with its ID, type,
 * group code, video count and slot positions. While parsing, it flags layouts whose type has bit
 * 0x0010 set and records the slots whose channel is 0xFFFE or 0xFFFD. The result is sorted by
 * ascending video count. The listener is told once, after sorting, if any flagged layout exists.
 */
package com.valbetro.mvm.model;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LayoutSettingInfo {
	
	/**
	 * Called only with true; when no layout is flagged it is not called at all.
	 */
	public interface LayoutSettingListener {
		void existYourChannelLayout(boolean exist);
	}

	private static Gson mGson = new Gson();
	
	private int layoutID;
	private int layoutType;
	private int groupCode;
	private int videoCount;
	private JSONArray positionInfo;
	
	private LayoutSettingPositionInfo[] positionInfoData;
	
	private int mvConfType;
	private int maxSelectUserCount;

	public boolean bYourChannelLayout = false;

	/**
	 * Both stay -1 unless a slot with the matching channel value is parsed. They then hold that
	 * slot's position, which is 0 when the slot had no position key.
	 */
	public int mYourChannelPos = -1;
	public int mMyChannelPos = -1;
	
	public int getMvConfType() {
		return mvConfType;
	}
	public void setMvConfType(int mvConfType) {
		this.mvConfType = mvConfType;
	}
	public int getMaxSelectUserCount() {
		return maxSelectUserCount;
	}
	public void setMaxSelectUserCount(int maxSelectUserCount) {
		this.maxSelectUserCount = maxSelectUserCount;
	}
	public int getVideoCount() {
		return videoCount;
	}
	public void setVideoCount(int videoCount) {
		this.videoCount = videoCount;
	}
	
	public int getGroupCode() {
		return groupCode;
	}
	public int getLayoutID() {
		return layoutID;
		
	}

	public LayoutSettingPositionInfo[] getPositionInfoData() {
		return positionInfoData;
	}

	@Override
	public String toString() {
		return "LayoutSettingInfo [mvConfType=" + mvConfType + ", maxSelectUserCount="
				+ maxSelectUserCount + ", videoCount=" + videoCount + "]";
	}

	public static LayoutSettingInfo[] parseLayoutInfoJsonArrayData(String response,
																   LayoutSettingListener listener){
		
		LayoutSettingInfo[] layoutinfo = null;
		
	    	try {
				JSONArray  _layoutJson = new JSONArray(response);
				layoutinfo = new LayoutSettingInfo[ _layoutJson.length()];
				
				boolean bYourChannel = false;
				
				for( int laytout = 0; laytout < _layoutJson.length(); laytout ++ ){
										
					JSONObject _objlayout = _layoutJson.getJSONObject( laytout );
					
					
					
					layoutinfo[laytout] = new LayoutSettingInfo();
					// Values are read with getString and then Integer.parseInt, so JSON numbers
					// and numeric strings both work; text that is not a decimal integer throws
					// NumberFormatException, which neither catch clause handles.
					layoutinfo[laytout].layoutID = Integer.parseInt(_objlayout.getString("layoutID"));
					layoutinfo[laytout].layoutType = Integer.parseInt(_objlayout.getString("layoutType"));
					layoutinfo[laytout].groupCode = Integer.parseInt(_objlayout.getString("groupCode"));
					layoutinfo[laytout].videoCount = Integer.parseInt(_objlayout.getString("videoCount"));
					layoutinfo[laytout].positionInfo = _objlayout.getJSONArray("positionInfo");

					LayoutSettingPositionInfo[] positionInfoArray = null;

					// Example: layoutType 0x0013 masked with 0x0010 gives 0x0010, so the layout is
					// flagged; 0x0003 gives 0 and is not.
					if( (layoutinfo[laytout].layoutType &  0x0010 ) == 0x0010 ) {
						layoutinfo[laytout].bYourChannelLayout = true;
						bYourChannel = true;
					}

					if( layoutinfo[laytout].positionInfo != null )
					{
						JSONArray positionInfo = layoutinfo[laytout].positionInfo;
						positionInfoArray = new LayoutSettingPositionInfo[positionInfo.length()];
						for( int j = 0 ; j < positionInfo.length() ; j++ ){
							JSONObject _objposition = positionInfo.getJSONObject(j);
							positionInfoArray[j] = new LayoutSettingPositionInfo();
							positionInfoArray[j].height = Integer.parseInt( _objposition.getString("height") );
							positionInfoArray[j].width = Integer.parseInt( _objposition.getString("width") );
							positionInfoArray[j].x = Integer.parseInt( _objposition.getString("x") );
							positionInfoArray[j].y = Integer.parseInt( _objposition.getString("y") );
							if( _objposition.has("position") ){
								positionInfoArray[j].position = Integer.parseInt( _objposition.getString("position") );
							}
							if( _objposition.has("channel")) {
								positionInfoArray[j].channel = Integer.parseInt( _objposition.getString("channel") );

								// When several slots carry the same special value, the position of
								// the last one wins.
								if(positionInfoArray[j].channel == 0xFFFE) {
									positionInfoArray[j].bMyChannel = true;
									layoutinfo[laytout].mMyChannelPos = positionInfoArray[j].position;
								} else if(positionInfoArray[j].channel == 0xFFFD) {
									positionInfoArray[j].bYourChannel = true;
									layoutinfo[laytout].mYourChannelPos = positionInfoArray[j].position;
								}
							}
						}
					}
					layoutinfo[laytout].positionInfoData = positionInfoArray;
				}
				layoutinfo = sortWithVideoCount(layoutinfo);
				if(bYourChannel && listener != null){
					listener.existYourChannelLayout(true);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e3) {
				e3.printStackTrace();
			}

    	return layoutinfo;

    }
	
	private static LayoutSettingInfo[] sortWithVideoCount(LayoutSettingInfo[] layoutinfo){
		
		// Arrays.sort on objects is stable, so layouts with equal video counts keep their response
		// order; the array is sorted in place and returned.
		Arrays.sort(layoutinfo, new Comparator<LayoutSettingInfo>() {
			@Override
			public int compare(LayoutSettingInfo lhs, LayoutSettingInfo rhs) {
				if(lhs.videoCount > rhs.videoCount){
					return 1;
				}else if(lhs.videoCount == rhs.videoCount){
					return 0;
				}else{
					return -1;
				}
			}
		});
		
		return layoutinfo;
	}
}
