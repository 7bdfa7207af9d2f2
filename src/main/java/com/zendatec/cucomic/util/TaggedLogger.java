/*
 * Logger instances that prefix each message with a tag and write everything under one shared
 * Android log tag.
 */
package com.zendatec.cucomic.util;

import android.util.Log;

/**
 * a logger whose instances add a prefix tag when logging
 */
public class TaggedLogger {
	private String prefix;
	private boolean enabled = false;

	private TaggedLogger() {

	}

	public static TaggedLogger create(String tag) {

		TaggedLogger taggedLogger = new TaggedLogger();

		if (tag != null) {
			// A tag of ImageUtil gives the prefix "ImageUtil: ", and a null tag gives no prefix.
			taggedLogger.prefix = tag + ": ";
		} else {
			taggedLogger.prefix = "";
		}

		return taggedLogger;
	}

	public void logError(String msg) {
		// Messages are written only while enabled is true.
		if (enabled) {
			Log.e("GSTD_Android", prefix + msg);
		}
	}

	public void logInfo(String msg) {
		if (enabled) {
			Log.i("GSTD_Android", prefix + msg);
		}
	}

	public void logDebug(String msg) {
		if (enabled) {
			Log.d("GSTD_Android", prefix + msg);
		}
	}
}
