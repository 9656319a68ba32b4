/*
 * Holds a caption ID and a command string as public fields.
 */
package com.valbetro.mvm.model.caption;

public class CaptionCommand {

	public String captionID;
	public String cmd;
	
}
