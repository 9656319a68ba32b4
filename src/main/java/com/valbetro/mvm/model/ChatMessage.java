/*
 * Chat message model that Gson can fill, plus a factory for system notice messages. Notices get
 * userIndex -1, the notice flag, and text built from string resources and wrapped in square
 * brackets. Most notice types return null until MvConstants.CONFROOM_ENTERED is true.
 */
package com.valbetro.mvm.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.valbetro.common.MvConstants;
import com.valbetro.ezViewX.R;

public class ChatMessage {
	/**
	 * Maps the JSON key "user_index"; the other fields use their own names.
	 */
	private @SerializedName("user_index")
	int userIndex;
	private String color;
	private String text;
	private boolean bNotice = false;
	private int langType;

	public int getUserIndex() {
		return userIndex;
	}
	public void setUserIndex(int userIndex) {
		this.userIndex = userIndex;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public boolean isNotice() {
		return bNotice;
	}
	public void setNotice(boolean notice) {
		this.bNotice = notice;
	}
	public int getLangType() {
		return langType;
	}
    public void setLangType(int langType) {
        this.langType = langType;
    }
	@Override
	public String toString() {
		return "ChatMessage [userIndex=" + userIndex + ", color=" + color
				+ ", text=" + text + "]";
	}
	
	public enum CHAT_NOTICE_TYPE {
		ENTER_ME, ENTER, OUT, ROLE_SET, ROLE_UNSET, REMOTE_DEVICE, DEFAULT
	}
	
	/**
	 * Passes an empty target, which only ROLE_SET and ROLE_UNSET read.
	 */
	public static ChatMessage getNoticeMessage(Context context, CHAT_NOTICE_TYPE type, String userNickname) {
		return getNoticeMessage(context, type, userNickname, "");
	}
	
	public static ChatMessage getNoticeMessage(Context context, CHAT_NOTICE_TYPE type, String userNickname, String target) {
		ChatMessage msg = new ChatMessage();
		msg.setUserIndex(-1);
		msg.setNotice(true);
		StringBuilder builder = new StringBuilder();
		builder.append("[");
		switch (type) {
		case ENTER_ME:
			builder.append(context.getString(R.string.msg_conf_joinMe, userNickname));
			break;
		case ENTER:
			// For example, ENTER gives "[" + nickname + joinUser text + "]".
			builder.append(userNickname);
			builder.append(context.getString(R.string.msg_conf_joinUser));
			break;
		case OUT :
			builder.append(userNickname);
			builder.append(context.getString(R.string.msg_conf_leaveUser));
			break;
		case ROLE_SET:
			builder.append(context.getString(R.string.LANG_MSG_SET_ROLE, userNickname, target));
			break;
		case ROLE_UNSET:
			builder.append(context.getString(R.string.LANG_MSG_RELEASE_ROLE, userNickname, target));
			break;
		case REMOTE_DEVICE:
			builder.append(context.getString(R.string.LANG_MSG_REMOTE_DEVICE, userNickname));
			break;
		case DEFAULT:
			builder.append(userNickname);
			break;
		}
		builder.append("]");
		msg.setText(builder.toString());
		
		// Only ENTER_ME and DEFAULT are returned before entering the room; for every other type
		// callers get null and must handle it.
		if (MvConstants.CONFROOM_ENTERED || type == CHAT_NOTICE_TYPE.ENTER_ME
				|| type == CHAT_NOTICE_TYPE.DEFAULT)
			return msg;
		else
			return null;
		
	}
}
