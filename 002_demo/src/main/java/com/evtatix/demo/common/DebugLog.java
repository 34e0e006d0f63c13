package com.evtatix.demo.common;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * This class implements unified logging functionality to provide additional
 * information over regular Android Log class. This class also implements
 * appending the log to a file.
 */

public class DebugLog {

	/**
	 * Log tag
	 */
	private static final String logTag = "SDKWifiin";
	public static final boolean debugBuild = false;
	// True to enable logging to logcat and to the log file
	public static boolean logEnabled = false;

	// Global single data member for formating time stamps
	static SimpleDateFormat timestampFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss.SSS");
	
	/**
	 * The path is computed once, when the class loads, so the date in the name is the load day. A
	 * process that runs past midnight keeps appending to the earlier day's file. The name has the
	 * form "<external storage>/wifiin/yyyy-MM-ddInnerData.txt".
	 */
	public static final String logFilePath=Environment.getExternalStorageDirectory()+"/wifiin/"
			+getDateString()+"InnerData.txt";
	

	/**
	 * Method to prefix time stamp to a log string
	 * 
	 * @return String - returns time stamp as string
	 */
	public static String getTimestamp() {
		// The formatter is a shared static that keeps state between calls. writeToFile serializes
		// its own use by holding the class lock, but direct callers of this method do not.
		String timestamp = "";
		Calendar currentTime = Calendar.getInstance();
		timestamp = timestampFormat.format(currentTime.getTime());
		return timestamp;
	}

	/**
	 * Method implements writing debug log to file
	 * 
	 * @param logString
	 *            - String containing log string to be written to log file
	 */
	synchronized public static void writeToFile(String logString) {
		// The method is synchronized on the class, so concurrent log calls append whole lines
		// without interleaving. The writer is opened in append mode and closed on every call, so
		// nothing stays buffered between calls.
		try {
			File file = new File(logFilePath);
			// Only the parent folder needs creating; FileWriter creates the file itself on first
			// write.
			if (!file.exists()){
				file.getParentFile().mkdirs();	
			}
			FileWriter debugFile = new FileWriter(logFilePath,true);
			try {
				debugFile.write(getTimestamp() + " " + logString + "\n");
			} finally {
				debugFile.close();
			}
			
		}catch (Exception  ex) {
			// Any failure, such as absent storage or a denied write, is swallowed here, so logging
			// never throws into the caller.
			ex.printStackTrace();
		}
	}


	/**
	 * Method implements debug log functionality
	 * 
	 * @param module
	 *            - String containing module name to be logged
	 * @param logString
	 *            - String containing log string to be printed to log
	 */
	public static void logDebug(String module, String logString) {
		// Both logcat and file output stay off unless logEnabled is set to true at runtime,
		// because it starts false.
		if (logEnabled) {
			Log.d(logTag, module + "." + logString);

			// Each file line reads "<timestamp> module.message", with the timestamp added by
			// writeToFile.
			writeToFile(module + "." + logString);
		}
	}
	
	public static String getDateString()
    {	
		// A new formatter is built on every call, so this method shares no state between threads.
		SimpleDateFormat mSimpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
        return mSimpleDateFormat.format(new Date(System.currentTimeMillis()));
    }

	/**
	 * Method implements information log functionality
	 * 
	 * @param module
	 *            - String containing module name to be logged
	 * @param logString
	 *            - String containing log string to be printed to log
	 */
	public static void logInfo(String module, String logString) {
		if (logEnabled) {
			Log.i(logTag, module + "." + logString);

			writeToFile(module + "." + logString);
		}
	}

	/**
	 * Method implements verbose log functionality
	 * 
	 * @param module
	 *            - String containing module name to be logged
	 * @param logString
	 *            - String containing log string to be printed to log
	 */
	public static void logVerbose(String module, String logString) {
		if (logEnabled) {
			Log.v(logTag, module + "." + logString);

			writeToFile(module + "." + logString);
		}
	}

	/**
	 * Method implements warning log functionality
	 * 
	 * @param module
	 *            - String containing module name to be logged
	 * @param logString
	 *            - String containing log string to be printed to log
	 */
	public static void logWarn(String module, String logString) {
		if (logEnabled) {
			Log.w(logTag, module + "." + logString);

			writeToFile(module + "." + logString);
		}
	}

	/**
	 * Method implements error log functionality
	 * 
	 * @param module
	 *            - String containing module name to be logged
	 * @param logString
	 *            - String containing log string to be printed to log
	 */
	public static void logError(String module, String logString) {
		if (logEnabled) {
			Log.e(logTag, module + "." + logString);
			writeToFile(module + "." + logString);
		}
	}

}
