/*
 * Wraps the API-level checks used to locate the external app cache.
 */
package com.zendatec.cucomic.loader.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.zendatec.cucomic.util.StoragePaths;

import java.io.File;

public class StorageHelper {
	@SuppressLint("NewApi")
	public static boolean isRemovableStorage() {
		boolean flag = false;
		// Below API 9, storage is reported as not removable.
		if (Build.VERSION.SDK_INT >= 9)
			flag = Environment.isExternalStorageRemovable();
		return flag;
	}

	public static boolean isFroyoOrLater() {
		boolean flag;
		if (Build.VERSION.SDK_INT >= 8)
			flag = true;
		else
			flag = false;
		return flag;
	}

	public static File getExternalCacheDirectory(Context context) {
		File cacheDir;
		if (isFroyoOrLater()) {
			// Can be null when external storage is unavailable, in which case CacheDirectory falls
			// back to the internal cache.
			cacheDir = context.getExternalCacheDir();
		} else {
			// Before API 8, the path is built under the external storage root from
			// StoragePaths.cachePath followed by /data/<package>/cache/.
			final String CACHE_PATH = StoragePaths.cachePath + "/data/"
					+ context.getPackageName() + "/cache/";
			cacheDir = new File(
					Environment.getExternalStorageDirectory().getPath()
							+ CACHE_PATH);
		}
		return cacheDir;
	}
}
