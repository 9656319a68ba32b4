/*
 * Sets up log4j on Android through LogConfigurator: each call starts logging to a new timestamped
 * file under MvConstants.LOG_PATH and to logcat, then returns the file's bare name.
 */
package com.valbetro.mvm.setting;

import android.util.Log;

import com.valbetro.common.MvConstants;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Level;

public class LogConfig {
	private Level rootLevel;
	private String filePattern = "%d - [%p::%c::%C] - %m%n";
	@SuppressWarnings("unused")
	private String logCatPattern = "%m%n";
	private String fileName = "android-log4j.log";
	@SuppressWarnings("unused")
	private int maxBackupSize = 5;
	@SuppressWarnings("unused")
	private long maxFileSize = 1024 * 1024;
	@SuppressWarnings("unused")
	private boolean immediateFlush = true;

	private static LogConfig instance;

	public String configure() {
		final LogConfigurator logConfigurator = new LogConfigurator();
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		Date date = new Date(System.currentTimeMillis());
		// The name is MV_AND_, a yyyyMMdd_HHmmss stamp and .log, 26 characters in all, the shape
		// LogFileManager.isInRange reads from its last 19 characters.
		String logFileName = "MV_AND_" + dateFormat.format(date) + ".log";

		// 로그 폴더가 있는지 체크
		File directory = new File(MvConstants.LOG_PATH);
		// mkdir makes only the last directory level; if it fails, the failure is only logged and
		// configuration still goes ahead with that path.
		if (!directory.exists()) {
			// 로그 폴더 생성
			if (directory.mkdir())
				Log.w("LogConfig", "create directory");
			else
				Log.e("LogConfig", "Fail to create directory");
		}
		logConfigurator.setFileName(directory.getPath() + File.separator + logFileName);
		logConfigurator.setRootLevel(Level.TRACE);
		// Root stays at TRACE while loggers under org.apache only pass ERROR and above.
		logConfigurator.setLevel("org.apache", Level.ERROR);
		logConfigurator.setFilePattern("%d{HH:mm:ss.SSS} [%-5p %C{1}.%M] %m%n");
		
		logConfigurator.setUseLogCatAppender (true);
		
		logConfigurator.configure();
		
		return logFileName;
	}
}
