/*
 * Holds the text shown in a caption, with its motion display type, time and repeat, as strings.
 */
package com.valbetro.mvm.model.caption;

public class CaptionText {

	// Caption 텍스트 정보
	public String captionID;
	public String text;
	public String motionShowType;
	public String motionTime;
	public String motionRepeat;
	
}
