/*
 * Static logging helpers. Only error actually writes to the Android log, and getLogPriority
 * ignores its arguments and always reports ERROR.
 */
package com.zendatec.cucomic.util;

import android.text.format.Time;

public class DebugLog {

	private static int getCallerLineNumber() {
		StackTraceElement elements[] = Thread.currentThread().getStackTrace();
		// Index 5 picks a fixed frame of the current stack, so the result depends on how many
		// calls sit between the caller and this method.
		StackTraceElement caller = elements[5];
		return caller.getLineNumber();
	}

	private static String getTimestamp() {
		Time time = new Time();
		time.setToNow();
		return time.format(time.format3339(false));
	}

	public static int getLogPriority(String sTag, String sMessage) {
		return android.util.Log.ERROR;
	}

	public static void logMessage(String sTag, String sFileName, String sMessage, boolean bGivePriority) {
	}

	public static void error(String sTag, String sMessage) {
		android.util.Log.e(sTag, sMessage);
	}

}
