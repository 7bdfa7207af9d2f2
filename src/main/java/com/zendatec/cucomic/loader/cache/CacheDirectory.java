/*
 * Builds a cache directory path. It prefers the app's external cache when storage is mounted or
 * not removable, and otherwise uses the internal cache. A non-empty subDir is appended, and the
 * directory is not created here.
 */
package com.zendatec.cucomic.loader.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;

public class CacheDirectory {
	private static final FilenameFilter cacheFileFilter = new CacheFileFilter();

	public static File getDiskCacheDir(Context context,
			String subDir) {
		String str = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| !StorageHelper.isRemovableStorage())
			if (StorageHelper.getExternalCacheDirectory(context) != null)
				str = StorageHelper.getExternalCacheDirectory(context)
						.getPath();
		// Also covers an external cache directory that came back null.
		if (str == null)
			str = context.getCacheDir().getPath();
		File cacheDir;
		if (TextUtils.isEmpty(subDir))
			cacheDir = new File(str);
		else
			cacheDir = new File(str + File.separator + subDir);
		return cacheDir;
	}
}
