/*
 * Manages the log4j files under MvConstants.LOG_PATH. configure starts a new timestamped log and
 * keeps its configurator, so setLogLevel can later set the MV_AOS logger's level from bit flags.
 * getLogFiles lists the files whose yyyyMMdd stamp, which isInRange reads from the end of the
 * name, falls in a range, skipping the names stored through the setters. DeleteLogFileOverMax
 * reuses that listing to drop files older than a day limit, then trims the rest to a total size.
 * SortFiles orders such a list.
 */
package com.valbetro.mvm.setting;

import android.util.Log;

import com.valbetro.common.MvConstants;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class LogFileManager {
	private Logger mLog = Logger.getLogger ("MV_AOS");
	/**
	 * These names are what isInRange compares against, so matching files drop out of every listing
	 * and so are never deleted.
	 */
	private String logFileMV_AOS= "";
	private String logFileMV_LIB= "";
	private String logFileCOMPANY= ""; 
	private LogConfigurator mLogConfigurator;

	/**
	 * Bit flags combined with OR for setLogLevel; LOG_ALL is 0x3F and leaves out LOG_TEST.
	 */
	public static final int LOG_FATAL = 0x01;
    public static final int LOG_ERROR = 0x02;
    public static final int LOG_WARN = 0x04;
    public static final int LOG_INFO = 0x08;
    public static final int LOG_DEBUG= 0x10;
    public static final int LOG_TRACE = 0x20;
    public static final int LOG_TEST = 0x40;
    public static final int LOG_ALL = LOG_FATAL|LOG_ERROR|LOG_WARN|LOG_INFO|LOG_DEBUG|LOG_TRACE;

	
	private static LogFileManager instance;
	
	private LogFileManager () { }
	
	public void setLogFileMV_AOS (String logFile) { logFileMV_AOS = logFile; }
	public void setLogFileMV_LIB (String logFile) { 
		// Keeps the text from "MV_LIB" to the end, e.g. "/logs/MV_LIB_a.log" becomes
		// "MV_LIB_a.log", to match the bare names getLogFiles passes to isInRange; without
		// "MV_LIB" the earlier value stays.
		int nameIndex = logFile.indexOf("MV_LIB");
		mLog.debug ("nameIndex=" + nameIndex);
		
		if (nameIndex < 0) {
			mLog.debug("fail to find MV_LIB : nameIndex=" + nameIndex); 
			return;
		}
		
		String fileName = logFile.substring(nameIndex, logFile.length());
        mLog.debug ("fileName=" + fileName);
        
        logFileMV_LIB = fileName;
	}
	public void setLogFileCOMPANY (String logFile) { logFileCOMPANY = logFile; }
	
	public static LogFileManager getInstance () { 
		if (instance==null) {
			synchronized (LogFileManager.class) {
				instance = new LogFileManager ();		
			}
		}
		
		return instance;
	}

	// 특정 범위에 들어있는 파일들을 List 형태로 반환한다.
	public List getLogFiles(String startTime, String endTime, String minFileName) {
		// The result holds full paths (File.toString), not bare names; if listFiles returns null
		// (no such directory or unreadable), the list is empty.
		mLog.trace("START");
		mLog.trace ("logFileMV_AOS=" + logFileMV_AOS);
		mLog.trace ("logFileMV_LIB=" + logFileMV_LIB);
		mLog.trace ("logFileCOMPANY=" + logFileCOMPANY);
		
		// 경로를 담을 객체
		String filePath= MvConstants.LOG_PATH;

		// 경로에 접근할 파일 객체생성
		File[] files= new File(filePath).listFiles();

		// 파일들을 담을 List
		List fileList= new ArrayList();

		// 명시된 Directory의 파일 목록을 얻었다면
		if (files != null)
		{
			mLog.debug ("FileCount=" + String.valueOf(files.length));
			for (int i= 0; i < files.length; i++)
			{
				if (isInRange(startTime, endTime, minFileName, files[i].getName())) {
					mLog.trace ("add to FileList=" + files[i]);
					fileList.add( files[i].toString() );
				}
			}
		}
		else
		{
			mLog.debug ("No Files");
		}

		// 범위에 들어있는 파일들의 List를 반환한다.
		return fileList;
	}
	
	// file이 테스트 범위에 들어가는가 체크
	private boolean isInRange(String startTime, String endTime, String minFileName, String log)
	{
		mLog.trace("START startTime=" + startTime + ", endTime=" + endTime +  ", fileName=" + log);

		// 로그 파일이름이 MV_AND_yyyyMMdd 형태가 아닌 이상,해당 로그 이름이 아니다.  
		// 현재는 MV_AND_yyyyMMdd_hhMMss 형태를 가정한다.
		if ((log == null) || (log.length() < 19)) return false;
		
		String subFileName = "" + MvConstants.COMPANY;
		if (log.length() < 20) return false;
		
		// The last 19 characters are yyyyMMdd_HHmmss.log; dropping the final 11 (_HHmmss.log)
		// leaves the 8-digit date, e.g. characters 7 to 14 of a 26-character name.
		String fileDate = log.substring(log.length()-19,log.length()-11);
		
		// String comparison acts as date comparison because both sides are fixed-width yyyyMMdd
		// digits; both bounds are inclusive.
		if (fileDate.compareTo(startTime) < 0) return false;
		if (fileDate.compareTo(endTime) > 0) return false;
		// A null or empty minFileName turns off this lower bound on the whole name.
		if (minFileName != null && minFileName.length() > 0 && log.compareTo(minFileName) < 0) return false;
		
		// 현재 MV_LIB, MV_AOS, 회사이름의 로그 파일은 테스팅 하지 않는다.
		if (log.equals(logFileMV_AOS)) return false;
		if (log.equals(logFileMV_LIB)) return false;
		if (log.equals(logFileCOMPANY)) return false;

		mLog.debug ("fileName in the range : fileName=" + log + ", fileDate=" + fileDate);
		
		return true;
	}
	
	// fileTime을 오름차순으로 정렬한 배열을 반환한다.
	public String[] SortFiles(List LLogFiles) {
		mLog.trace("START");

		// Each entry's slot is the count of entries that compare smaller, e.g. for b, a, c the b
		// lands in slot 1; this takes n² comparisons.
		String[] SLogFiles = new String[LLogFiles.size()];
		for (int i = 0; i < LLogFiles.size(); i++) {
			int sequenceNum= 0;
			for (int j = 0; j < LLogFiles.size(); j++) {
				if (i == j) continue;
				if (LLogFiles.get(j).toString().compareTo(LLogFiles.get(i).toString()) < 0) {
					sequenceNum ++;
				}
			}
			
			SLogFiles[sequenceNum]= LLogFiles.get(i).toString();
		}
		
		return SLogFiles;
	}
	
	/**
	 * Matches LogConfig.configure but first resets earlier log4j configuration, sets no org.apache
	 * level and keeps the configurator; it must run before setLogLevel.
	 */
	public String configure() {
		mLogConfigurator = new LogConfigurator();
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		Date date = new Date(System.currentTimeMillis());
		String logFileName = "MV_AND_" + dateFormat.format(date) + ".log";

		// 로그 폴더가 있는지 체크
		File directory = new File(MvConstants.LOG_PATH);
		if (!directory.exists()) {
			// 로그 폴더 생성
			if (directory.mkdir())
				Log.w("LogConfig", "create directory");
			else
				Log.e("LogConfig", "Fail to create directory");
		}
		mLogConfigurator.setFileName(directory.getPath() + File.separator + logFileName);
		mLogConfigurator.setRootLevel(Level.TRACE);
		mLogConfigurator.setFilePattern("%d{HH:mm:ss.SSS} [%-5p %C{1}.%M] %m%n");

		mLogConfigurator.setResetConfiguration(true);
		
		mLogConfigurator.configure();
		
		return logFileName;
	}
	
	public void setLogLevel (int logLevel) {
        mLog.trace ("START : logLevel=" + logLevel);

        // The most verbose flag present wins, e.g. LOG_ALL gives TRACE and LOG_DEBUG|LOG_INFO
        // gives DEBUG; zero, or only FATAL, ERROR, WARN or TEST bits, gives WARN.
        if ((logLevel & LOG_TRACE) == LOG_TRACE) {
        	mLogConfigurator.setLevel("MV_AOS", Level.TRACE);
        	mLog.trace ("setLevel : logLevel=" + Level.TRACE);
        	
        } else if ((logLevel & LOG_DEBUG) == LOG_DEBUG) {
        	mLogConfigurator.setLevel("MV_AOS", Level.DEBUG);
        	mLog.trace ("setLevel : logLevel=" + Level.DEBUG);
        	
        } else if ((logLevel & LOG_INFO) == LOG_INFO) {
        	mLogConfigurator.setLevel("MV_AOS", Level.INFO);
        	mLog.trace ("setLevel : logLevel=" + Level.INFO);
        	
        } else {
        	mLogConfigurator.setLevel("MV_AOS", Level.WARN);
        	mLog.trace ("setLevel : logLevel=" + Level.WARN);
        }
	}
	
	public void DeleteLogFileOverMax (int maxFileSizeInMega, int maxFileDateBeforeToday) {
		mLog.trace ("START : maxSize=" + maxFileSizeInMega + ", maxHistory=" + maxFileDateBeforeToday);
		
		// The wide bounds let every well-formed name through except the in-use files; both passes
		// reuse this one list.
		List fileList = getLogFiles("20000101", "29991231","");
		int i;
		
		// 지정된 기간이 넘은 파일 삭제
		if (maxFileDateBeforeToday > 0) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
			// The cutoff is today minus that many days, e.g. 7 deletes files dated before a week
			// ago; the long factor keeps the product in long arithmetic.
			String startDate = dateFormat.format(new Date(System.currentTimeMillis()-maxFileDateBeforeToday*(24*60*60*1000L)));
			mLog.debug ("startDate=" + startDate);

			for (i = 0; i < fileList.size(); i++) {
				if (!isInRange (startDate, "29991231","",fileList.get(i).toString())) {
					File fileDelete = new File(fileList.get(i).toString());
					if (fileDelete.exists()) {
						mLog.debug ("delete file : filename=" + fileList.get(i).toString());
						fileDelete.delete ();
					}
				}
			}
		}
		
		// 지정된 크기를 넘은 파일 삭제
		if (maxFileSizeInMega > 0) {
			// E.g. 10 gives 10485760 bytes.
			long maxFileSizeInByte = maxFileSizeInMega * 1024 * 1024;
			
			long totalSize = 0;
			for (i = 0; i < fileList.size(); i++) { 
				File fileDelete = new File(fileList.get(i).toString());
				if (fileDelete.exists ()) totalSize += fileDelete.length();
			}
			mLog.debug ("Before totalSize=" + totalSize);
		
			// Deletes in list order until the remaining total is under the limit; files the age
			// pass removed no longer exist and are skipped.
			for (i = 0; i < fileList.size(); i++) {
				if (totalSize < maxFileSizeInByte) break;
				
				File fileDelete = new File(fileList.get(i).toString());
				
				if (fileDelete.exists ()) {
					totalSize -= fileDelete.length();
					mLog.debug ("delete file : filename=" + fileList.get(i).toString());
					fileDelete.delete ();
				}
			}
			mLog.debug ("After totalSize=" + totalSize);
		}
	}
}
