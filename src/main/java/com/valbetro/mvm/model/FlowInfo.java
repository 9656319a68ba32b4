package com.valbetro.mvm.model;

/**
 * Per-user video flow state kept by the activity. Nothing in the app sets the flow-control mark,
 * so getShowFlowControl stays false; videoStop follows the user's camera state.
 */
public class FlowInfo {
	private boolean videoStop = false;
	private boolean showFlowControl = false;

	public FlowInfo() {
	}

	public boolean isVideoStop() {
		return videoStop;
	}
	public void setVideoStop(boolean videoStop) {
		this.videoStop = videoStop;
	}
	public boolean getShowFlowControl() {
		return showFlowControl;
	}
}
