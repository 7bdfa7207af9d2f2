/*
 * A singleton that plays a list of image files as an animation on two threads from a fixed pool of
 * two. The loader thread decodes each listed file not yet loaded into cacheMemory, adds its
 * estimated byte size to memtotal and appends a BitmapObj to bitmapObjs, which sets display order.
 * When memtotal passes the cache limit, or every file is loaded, it raises updateViewFlag. The
 * display thread then walks bitmapObjs, evicts each bitmap and passes it to the listener; after a
 * full pass it clears bitmapObjs and either re-enables loading or reports the end. Volatile flags
 * carry all coordination: setMispause halts both loops, closeExecutorServiceThread ends them, and
 * startExecutorServiceThread must reset the flags before startAniamtion is called again after a
 * close.
 */
package org.brisarex.gifloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.brisarex.gifloader.entity.BitmapObj;
import org.brisarex.gifloader.parsefile.ImageInfo;

public class GifAnimationManager {

	public interface ShowCurrentBitmapListener {
		void showCurrentBitmap(Bitmap bitmap);
	}
	public interface OverGifAnimationListener{
		void overGifAnimation(boolean overFlag);
	}
	/**
	 * Both threads iterate this list; setImageInfos replaces it.
	 */
	public List<ImageInfo> imageInfos = new ArrayList<ImageInfo>();

	/**
	 * Loader runs only while true; it is cleared after a full load and set again by the display
	 * thread when another pass is due.
	 */
	private volatile boolean readViewFlag = true;
	private volatile boolean updateViewFlag;
	private volatile boolean overAnaimationFlag;
	private volatile boolean closeThreadFlag;
	/**
	 * Estimated bytes of decoded bitmaps still waiting in cacheMemory; it is added on load and
	 * subtracted once a bitmap is shown.
	 */
	private volatile long memtotal;
	/**
	 * Counts completed loads of the whole list and is compared with the show type to stop after
	 * that many plays.
	 */
	private int showTimes;
	private volatile boolean mispause;

	public Map<String, Bitmap> cacheMemory = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	
	/**
	 * Loaded frames in display order; an entry stays here after its bitmap is shown and evicted,
	 * so the loader does not decode it again until the display thread clears the list.
	 */
	private Vector<BitmapObj> bitmapObjs = new Vector<BitmapObj>();
	
	private ExecutorService executorService = Executors.newFixedThreadPool(2);

	public static GifAnimationManager instance = null;

	public static synchronized GifAnimationManager getInstance() {
		if (instance == null) {
			instance = new GifAnimationManager();
		}
		return instance;
	}


	/**
	 * 启动一个下载线程，和一个更新线程 ，下载线程在合适的时机调用更新线程进行UI更新
	 * 
	 * @param updateBitmapListener
	 *            更新UI接口
	 * @param overGifAnimationListener
	 */
	public void startAniamtion(ShowCurrentBitmapListener updateBitmapListener,
			OverGifAnimationListener overGifAnimationListener) {
		startAniamtion(updateBitmapListener, overGifAnimationListener, null);
	}

	/**
	 * 启动一个下载线程，和一个更新线程 ，下载线程在合适的时机调用更新线程进行UI更新
	 * 
	 * @param updateBitmapListener
	 *            更新UI接口
	 * @param options
	 *            参数设置
	 * @param overGifAnimationListener
	 */
	public void startAniamtion(final ShowCurrentBitmapListener updateBitmapListener,
			final OverGifAnimationListener overGifAnimationListener,GifAnimationOptions options) {
		// Null options fall back to the builder defaults: 200 ms per frame, endless looping and a
		// 5 MiB cache.
		if (options == null) {
			options = new GifAnimationOptions.Builder().build();
		}
		
		final int SLEEP_TIME = options.getSleepTime();
		final int SHOW_ANIMATION_TYPE = options.getAnimationShowType();
		final int IMAGE_CACHE_SIZE = options.getImageCacheSize();
		/**
		 * 下载线程
		 */
		executorService.execute(new Runnable() {

			@Override
			public void run() {

				if (imageInfos != null) {

					while (!closeThreadFlag) {// 判断线程是否停止下载
						
						// One pass over the list per iteration; a pause or close ends the pass
						// early.
						while (!closeThreadFlag && readViewFlag && !isMispause()) {// 判断是否可以继续下载
							for (ImageInfo item : imageInfos) {
							

								String fileName = item.getImagePath();
								
								if (isMispause() || closeThreadFlag) {// 是否停止下载或者结束线程
									break;
								}

								boolean bitmapObjReadFlag = false;
								
								// Linear scan by file name, so each file is decoded at most once
								// per cycle.
								int iCount = bitmapObjs.size();
								for (int i = 0; i < iCount; i++) {
									BitmapObj obj =  bitmapObjs.get(i);
									if(obj.fileName.equals(fileName)){
										 bitmapObjReadFlag = true;
										break;
									}
								}
								
								if(!bitmapObjReadFlag){
									Bitmap bm = getBitmap(fileName);
									// A null decode adds no entry, so the file is tried again on
									// the next pass.
									if (bm != null) {
										Log.d("debug", "下载的图片：" + fileName);
										BitmapObj newBm = new BitmapObj();
										newBm.fileName = fileName;

										// The decode asks for RGB_565, so most bitmaps take the
										// 2-byte branch: a 100 x 200 frame counts as 40,000 bytes.
										if (bm.hasAlpha()) {
											newBm.size = bm.getHeight() * bm.getWidth() * 4;
										} else {
											newBm.size = bm.getHeight() * bm.getWidth() * 2;
										}

										updateMemoryTotal(newBm.size, true);
										updateMemory(fileName, bm, true);
										bitmapObjs.add(newBm);
									}
									// 如果当前内存大小超过缓存上限则开始更新显示
									if (memtotal > IMAGE_CACHE_SIZE) {
										// Over the limit, the display thread is started and the
										// loader sleeps one frame time after each new file,
										// letting the display drain memory before more is decoded.
										updateViewFlag = true;
										try {
											Thread.sleep(SLEEP_TIME);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									} 
								}
							}
							
							// Every file has been loaded: stop loading until the display thread
							// finishes its pass.
							if (bitmapObjs.size() == imageInfos.size()) {
								updateViewFlag = true;
								readViewFlag = false;
								showTimes++;
								Log.d("debug", "当前循环次数：" + showTimes);
							}
							
							switch (SHOW_ANIMATION_TYPE) {

							case -1:// 无限循环

								break;

							default:
								// Any type other than -1 is a play count; with 1, the first
								// complete load sets showTimes to 1, which marks the animation as
								// over.
								if (showTimes == SHOW_ANIMATION_TYPE) {
									readViewFlag = false;
									overAnaimationFlag = true;
								}
								break;
							}
						}			
	
						try {
							// Polls every 100 ms while idle, paused or waiting for the display
							// thread.
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				return;
			}
		});

		/**
		 * 更新线程
		 */
		executorService.execute(new Runnable() {

			@Override
			public void run() {

				while (!closeThreadFlag) {// 判断是否结束了线程的运行
					
					while (!closeThreadFlag && updateViewFlag && !isMispause()) {
						
						if (cacheMemory.size() > 0) {
							// Snapshot of the count; entries the loader adds during this pass are
							// shown on the next pass.
							int iCount = bitmapObjs.size();
							boolean paused = false;
							for (int i = 0;i < iCount && !closeThreadFlag; i++) {
								if (isMispause()) {
									paused = true;
									break;
								}
						
								try {
									BitmapObj obj = bitmapObjs.get(i);
									// Frames shown on an earlier partial pass have already been
									// removed from the cache and are skipped here.
									if (cacheMemory.containsKey(obj.fileName)) {
										Bitmap bitmap = cacheMemory.get(obj.fileName);
										if (bitmap != null) {
											// The wait comes before the hand-off, so frames reach
											// the listener at least SLEEP_TIME apart, on this pool
											// thread rather than the UI thread.
											Thread.sleep(SLEEP_TIME);
											updateMemory(obj.fileName, null, false);
											updateMemoryTotal(obj.size, false);
											if (updateBitmapListener != null) {
												Log.d("debug", "显示的图片：" + obj.fileName);
												updateBitmapListener.showCurrentBitmap(bitmap);
											}
										}
									}
								} catch (InterruptedException e) {

									e.printStackTrace();
								}


							}
							// Only an uninterrupted pass over every file counts as a full cycle; a
							// partial pass leaves bitmapObjs intact so the loader can keep filling
							// it.
							if (iCount == imageInfos.size() && !paused) {

								// Clearing makes the loader treat every file as unloaded, so the
								// next cycle decodes them all again.
								bitmapObjs.clear();								
								if (!overAnaimationFlag) {// 判断动画是否播放完毕
									readViewFlag = true;
								} else {
									if(overGifAnimationListener != null){
										
										overGifAnimationListener.overGifAnimation(true);
									}
								}
							}
						}
					}
					
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	/**
	 * 加载图片
	 * 
	 * @param fileName
	 * @return
	 */
	public Bitmap getBitmap(String fileName) {

		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This first decode only fills outWidth and outHeight, which the sample size computation
		// needs before the real decode.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileName, opts);

		// Limits the decoded bitmap to about 640 x 960 pixels, with no minimum side length.
		opts.inSampleSize = computeSampleSize(opts, -1, 640 * 960);
		opts.inJustDecodeBounds = false;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		Bitmap bitmap = BitmapFactory.decodeFile(fileName, opts);
		return bitmap;
	}

	// Rounds the initial sample size up to a power of two (or a multiple of 8)
	public static int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength,
				maxNumOfPixels);

		int roundedSize;
		// Small factors become the next power of two, for example 3 gives 4; larger ones are
		// rounded up to a multiple of 8, for example 10 gives 16.
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	// Computes the sample size from the pixel limit and the minimum side length
	private static int computeInitialSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		// Smallest factor that fits the pixel limit: a 1280 x 1920 image against 614,400 pixels
		// gives sqrt(4) = 2.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math
				.ceil(Math.sqrt(w * h / maxNumOfPixels));
		// Largest factor that keeps both sides at or above minSideLength; 128 when no side limit
		// is given.
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(
				Math.floor(w / minSideLength), Math.floor(h / minSideLength));

		// The pixel limit wins whenever the two bounds conflict.
		if (upperBound < lowerBound) {
			return lowerBound;
		}
		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}
	public void setImageInfos(List<ImageInfo> imageInfos) {
		this.imageInfos = imageInfos;

	}
	public boolean isMispause() {
		return mispause;
	}

	public void setMispause(boolean mispause) {
		this.mispause = mispause;
	}
	/**
	 * Empties both collections but leaves memtotal as is; closeExecutorServiceThread also resets
	 * it to zero.
	 */
	public void clearMemory(){
		bitmapObjs.clear();
		cacheMemory.clear();
	}
	/**
	 * 停止线程
	 */
	public void closeExecutorServiceThread(){		
		// Both worker loops check this flag and return, which frees the two pool threads.
		closeThreadFlag = true;
		memtotal = 0;
		clearMemory();
	}
	/**
	 * 开始线程
	 */
	public void startExecutorServiceThread(){
		// Resets the play count and flags so a later startAniamtion begins with a fresh load
		// cycle.
		showTimes = 0 ;
		closeThreadFlag = false ;
		updateViewFlag = false ;
		readViewFlag = true ;
		overAnaimationFlag = false ;
	}
	/**
	 * Adds the bitmap when flag is true and removes the entry when it is false.
	 */
	public void updateMemory(String fileName, Bitmap bitmap, boolean flag) {
		synchronized ("lock") {
			if (flag) {
				cacheMemory.put(fileName, bitmap);
			} else {
				cacheMemory.remove(fileName);
			}
		}
	}
	/**
	 * Adds size to memtotal when flag is true and subtracts it when false; both threads call it.
	 */
	public void updateMemoryTotal(int size, boolean flag) {
		synchronized ("") {
			if (flag) {
				memtotal += size;
			} else {
				memtotal -= size;
			}
		}
	}
}
