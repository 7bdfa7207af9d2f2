// Added for the image disk-cache switch of ImageLoaderUtil.initDiskCache: the app's own build of
// universal-image-loader could set the loader's disk cache at any time (d_2.a().b().a(diskCache));
// 1.9.5 takes one only in its configuration. The configuration gets this cache, which hands every
// call on to the cache of the folder chosen last. Each folder's cache is opened once.
package com.zendatec.cucomic.loader.cache;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class SwitchDiskCache implements DiskCache {

	private static final Map<String, DiskCache> caches = new HashMap<String, DiskCache>();

	private volatile DiskCache target;

	public SwitchDiskCache(DiskCache target) {
		this.target = target;
	}

	/**
	 * The cache of a folder (at most maxSize bytes, 100 files), opened on first use.
	 */
	public static synchronized DiskCache forDir(File dir, long maxSize) throws IOException {
		DiskCache cache = caches.get(dir.getPath());
		if (cache == null) {
			cache = new LruDiskCache(dir, dir, new Md5FileNameGenerator(), maxSize, 100);
			caches.put(dir.getPath(), cache);
		}
		return cache;
	}

	public void setTarget(DiskCache target) {
		this.target = target;
	}

	@Override
	public File getDirectory() {
		return target.getDirectory();
	}

	@Override
	public File get(String imageUri) {
		return target.get(imageUri);
	}

	@Override
	public boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener)
			throws IOException {
		return target.save(imageUri, imageStream, listener);
	}

	@Override
	public boolean save(String imageUri, Bitmap bitmap) throws IOException {
		return target.save(imageUri, bitmap);
	}

	@Override
	public boolean remove(String imageUri) {
		return target.remove(imageUri);
	}

	@Override
	public void close() {
		target.close();
	}

	@Override
	public void clear() {
		target.clear();
	}
}
