/*
 * Read-only log settings with no setters; the private int fields get their values from outside
 * this class.
 */
package com.valbetro.mvm.model;

public class LogOption {

	  @Override
	  public String toString() {
	    // maxSize prints as MaxFileSize and maxHistory as HistoryDay.
	    return "LogOption{" +
	        "Filter=" + filter +
	        ", MaxFileSize=" + maxSize +
	        ", HistoryDay=" + maxHistory +
	        '}';
	  }

	  private int filter;
	  public int getFilter() {
		  return filter;
	  }
	  public int getMaxSize() {
	    return maxSize;
	  }
	  public int getMaxHistory() {
	    return maxHistory;
	  }

	  private int maxSize;
	  private int maxHistory;

}
