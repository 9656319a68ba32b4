package com.valbetro.mvm.model;

/**
 * Login reported by the web page: the user id and the web server host (without "http://").
 */
public class LoginParams {
	private String userid;
	private String weburl;

	public LoginParams(String userid, String weburl) {
		this.userid = userid;
		this.weburl = weburl;
	}

	public String getUserid() {
		return userid;
	}
	public String getWeburl() {
		return weburl;
	}
	@Override
	public String toString() {
		return "LoginParams [userid=" + userid + ", weburl=" + weburl + "]";
	}
}
