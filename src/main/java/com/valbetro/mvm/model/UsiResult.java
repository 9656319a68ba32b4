package com.valbetro.mvm.model;

/**
 * Reply to the invite link request ({"inviteLink": ...}).
 */
public class UsiResult {
	private String inviteLink;

	public String getInviteLink() {
		return inviteLink;
	}
}
