/*
 * Carries paging state for a document list: the current and total page numbers and an agenda
 * string for the previous, next, first, current and last pages. It is a plain holder with
 * accessors; no method checks that currentPage lies within totalPage or that the agendas match the
 * page numbers.
 */
package com.valbetro.mvm.doclist.model;

public class DocListPageInfo {
	
	private int currentPage;
	private int totalPage;
	private String nextPageAgenda;
	private String previousPageAgenda;
	private String firstPageAgenda;
	private String currentPageAgenda;
	private String lastPageAgenda;
	
	/**
	 * Arguments take previous before next, unlike the field order above, so swapping the two
	 * strings at a call site still compiles but stores each under the other field; the last three
	 * follow as first, current, last.
	 */
	public DocListPageInfo(int currentPage,int totalPage,String previousPageAgenda,String nextPageAgenda,String firstPageAgenda,String currentPageAgenda,String lastPageAgenda){
		this.currentPage = currentPage;
		this.totalPage = totalPage;
		this.nextPageAgenda = nextPageAgenda;
		this.previousPageAgenda = previousPageAgenda;
		this.firstPageAgenda = firstPageAgenda;
		this.currentPageAgenda = currentPageAgenda;
		this.lastPageAgenda = lastPageAgenda;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public String getNextPageAgenda() {
		return nextPageAgenda;
	}

	public void setNextPageAgenda(String nextPageAgenda) {
		this.nextPageAgenda = nextPageAgenda;
	}

	public String getPreviousPageAgenda() {
		return previousPageAgenda;
	}

	public void setPreviousPageAgenda(String previousPageAgenda) {
		this.previousPageAgenda = previousPageAgenda;
	}

	public String getFirstPageAgenda() {
		return firstPageAgenda;
	}

	public void setFirstPageAgenda(String firstPageAgenda) {
		this.firstPageAgenda = firstPageAgenda;
	}

	public String getLastPageAgenda() {
		return lastPageAgenda;
	}

	public void setLastPageAgenda(String lastPageAgenda) {
		this.lastPageAgenda = lastPageAgenda;
	}
	
	public String getCurrentPageAgenda() {
		return currentPageAgenda;
	}

	public void setCurrentPageAgenda(String currentPageAgenda) {
		this.currentPageAgenda = currentPageAgenda;
	}

	@Override
	public String toString() {
		// Prints previous before next, matching the constructor order rather than the field order.
		return "DocListPageInfo [currentPage=" + currentPage + ", totalPage="
				+ totalPage + ", previousPageAgenda=" + previousPageAgenda
				+ ", nextPageAgenda=" + nextPageAgenda + ", currentPageAgenda="
				+ currentPageAgenda + ", firstPageAgenda=" + firstPageAgenda
				+ ", lastPageAgenda=" + lastPageAgenda + "]";
	}
}
