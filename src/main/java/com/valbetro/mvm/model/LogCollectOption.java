/*
 * Carries a log collection request: start and end dates as text in year/month/day form with
 * slashes, plus a last file name. The S getters reparse those dates with the pattern yyyy/M/d and
 * reformat them as eight-digit yyyyMMdd strings, so one- or two-digit months and days both come
 * out zero-padded.
 */
package com.valbetro.mvm.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.time.FastDateFormat;

public class LogCollectOption {
	private String startTime;
	private String endTime;
	private String lastFile;
	
	public String getStartTime() {
		return startTime;
	}
	
	/**
	 * A parse failure is printed and yields an empty string; unlike the end date, there is no
	 * fallback for an empty value.
	 */
	public String getStartTimeS() {
		Date dt = null;
		try {
			FastDateFormat fmt = FastDateFormat.getInstance("yyyy/M/d");
			dt =fmt.parse(startTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (dt == null) return "";
		SimpleDateFormat fmt2 = new SimpleDateFormat("yyyyMMdd");
		return fmt2.format(dt);
	}
	
	public String getEndTime() {
		return endTime;
	}
	
	public String getEndTimeS() {
		// An unset or empty end date becomes eight nines, which is larger than any eight-digit
		// yyyyMMdd result.
		if(endTime == null || endTime.length() <= 0) {
			return "99999999";
		}
		
		Date dt = null;
		try {
			FastDateFormat fmt = FastDateFormat.getInstance("yyyy/M/d");
			dt =fmt.parse(endTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (dt == null) return "";
		SimpleDateFormat fmt2 = new SimpleDateFormat("yyyyMMdd");
		return fmt2.format(dt);
	}
	
	public String getLastFile() {
		return lastFile;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public void setLastFile(String lastFile) {
		this.lastFile = lastFile;
	}

    @Override
    public String toString() {
        return "LogCollectOption{" +
                "startTime='" + startTime +
                ", endTime='" + endTime +
                ", lastFile='" + lastFile +
                '}';
    }
}
