/*
 * No-op DownloadListener that FileDownloader.prepare installs when the caller passes null, so
 * DownloadHandler can call the listener without null checks.
 */
package com.zendatec.cucomic.util;

class EmptyDownloadListener implements DownloadListener {
	final FileDownloader downloader;

	EmptyDownloadListener(FileDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onProgress(int newRate, long contentLength) {
	}

	@Override
	public void onError(String msg, int newRate) {
	}

	@Override
	public void onComplete(String filePath) {
	}

	@Override
	public void onPause() {
	}
}
