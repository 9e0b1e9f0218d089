/*
 * Writes messages at debug level to a log4j file on external storage. The first saveCrashLog call
 * configures the logger, stamping the file name with the time of that call; later calls reuse the
 * same logger and file.
 */
package com.bravivia.home.utils;

import android.os.Environment;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class CrashUtil {
	/**
	 * java异常日志记录
	 */
	private static Logger gLogger;
	private static CrashUtil mInstance = null;

	public static CrashUtil getInstance() {
		if (mInstance == null)
			mInstance = new CrashUtil();
		return mInstance;
	}

	public void saveCrashLog(String logMsg) {
		if (gLogger == null) {
			initLogConfig();
		}
		gLogger.debug(logMsg);
	}

	private void initLogConfig() {
		final LogConfigurator logConfigurator = new LogConfigurator();
		// A call at 14:05:09 gives a file name ending in _140509.log after the date digits.
		SimpleDateFormat YYYYMMDD_HHMISS = new SimpleDateFormat("yyyyMMdd_HHmmss");

		logConfigurator.setFileName(Environment.getExternalStorageDirectory()
				+ "/bravivia/logs/错误日志_" + YYYYMMDD_HHMISS.format(new Date()) + ".log");
		logConfigurator.setRootLevel(Level.DEBUG);
		// Root level DEBUG lets debug messages through, while org.apache loggers only record
		// errors.
		logConfigurator.setLevel("org.apache", Level.ERROR);
		logConfigurator.configure();

		gLogger = Logger.getLogger("侎佧");
	}
}
