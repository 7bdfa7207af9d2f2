/*
 * Turns the numbered messages posted by FileDownloader's worker thread into DownloadListener calls
 * on the looper the handler is bound to. Codes 1 and 2 report start and progress; 3, 4, 5 or 6,
 * and 7 report stop, completion, error and pause, and also reset the IsDownload preference that
 * FileDownloader.start2 set to true.
 */
package com.zendatec.cucomic.util;

import android.os.Handler;
import android.os.Message;

class DownloadHandler extends Handler {
	final FileDownloader downloader;

	DownloadHandler(FileDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public void handleMessage(Message msg) {
		long contentLength;
		switch (msg.what) {
		case 1:
			this.downloader.listener.onStart();
			return;
		case 2:
			int newRate = msg.getData().getInt("newRate");
			contentLength = msg.getData().getLong("contentLength");
			this.downloader.listener.onProgress(newRate, contentLength);
			return;
		case 3:
			this.downloader.listener.onStop();
			PreferenceHelper.putBoolean2(this.downloader.context, "IsDownload", false);
			return;
		case 4:
			this.downloader.listener.onComplete(this.downloader.targetPath);
			PreferenceHelper.putBoolean2(this.downloader.context, "IsDownload", false);
			return;
		case 5:
		case 6:
			String errorMessage = msg.getData().getString("msg");
			// Code 6 puts no rate in the bundle, so getInt yields 0 there.
			int errorRate = msg.getData().getInt("newRate");
			this.downloader.listener.onError(errorMessage, errorRate);
			PreferenceHelper.putBoolean2(this.downloader.context, "IsDownload", false);
			return;
		case 7:
			this.downloader.listener.onPause();
			PreferenceHelper.putBoolean2(this.downloader.context, "IsDownload", false);
			return;
		default:
			return;
		}
	}
}
