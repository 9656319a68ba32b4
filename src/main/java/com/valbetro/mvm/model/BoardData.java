/*
 * Mutable holder for a board or document event: event type, file sizes, counts, index, data
 * length, sending state, agenda, title, folder and zoom, with plain getters and setters and a
 * toString for logging.
 */
package com.valbetro.mvm.model;

import com.google.gson.JsonObject;

public class BoardData {
	/**
	 * The int fields start at 0 and the String fields at null until set.
	 */
	private int eventType;
	private int fileTotalSize;

	private int fileCount;
	private int imageFileSize;
	private int fileType;
	private int fileIndex;
	private int dataLen;
	private int sending;
	private String agenda;
	private String title;
	private String folder;
	private int zoom;
	/**
	 * This field has a getter but no setter; nothing in this class assigns it, so it stays null
	 * unless filled from outside the setters.
	 */
	private JsonObject zoom_pos;

	public int getEventType() {
		return eventType;
	}
	public int getSending() {
		return sending;
	}
	public void setSending(int sending) {
		this.sending = sending;
	}
	public void setEventType(int eventType) {
		this.eventType = eventType;
	}
	public int getFileTotalSize() {
		return fileTotalSize;
	}
	public void setFileTotalSize(int fileTotalSize) {
		this.fileTotalSize = fileTotalSize;
	}
	public int getFileCount() {
		return fileCount;
	}
	public void setFileCount(int fileCount) {
		this.fileCount = fileCount;
	}
	public int getImageFileSize() {
		return imageFileSize;
	}
	public void setImageFileSize(int imageFileSize) {
		this.imageFileSize = imageFileSize;
	}
	public int getFileType() {
		return fileType;
	}
	public void setFileType(int fileType) {
		this.fileType = fileType;
	}
	public int getFileIndex() {
		return fileIndex;
	}
	public void setFileIndex(int fileIndex) {
		this.fileIndex = fileIndex;
	}
	public int getDataLen() {
		return dataLen;
	}
	public void setDataLen(int dataLen) {
		this.dataLen = dataLen;
	}
	public String getAgenda() {
		return agenda;
	}
	public void setAgenda(String agenda) {
		this.agenda = agenda;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public String getFolder() {
		return folder;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public int getZoom() {return zoom;}
	/**
	 * The setter name uses a lowercase z, unlike the getter getZoom.
	 */
	public void setzoom(int zoom) {this.zoom = zoom;}
	public JsonObject getZoom_pos() {return zoom_pos;}
	@Override
	public String toString() {
		// Lists every field except zoom_pos; unset strings print as "null" through string
		// concatenation.
		return "BoardData [eventType=" + eventType + ", fileTotalSize="
				+ fileTotalSize + ", fileCount=" + fileCount + ", imageFileSize=" + imageFileSize + ", fileType=" + fileType + ", fileIndex=" + fileIndex + ", dataLen=" + dataLen + ", sending=" + sending + ", agenda=" + agenda + ", title=" + title + ", folder=" + folder
				+ ", zoom=" + zoom
				+ "]";
	}
	
	
}
