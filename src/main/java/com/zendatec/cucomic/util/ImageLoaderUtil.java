package com.zendatec.cucomic.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.a.a.b.e_2;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.loader.cache.CacheDirectory;

import java.io.File;
import java.io.IOException;

/**
 * 图片加载类
 */
public class ImageLoaderUtil {
	public static TaggedLogger logger = TaggedLogger.create("ImageUtil");

	public static e_2 createImageLoaderConfig(final Context context) {
		int memoryClass = 0;
		// The 4 MB value stays in use when the memory class is not read.
		int memoryCacheSize = 4 * 1024 * 1024;

		// Integer division truncates first: a memory class of 64 gives 64 / 6 = 10, then 10 * 1024
		// * 1024 = 10485760 bytes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			memoryClass = ((ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE))
					.getMemoryClass();
			logger.logDebug("memClass:" + memoryClass);
			// 内存缓存取应用可用内存的六分之一
			memoryCacheSize = (memoryClass / 6) * 1024 * 1024;

			logger.logDebug("memoryCacheSize:" + memoryCacheSize);
		}

		e_2.a builder = new e_2.a(context);
		builder.a(5)
				.b(Thread.NORM_PRIORITY - 2)
				.a(new com.a.a.a.b.a.c())
				.c(memoryCacheSize)
				.a()
				.a(com.a.a.b.a.g.FIFO)
				.a(createDisplayOptions());
		// If creating the disk cache throws, the exception is only printed and the builder is
		// still finished without that call.
		try {
			builder.a(new com.a.a.a.a.a.a.d(
					CacheDirectory.getDiskCacheDir(context, "image"),
					CacheDirectory.getDiskCacheDir(context,
							   "image"), new com.a.a.a.a.b.c(), 50 * 1024 * 1024L, 100));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return builder.b();
	}

	/**
	 * Exceptions of any kind are printed and swallowed.
	 */
	public static void initDiskCache(final Context context, final String path) {

		try {
			com.a.a.a.a.a.a.d diskCache = new com.a.a.a.a.a.a.d(
					CacheDirectory.getDiskCacheDir(context,
							   path),
					CacheDirectory.getDiskCacheDir(context,
							   path), new com.a.a.a.a.b.c(), 20 * 1024 * 1024L, 100);
			d_2.a().b().a(diskCache);
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static c_2 createDisplayOptions() {
		return new c_2.a()
				.b(R.color.transparent)
				.c(R.color.transparent)
				.d(R.color.transparent)
				.a(true)
				.e(100)
				.c(true)
				.b(true)
				.a(Bitmap.Config.RGB_565)
				.a(com.a.a.b.a.d.EXACTLY)
				.d(true)
				.a(new com.a.a.b.c.b())
				.c();
	}

	/**
	 * Returns false when no file comes back or the file does not exist on disk.
	 */
	public static boolean isCached(String imgUrl) {

		File file = d_2.a().e().a(imgUrl);
		if (file != null) {
			return file.exists();
		}

		return false;
	}
}
