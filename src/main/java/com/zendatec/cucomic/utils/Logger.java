/*
 * Wraps android.util.Log with a fixed tag and a 'name: ' prefix for each instance. Every level
 * method logs only after setOpenLogcat(true) is called on that instance, because isDebug starts
 * false; the all methods log at debug level regardless.
 */
package com.zendatec.cucomic.utils;

import android.util.Log;

public class Logger {
	public static final String LOG_TAG = "GSTD_Android";

	/**
	 * The flag belongs to each instance, so enabling one logger does not enable others, such as
	 * the static ones held by other classes.
	 */
	private boolean isDebug = false;
	private String mClassName;

	private Logger() {
	}

	public static Logger createLogger(String name) {
		Logger logger = new Logger();
		// A null name gives an empty prefix, so those messages appear without a class label.
		if (name != null) {
			logger.mClassName = name + ": ";
		} else {
			logger.mClassName = "";
		}
		return logger;
	}

	public void e(String s) {
		if (isDebug)
			Log.e(LOG_TAG, mClassName + s);
	}

	public void e(String s, Throwable e) {
		if (isDebug)
			Log.e(LOG_TAG, mClassName + s, e);
	}

	public void w(String s) {
		if (isDebug)
			Log.w(LOG_TAG, mClassName + s);
	}

	public void w(String s, Throwable e) {
		if (isDebug)
			Log.w(LOG_TAG, mClassName + s, e);
	}

	public void i(String s) {
		if (isDebug)
			Log.i(LOG_TAG, mClassName + s);
	}

	public void i(String s, Throwable e) {
		if (isDebug)
			Log.i(LOG_TAG, mClassName + s, e);
	}

	public void d(String s) {
		if (isDebug)
			Log.d(LOG_TAG, mClassName + s);
	}

	public void d(String s, Throwable e) {
		if (isDebug)
			Log.d(LOG_TAG, mClassName + s, e);
	}

	public void v(String s) {
		if (isDebug)
			Log.v(LOG_TAG, mClassName + s);
	}

	public void v(String s, Throwable e) {
		if (isDebug)
			Log.v(LOG_TAG, mClassName + s, e);
	}

	public void all(String s) {
		Log.d(LOG_TAG, mClassName + s);
	}

	public void all(String s, Throwable e) {
		Log.d(LOG_TAG, mClassName + s, e);
	}

	/**
	 * 设置是否开启Android的日志终端
	 * 
	 * @param flag
	 *            true : open; false close
	 */
	public void setOpenLogcat(boolean flag) {
		isDebug = flag;
	}
	
	
}
