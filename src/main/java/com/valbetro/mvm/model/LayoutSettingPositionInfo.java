/*
 * Holds one layout slot: x, y, width and height on a 0 to 10000 scale, plus position, channel and
 * two channel flags.
 */
package com.valbetro.mvm.model;

public class LayoutSettingPositionInfo {
	
	public int  	 height;
	public int  	 width;
	public int  	 channel;
	public int  	 x;
	public int		 y;
	public int		position;
	public boolean bMyChannel = false;
	public boolean bYourChannel = false;
}
