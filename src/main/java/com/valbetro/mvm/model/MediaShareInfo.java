/*
 * Plain mutable holder: the parser fills it one field at a time through setters, and readers take
 * back the user index, file name, the two times, the play state and the state flag through
 * getters.
 */
package com.valbetro.mvm.model;

/**
 * State of a media share, filled by MVUtil.parseMediaJson. Times are in seconds; playState is 0
 * stopped, 1 paused, 2 playing. state false marks a newly started share, true a progress update.
 */
public class MediaShareInfo {
	private int userIndex;
	private int totalPlayTime;
	private int currentPlayTime;
	private String fileName;
	private boolean video;
	private boolean move;
	private boolean mute;
	/**
	 * Starts at 0, which the class comment reads as stopped, until a parsed value is set.
	 */
	private int playState;
	private int volume;
	/**
	 * Starts false, so an object not yet filled reads as a newly started share.
	 */
	private boolean state;
	private int speed;

	public int getUserIndex() {
		return userIndex;
	}
	public void setUserIndex(int userIndex) {
		this.userIndex = userIndex;
	}
	public int getTotalPlayTime() {
		return totalPlayTime;
	}
	public void setTotalPlayTime(int totalPlayTime) {
		this.totalPlayTime = totalPlayTime;
	}
	public int getCurrentPlayTime() {
		return currentPlayTime;
	}
	public void setCurrentPlayTime(int currentPlayTime) {
		this.currentPlayTime = currentPlayTime;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public void setVideo(boolean video) {
		this.video = video;
	}
	public void setMove(boolean move) {
		this.move = move;
	}
	public void setMute(boolean mute) {
		this.mute = mute;
	}
	public int getPlayState() {
		return playState;
	}
	public void setPlayState(int playState) {
		this.playState = playState;
	}
	public void setVolume(int volume) {
		this.volume = volume;
	}
	public boolean isState() {
		return state;
	}
	public void setState(boolean state) {
		this.state = state;
	}
	public void setSpeed(int speed) {
		this.speed = speed;
	}
}
