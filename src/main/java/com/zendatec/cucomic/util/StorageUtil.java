/*
 * Reports free and total bytes on storage paths through StatFs and formats them for display.
 * getStorageStats picks the download location from the application settings and, when it has to
 * fall back, records that choice.
 */
package com.zendatec.cucomic.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import com.zendatec.cucomic.CuComicApplication;

import java.io.File;

public class StorageUtil {

	/**
	 * get available space according to path
	 * 
	 * @param path
	 *            file path
	 * @return available space (byte unit)
	 */
	public static long getAvailableSpace(String path) {

		DebugLog.getLogPriority("dev_tag", "MemorySpaceCheck: " + path);

		try {
			// Free space is available blocks times block size. The long cast comes before the
			// multiply, so 3,000,000 blocks of 4096 bytes give 12,288,000,000 without int
			// overflow. Any failure, such as a bad path, returns 0.
			StatFs sts = new StatFs(path);
			sts.restat(path);
			// get block count available
			// return block amount * block size
			return (long) sts.getAvailableBlocks() * sts.getBlockSize();

		} catch (Exception e) {
		}

		return 0;
	}

	public static long getExternalAvailableSpace() {
		long availableSpace = 0;
		String sdcard = Environment.getExternalStorageState();

		// Any state other than mounted, including read-only, leaves 0.
		if (sdcard.equals(Environment.MEDIA_MOUNTED)) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			availableSpace = getAvailableSpace(sdcardDir.toString());
		}

		return availableSpace;
	}

	/**
	 * 获取存储卡的总容量和剩余容量，单位为字节
	 * 
	 */
	public static long[] getStorageStats() {

		String head = null;
		// Position 1 selects externalPath. Otherwise the temp path is used when set, and a missing
		// temp path switches the saved position to 1 as a side effect.
		if (CuComicApplication.instance.getDownloadPosition() == 1) {
			head = StoragePaths.externalPath;
		} else if (StoragePaths.tempPath != null) {
			head = StoragePaths.tempPath;
		} else {
			head = StoragePaths.externalPath;
			CuComicApplication.instance.setDownloadPosition(1);
		}

		return getStatFsStats(head);
	}

	public static long[] getStatFsStats(String path) {
		final StatFs fs = new StatFs(path);
		// blockSize is widened to long first, so both products stay in long. The second value
		// holds free bytes, and the array is {total, free}.
		final long blockSize = (long) fs.getBlockSize();
		final long total = blockSize * fs.getBlockCount();
		final long freeBlockCount = blockSize * fs.getAvailableBlocks();

		return new long[] { total, freeBlockCount };
	}

	public static String formatStorageInfo(Context context, long total, long free) {

		// formatFileSize picks units per value, so the two parts may use different units.
		final String totalString = Formatter.formatFileSize(context, total);
		final String freeString = Formatter.formatFileSize(context, free);
		return "总空间: " + totalString + "/剩余: " + freeString;
	}
}
