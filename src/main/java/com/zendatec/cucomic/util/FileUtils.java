/*
 * Static helpers for files and assets: sizing the image disk cache, checking for an installed
 * non-system package, saving a bitmap for sharing, rewriting one underscore segment of a file
 * name, reading bundled assets as text or lines, and listing page files of a folder. The methods
 * share no state apart from a logger, and each handles failure its own way, by returning null or
 * false or by throwing.
 */
package com.zendatec.cucomic.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.loader.cache.CacheDirectory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileUtils {

	private static TaggedLogger log = TaggedLogger.create(FileUtils.class
			.getSimpleName());

	public static boolean debugMode = false;

	/**
	 * Recursive: a null or missing path counts 0, a file its length, a directory the sum of its
	 * children; each file size is logged at debug level.
	 */
	public static long getDirSize(File dir) {
		if (dir == null) {
			return 0;
		}
		if (!dir.exists()) {
			return 0;
		}
		if (dir.isFile()) {
			log.logDebug(dir.getAbsolutePath() + "    " + dir.length());
			return dir.length();
		}
		long result = 0;
		File[] fileList = dir.listFiles();
		for (int i = 0; i < fileList.length; i++) {
			result += getDirSize(fileList[i]);
		}

		return result;
	}

	public static String getCacheSize(Context ctxt) {
		File cacheFile = CacheDirectory.getDiskCacheDir(ctxt, "image");
		log.logDebug("cache file : " + cacheFile.getAbsolutePath());
		DecimalFormat df = new DecimalFormat("####0.0");
		long size = getDirSize(cacheFile);
		// Bytes to megabytes with one decimal: 1572864 bytes gives 1.5, shown as "1.5MB".
		float back = size / 1048576.0F;
		return df.format(back) + "MB";
	}

	/**
	 * Only non-system packages are compared, so a matching system app gives false; the scan stops
	 * at the first match.
	 */
	public static boolean isAppInstalled(String packageName) {
		List<PackageInfo> packageInfoList = CuComicApplication.instance
				.getPackageManager().getInstalledPackages(0);
		boolean mark = false;
		for (int i = 0; i < packageInfoList.size(); i++) {
			PackageInfo pi = packageInfoList.get(i);
			ApplicationInfo ai = new ApplicationInfo();
			ai.packageName = pi.packageName;
			if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				String pName = ai.packageName;
				if (pName.equals(packageName)) {
					mark = true;
					break;
				}
			}
		}
		return mark;
	}
	
	/**
	 * Compresses the bitmap as JPEG at quality 100 into share_img.png under the disk cache root,
	 * over any earlier copy. Returns false when the bitmap is null, the stream cannot be opened
	 * (the file is then deleted), or closing fails.
	 */
	public static boolean saveShareImage(Bitmap bm, Context ctxt) {
	    File cacheDir = CacheDirectory.getDiskCacheDir(ctxt, null);
	    String filePathTemp = cacheDir.getAbsolutePath()+File.separator;
	    boolean iswrite = false;
	    FileOutputStream out = null;
	    Bitmap.CompressFormat cf = Bitmap.CompressFormat.JPEG;
	    try {
	        File saveFIle = new File(filePathTemp+"share_img.png");
	        if (!saveFIle.exists()) {
	            try {
	            	saveFIle.createNewFile();
	            } catch (IOException e1) {
	            }
	        }
	        out = new FileOutputStream(filePathTemp+"share_img.png");
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    }
	    
	    if ( null!= bm && null!= out ) {
	    	try {
	    		iswrite = bm.compress(cf, 100, out);
	    	} finally {
	    		try {
	    			out.close();
	    		} catch (IOException e) {
	    			iswrite = false;
	    		}
	    	}
	    } else {
	    	ZipUtils.closeOutputStream(out);
	    	deleteFile(filePathTemp+"share_img.png");
	    	return false;
	    }
	    
	    return iswrite;
	}
	
	/**
	 * true means the path was an existing regular file when delete was called; directories and
	 * missing paths give false.
	 */
	public static boolean deleteFile(String path) {
		File file = new File(path);
		if ( file.isFile() && file.exists() ) {
			file.delete();
			return true;
		}
		return false;
	}

	/**
	 * Keeps the directory, the first and a replaced second underscore segment, and the extension;
	 * later segments are dropped. Example: "a/comic_01_x.jpg" with "02" gives "a/comic_02.jpg".
	 * The name after the last slash needs a dot and an underscore, or substring or indexing
	 * throws.
	 */
	public static String replaceNameSegment(String original, String replaceTo) {

		int lastPoint = original.lastIndexOf('.');
		String type = original.substring(lastPoint);
		int lastSlash = original.lastIndexOf('/');
		String path = original.substring(0, lastSlash+1);
		String name = original.substring(lastSlash+1, lastPoint);
		String[] segments = name.split("_");
		segments[1] = replaceTo;
		
		return path + segments[0] + "_" + segments[1] + type;

	}

	/**
	 * Sizes the buffer from available() and fills it with one read before decoding as UTF-8; an
	 * IOException becomes a RuntimeException.
	 */
	public static String readAssetText(Context ctxt, String fileName) {
		InputStream is;
		try {
			is = ctxt.getAssets().open(fileName);
			int len = is.available();
			byte[] content = new byte[len];
			is.read(content);
			is.close();
			return new String(content, "UTF-8");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Joins lines with their breaks removed, so "a\nb" becomes "ab"; returns null on any failure.
	 */
	public static String readAssetString(Context ctxt, String fileName) {
		String Result = "";
		BufferedReader bufReader = null;
		try {
			InputStreamReader isr = new InputStreamReader(ctxt.getResources()
					.getAssets().open(fileName));
			bufReader = new BufferedReader(isr);

			String line = "";
			while ((line = bufReader.readLine()) != null)
				Result += line;
		} catch (Exception e) {
			e.printStackTrace();
			Result = null;
		} finally {
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (IOException e) {
				}
			}
		}
		return Result;
	}

	/**
	 * One entry per line without terminators; an empty asset gives an empty list, a failure null.
	 */
	public static List<String> readAssetLines(Context ctxt, String fileName) {

		List<String> lines = null;
		BufferedReader bufReader = null;

		try {
			InputStreamReader isr = new InputStreamReader(ctxt.getResources()
					.getAssets().open(fileName));

			bufReader = new BufferedReader(isr);

			lines = new ArrayList<String>();

			String line = "";

			while ((line = bufReader.readLine()) != null)
				lines.add(line);
		} catch (Exception e) {
			e.printStackTrace();
			lines = null;
		} finally {
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (IOException e) {
				}
			}
		}

		return lines;
	}

	/**
	 * Returns null for a missing path. If the first sorted entry is a directory, that directory is
	 * listed instead and each name is prefixed with its folder, e.g. "ch01/001.jpg".
	 */
	public static String[] listFileNames(String path) {
		File f = new File(path);
		if (f.exists()) {
			// Sorted by name, so page files 001.jpg, 002.jpg ... come in page order.
			File[] files = f.listFiles();
			Arrays.sort(files);
			if (files.length > 0 && files[0].isDirectory()) {
				files = files[0].listFiles();
				Arrays.sort(files);

				List<String> fileNameLists = new ArrayList<String>();

				for (File file : files) {
					fileNameLists.add(file.getParentFile().getName()
							+ File.separator + file.getName());
				}
				String fileNames[] = new String[fileNameLists.size()];
				fileNames = (String[]) fileNameLists.toArray(fileNames);
				return fileNames;
			} else {

				List<String> fileNameLists = new ArrayList<String>();

				for (File file : files) {
					fileNameLists.add(file.getName());
				}
				String fileNames[] = new String[fileNameLists.size()];
				fileNames = (String[]) fileNameLists.toArray(fileNames);
				return fileNames;
			}
		}
		return null;
	}
}
