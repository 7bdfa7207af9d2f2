/*
 * Callbacks FileDownloader delivers through DownloadHandler for each stage of one download.
 */
package com.zendatec.cucomic.util;

public interface DownloadListener {
	
	public void onStart();
	
	public void onProgress(int newRate, long contentLength);
	
	public void onStop();
	
	public void onError(String str, int newRate);
	
	public void onComplete(String filePath);
	
	public void onPause();
}
