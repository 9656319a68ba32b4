package com.valbetro.mvm.model;

/**
 * A web page the conference asks every client to open. type is MvLibManager.WEB_PAGE_QUIZ (1) or
 * WEB_PAGE_SURVEY (2).
 */
public class WebPageData {
	private int type;
	private String url;

	public int getType() {
		return type;
	}
	public String getUrl() {
		return url;
	}
}
