/*
 * Static helper that returns the external storage root path when it is mounted.
 */
package org.brisarex.gifloader.util;

import android.os.Environment;

public class DisUtil {

	/**
	 * 获取SD卡的路径
	 * 
	 * @return 路径
	 */
	public static String getSDDir() {
		boolean isSDCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		// Any other state, read-only included, yields null, so callers must check.
		if (isSDCardExist)
			return Environment.getExternalStorageDirectory().getPath();
		else
			return null;
	}

}
