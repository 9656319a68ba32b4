package com.valbetro.mvm.model.login;

/**
 * Company skin result: server host and port plus the login logo image URL.
 */
public class companyskinResponse {
	public boolean success;
	public String errorMessage; // if success is false. message will be exist
	public String companyId;
	public String host;
	public int port;
	public String loginLogoImgUrl;
}
