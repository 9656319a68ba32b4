package com.valbetro.mvm.model;

/**
 * Remote device setting message. msgType 0 asks the target for its device state, 2 applies the
 * volumes and pauses to the target.
 */
public class DeviceInfo {
	private int msgType;
	private int controlUserIndex;
	private int targetUserIndex;
	private int micVolume;
	private int spkVolume;
	private boolean pauseMic;
	private boolean pauseSpk;
	private boolean pauseVideo;

	public int getMsgType() {
		return msgType;
	}
	public int getControlUserIndex() {
		return controlUserIndex;
	}
	public int getTargetUserIndex() {
		return targetUserIndex;
	}
	public int getMicVolume() {
		return micVolume;
	}
	public int getSpkVolume() {
		return spkVolume;
	}
	public boolean isPauseMic() {
		return pauseMic;
	}
	public boolean isPauseSpk() {
		return pauseSpk;
	}
	public boolean isPauseVideo() {
		return pauseVideo;
	}
}
