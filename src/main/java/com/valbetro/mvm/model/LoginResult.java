package com.valbetro.mvm.model;

/**
 * Result of the cps login, read from its "isSuccess" key.
 */
public class LoginResult {
	private boolean isSuccess;

	public boolean isSuccess() {
		return isSuccess;
	}
}
