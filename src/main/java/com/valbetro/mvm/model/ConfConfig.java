/*
 * Holds the settings of one conference in a mutable bean: text fields such as title and password,
 * numeric limits and video values, and a set of on/off feature switches. A new instance has every
 * field at its Java default except isMixerLevelChecked, which starts true. The copy constructor
 * copies every field of another instance. Every field is a primitive or an immutable String, so
 * the copy shares no changeable state with its source. Setters for the boolean switches drop the
 * "is" prefix, so setRecord writes isRecord and isRecord() reads it.
 */
package com.valbetro.mvm.model;

public class ConfConfig {
	private String title;									//제목
	private String password;								//암호
	/**
	 * maxuser and maxSelectUserCount are independent ints; nothing here checks that one fits
	 * within the other or that either is positive.
	 */
	private int  maxuser;										//최대사용자
	private int  maxSelectUserCount;				//최대 선택 사용자 수 - 스위칭
	/**
	 * captureSize, quality and framerate are free text and are not tied to the int fields
	 * videoDefinition and videoFrame; setting one never updates the other.
	 */
	private String captureSize;							//카메라 해상도
	private String quality;									//프레임 해상도
	private String framerate;								//프레임 속도 설정
	private int videoDefinition;							//비디오 선명도
	private int videoFrame;								//프레임 속도
	/**
	 * Stored as a raw int whose values are not checked here; its accessors are spelled
	 * getmediaAuthOption and setmediaAuthOption with a lowercase m.
	 */
	private int mediaAuthOption;      //음성/비디오 신청 설정
	private boolean frameAdj;								//프레임 유실 조절
	private boolean isAudio;								//음성
	private boolean isBoard;								//전자칠판
	private boolean isTextChat;							//채팅창
	private boolean eraseAll;								//모두 지우기
	private boolean isHostClose;							//호스트 종료
	private boolean isRecord;							//화상회의 동영상 녹화
	private boolean isSaveAndPrint;
	private boolean isScreenShare;
	/**
	 * mixerLevel and the flag isMixerLevelChecked are set separately; the flag is the only field
	 * given a non-default starting value.
	 */
	private int mixerLevel;
	private boolean isMixerLevelChecked;

	/**
	 * message and share are copied by the copy constructor but are not printed by toString.
	 */
	private boolean message;
	private boolean share;
	private boolean isShareOption;	            //제어권 신청
	private int echoCancel;									//echo 캔슬링

	/**
	 * Only isMixerLevelChecked is set here; every other boolean starts false, every int 0 and
	 * every String null.
	 */
	public ConfConfig() {
		isMixerLevelChecked = true;
	}

	/**
	 * Throws NullPointerException when data is null, at the first getter call. Some values are
	 * read through getters and some straight from data's private fields, which is legal inside the
	 * same class; either way each of the 25 fields is copied exactly once.
	 */
	public ConfConfig(ConfConfig data){
		title = data.getTitle();
		password = data.getPassword();
		maxuser = data.getMaxuser();
		maxSelectUserCount = data.getMaxSelectUserCount();
		captureSize = data.getCaptureSize();
		quality = data.getQuality();
		framerate = data.getFramerate();
		videoDefinition = data.getVideoDefinition();
		videoFrame = data.getVideoFrame();
		frameAdj =  data.isFrameAdj();
		isAudio = data.isAudio();
		isBoard = data.isBoard();
		isTextChat = data.isTextChat();
		eraseAll = data.isEraseAll();
		isHostClose = data.isHostClose;
		mediaAuthOption = data.mediaAuthOption;
		isRecord = data.isRecord;
		isSaveAndPrint = data.isSaveAndPrint;
		share = data.share;
		message = data.message;
		isScreenShare = data.isScreenShare;
		isShareOption = data.isShareOption;
		mixerLevel = data.getMixerLevel();
		// Copied explicitly because this constructor does not run the no-arg one, so a source with
		// the flag false yields a copy with false rather than the default true.
		isMixerLevelChecked = data.isMixerLevelChecked();
		echoCancel = data.getEchoCancel();
	}
	
  public int getmediaAuthOption() {
        return mediaAuthOption;
    }

    public void setmediaAuthOption(int mediaAuthOption) {
        this.mediaAuthOption = mediaAuthOption;
    }

	public boolean isRecord() {
		return isRecord;
	}

	public void setRecord(boolean isRecord) {
		this.isRecord = isRecord;
	}

	public boolean isSaveAndPrint() {
		return isSaveAndPrint;
	}

	public void setSaveAndPrint(boolean isSaveAndPrint) {
		this.isSaveAndPrint = isSaveAndPrint;
	}

	public boolean isScreenShare() {
		return isScreenShare;
	}

	public void setScreenShare(boolean isScreenShare) {
		this.isScreenShare = isScreenShare;
	}
	
	public boolean isShareOption() {
		return isShareOption;
	}

	public void setShareOption(boolean isShareOption) {
		this.isShareOption = isShareOption;
	}

	public int getMaxSelectUserCount() {
		return maxSelectUserCount;
	}

	public void setMaxSelectUserCount(int maxSelectUserCount) {
		this.maxSelectUserCount = maxSelectUserCount;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public int getMaxuser() {
		return maxuser;
	}
	public void setMaxuser(int maxuser) {
		this.maxuser = maxuser;
	}
	public String getCaptureSize() {
		return captureSize;
	}
	public void setCaptureSize(String captureSize) {
		this.captureSize = captureSize;
	}
	public int getVideoDefinition() {
		return videoDefinition;
	}
	public void setVideoDefinition(int videoDefinition) {
		this.videoDefinition = videoDefinition;
	}
	public int getVideoFrame() {
		return videoFrame;
	}
	public void setVideoFrame(int videoFrame) {
		this.videoFrame = videoFrame;
	}
	public boolean isFrameAdj() {
		return frameAdj;
	}
	public void setFrameAdj(boolean frameAdj) {
		this.frameAdj = frameAdj;
	}
	public boolean isAudio() {
		return isAudio;
	}
	public void setAudio(boolean isAudio) {
		this.isAudio = isAudio;
	}
	public boolean isBoard() {
		return isBoard;
	}
	public void setBoard(boolean isBoard) {
		this.isBoard = isBoard;
	}
	public boolean isTextChat() {
		return isTextChat;
	}
	public void setTextChat(boolean isTextChat) {
		this.isTextChat = isTextChat;
	}
	public boolean isEraseAll() {
		return eraseAll;
	}
	public void setEraseAll(boolean eraseAll) {
		this.eraseAll = eraseAll;
	}

	public String getQuality() {
		return quality;
	}

	public void setQuality(String quality) {
		this.quality = quality;
	}

	public String getFramerate() {
		return framerate;
	}

	public void setFramerate(String framerate) {
		this.framerate = framerate;
	}

	public boolean isHostClose() {
		return isHostClose;
	}

	public void setHostClose(boolean isHostClose) {
		this.isHostClose = isHostClose;
	}

	public int getMixerLevel() {
		return mixerLevel;
	}

	public void setMixerLevel(int mixerLevel) {
		this.mixerLevel = mixerLevel;
	}

	public boolean isMixerLevelChecked() {
		return isMixerLevelChecked;
	}

	public void setMixerLevelChecked(boolean isMixerLevelChecked) {
		this.isMixerLevelChecked = isMixerLevelChecked;
	}
	
	public int getEchoCancel() {
		return echoCancel;
	}

	public void setEchoCancel(int echoCancel) {
		this.echoCancel = echoCancel;
	}

	/**
	 * Prints every field except message and share.
	 */
	@Override
	public String toString() {
		return "ConfConfig [title=" + title + ", password=" + password + ", maxuser="
				+ maxuser + ", maxSelectUserCount=" + maxSelectUserCount + ", captureSize=" + captureSize + ", quality="
				+ quality + ", framerate=" + framerate + ", videoDefinition="
				+ videoDefinition + ", videoFrame=" + videoFrame + ", mediaAuthOption=" + mediaAuthOption + ", frameAdj="
				+ frameAdj + ", isAudio=" + isAudio + ", isBoard=" + isBoard + ", isTextChat="
				+ isTextChat + ", eraseAll=" + eraseAll + ", isHostClose=" + isHostClose + ", isRecord=" + isRecord + ", isSaveAndPrint=" + isSaveAndPrint
				+ ", isScreenShare=" + isScreenShare + ", mixerLevel=" + mixerLevel + ", isMixerLevelChecked=" + isMixerLevelChecked
				+ ", isShareOption=" + isShareOption + ", echoCancel=" + echoCancel + "]";
	}

	public void setShare(boolean share) {
		this.share = share;
	}

	public void setMessage(boolean message) {
		this.message = message;
	}

	public boolean isShare() {
		return share;
	}

	public boolean isMessage() {
		return message;
	}
}
