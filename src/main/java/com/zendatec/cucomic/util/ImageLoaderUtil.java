/*
 * Builds the Universal Image Loader configuration and display options for images, and lets callers
 * move the disk cache later. createImageLoaderConfig installs a SwitchDiskCache. initDiskCache
 * depends on that by pointing that cache at a new directory. isCached queries whatever disk cache
 * the loader holds.
 */
package com.zendatec.cucomic.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.loader.cache.CacheDirectory;
import com.zendatec.cucomic.loader.cache.SwitchDiskCache;

import java.io.File;
import java.io.IOException;

/**
 * 图片加载类
 */
public class ImageLoaderUtil {
	public static TaggedLogger logger = TaggedLogger.create("ImageUtil");

	public static ImageLoaderConfiguration createImageLoaderConfig(final Context context) {
		int memoryClass = 0;
		// A 4 MiB fallback, kept only when the API level check below fails.
		int memoryCacheSize = 4 * 1024 * 1024;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			memoryClass = ((ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE))
					.getMemoryClass();
			// Integer division rounds down before scaling: a memory class of 64 gives 64 / 6 = 10,
			// so 10 MiB. Any memory class below 6 gives a size of 0.
			logger.logDebug("memClass:" + memoryClass);
			// 内存缓存取应用可用内存的六分之一
			memoryCacheSize = (memoryClass / 6) * 1024 * 1024;

			logger.logDebug("memoryCacheSize:" + memoryCacheSize);
		}

		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
		// Five worker threads run at lowered priority. Weak references let the VM reclaim bitmaps,
		// only one size per URI is kept in memory, and FIFO runs tasks in request order.
		builder.threadPoolSize(5)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache())
				.memoryCacheSize(memoryCacheSize)
				.denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.FIFO)
				.defaultDisplayImageOptions(createDisplayOptions());
		try {
			// A 50 MiB image cache. If the directory cannot be opened, the IOException is only
			// printed and the builder keeps its default disk cache.
			builder.diskCache(new SwitchDiskCache(SwitchDiskCache.forDir(
					CacheDirectory.getDiskCacheDir(context, "image"), 50 * 1024 * 1024L)));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return builder.build();
	}

	public static void initDiskCache(final Context context, final String path) {

		try {
			// Builds a 20 MiB cache under the given subdirectory and makes the loader's
			// SwitchDiskCache forward to it. If the configured cache is not a SwitchDiskCache, the
			// cast failure lands in the generic catch and is only printed, leaving the old target
			// in place.
			com.nostra13.universalimageloader.cache.disc.DiskCache diskCache = SwitchDiskCache.forDir(
					CacheDirectory.getDiskCacheDir(context,
							   path), 20 * 1024 * 1024L);
			// UIL 1.9.5 takes a disk cache only with its configuration, whose cache is a
			// SwitchDiskCache (was d_2.a().b().a(diskCache)).
			((SwitchDiskCache) ImageLoader.getInstance().getDiskCache()).setTarget(diskCache);
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loading, empty-URI and failure states all show a transparent placeholder. RGB_565 uses half
	 * the memory per pixel of ARGB_8888, and EXACTLY scales the decoded bitmap down to the target
	 * size.
	 */
	public static DisplayImageOptions createDisplayOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.transparent)
				.showImageForEmptyUri(R.color.transparent)
				.showImageOnFail(R.color.transparent)
				.resetViewBeforeLoading(true)
				.delayBeforeLoading(100)
				.cacheOnDisc(true)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
				.cacheOnDisk(true)
				.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
				.build();
	}

	public static boolean isCached(String imgUrl) {

		// A non-null File from the cache does not prove the image is stored, so existence is also
		// checked. A null file gives false.
		File file = ImageLoader.getInstance().getDiskCache().get(imgUrl);
		if (file != null) {
			return file.exists();
		}

		return false;
	}
}
