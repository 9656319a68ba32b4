/*
 * Plain mutable bean holding a success flag, user index and level, channel, room index, error code
 * and a join time string; every field has an unchecked getter and setter, and toString prints all
 * seven.
 */
package com.valbetro.mvm.model;

public class CpsInfo {
	private boolean isSuccess;
	private int userIndex;
	private int userLevel;
	private int channel;
	private int roomIndex;
	/**
	 * errorCode and isSuccess are set independently; nothing here links a particular code to
	 * success or failure.
	 */
	private int errorCode;
	/**
	 * joinTime is kept as the exact String it was set with; nothing here parses or formats it.
	 */
	private String joinTime;
	
	public boolean isSuccess() {
		return isSuccess;
	}
	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	public int getUserIndex() {
		return userIndex;
	}
	public void setUserIndex(int userIndex) {
		this.userIndex = userIndex;
	}
	public int getUserLevel() {
		return userLevel;
	}
	public void setUserLevel(int userLevel) {
		this.userLevel = userLevel;
	}
	public int getChannel() {
		return channel;
	}
	public void setChannel(int channel) {
		this.channel = channel;
	}
	public int getRoomIndex() {
		return roomIndex;
	}
	public void setRoomIndex(int roomIndex) {
		this.roomIndex = roomIndex;
	}
	public int getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	public String getJoinTime() {
		return joinTime;
	}
	public void setJoinTime(String joinTime) {
		this.joinTime = joinTime;
	}
	@Override
	public String toString() {
		return "CpsInfo [isSuccess=" + isSuccess + ", userIndex=" + userIndex
				+ ", userLevel=" + userLevel + ", channel=" + channel
				+ ", roomIndex=" + roomIndex + ", errorCode=" + errorCode
				+ ", joinTime=" + joinTime + "]";
	}
	
	
}
