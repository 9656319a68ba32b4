/*
 * Holds call statistics as plain strings: audio and video codec names, send and receive bandwidth
 * for both the camera streams and the shared streams, and the send frame rate. Each value has a
 * getter and a setter and is kept exactly as given, with no parsing, unit handling or checks, and
 * toString prints them all for logging.
 */
package com.valbetro.mvm.model;

public class CallInfo {
	/**
	 * Every field is a String, so numbers such as bandwidth and frame rate are stored as text in
	 * whatever format the caller supplies.
	 */
	private String audioCodecName;
	/**
	 * The send and receive pairs follow one pattern: own audio here, then shared audio, then own
	 * video and shared video below.
	 */
	private String audioSendBandwidth;
	private String audioRecvBandwidth;
	private String shareAudioSendBandwidth;
	private String shareAudioRecvBandwidth;
	private String videoCodecName;
	private String videoSendBandwidth;
	private String videoRecvBandwidth;
	private String shareVideoSendBandwidth;
	private String shareVideoRecvBandwidth;
	/**
	 * The frame rate is recorded for the send side only; there is no matching receive field.
	 */
	private String sendFramerate;

	public String getAudioCodecName() {
		return audioCodecName;
	}

	/**
	 * The setter stores the reference as given, null included; the getter returns that same value.
	 */
	public void setAudioCodecName(String audioCodecName) {
		this.audioCodecName = audioCodecName;
	}

	public String getAudioSendBandwidth() {
		return audioSendBandwidth;
	}

	public void setAudioSendBandwidth(String audioSendBandwidth) {
		this.audioSendBandwidth = audioSendBandwidth;
	}

	public String getAudioRecvBandwidth() {
		return audioRecvBandwidth;
	}

	public void setAudioRecvBandwidth(String audioRecvBandwidth) {
		this.audioRecvBandwidth = audioRecvBandwidth;
	}

	public String getShareAudioSendBandwidth() {
		return shareAudioSendBandwidth;
	}

	public void setShareAudioSendBandwidth(String shareAudioSendBandwidth) {
		this.shareAudioSendBandwidth = shareAudioSendBandwidth;
	}

	public String getShareAudioRecvBandwidth() {
		return shareAudioRecvBandwidth;
	}

	public void setShareAudioRecvBandwidth(String shareAudioRecvBandwidth) {
		this.shareAudioRecvBandwidth = shareAudioRecvBandwidth;
	}

	public String getVideoCodecName() {
		return videoCodecName;
	}

	public void setVideoCodecName(String videoCodecName) {
		this.videoCodecName = videoCodecName;
	}

	public String getVideoSendBandwidth() {
		return videoSendBandwidth;
	}

	public void setVideoSendBandwidth(String videoSendBandwidth) {
		this.videoSendBandwidth = videoSendBandwidth;
	}

	public String getVideoRecvBandwidth() {
		return videoRecvBandwidth;
	}

	public void setVideoRecvBandwidth(String videoRecvBandwidth) {
		this.videoRecvBandwidth = videoRecvBandwidth;
	}

	public String getShareVideoSendBandwidth() {
		return shareVideoSendBandwidth;
	}

	public void setShareVideoSendBandwidth(String shareVideoSendBandwidth) {
		this.shareVideoSendBandwidth = shareVideoSendBandwidth;
	}

	public String getShareVideoRecvBandwidth() {
		return shareVideoRecvBandwidth;
	}

	public void setShareVideoRecvBandwidth(String shareVideoRecvBandwidth) {
		this.shareVideoRecvBandwidth = shareVideoRecvBandwidth;
	}

	public String getSendFramerate() {
		return sendFramerate;
	}

	public void setSendFramerate(String sendFramerate) {
		this.sendFramerate = sendFramerate;
	}

	@Override
	public String toString() {
		// Prints all eleven fields in declaration order; unset fields appear as "null" through
		// string concatenation.
		return "CallInfo [audioCodecName=" + audioCodecName
				+ ", audioSendBandwidth=" + audioSendBandwidth
				+ ", audioRecvBandwidth=" + audioRecvBandwidth
				+ ", shareAudioSendBandwidth=" + shareAudioSendBandwidth
				+ ", shareAudioRecvBandwidth=" + shareAudioRecvBandwidth
				+ ", videoCodecName=" + videoCodecName
				+ ", videoSendBandwidth=" + videoSendBandwidth
				+ ", videoRecvBandwidth=" + videoRecvBandwidth
				+ ", shareVideoSendBandwidth=" + shareVideoSendBandwidth
				+ ", shareVideoRecvBandwidth=" + shareVideoRecvBandwidth
				+ ", sendFramerate=" + sendFramerate + "]";
	}
	
	
}
