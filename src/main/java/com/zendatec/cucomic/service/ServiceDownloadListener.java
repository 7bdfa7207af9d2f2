/*
 * Forwards each FileDownloader event to the service's downloadListener, reading that field anew at
 * every event, so a listener installed later by DownloadBinder.start() takes effect mid-download.
 * Null is skipped. After forwarding, stop, error, completion and pause also call stopSelf; start
 * and progress only forward.
 */
package com.zendatec.cucomic.service;

import com.zendatec.cucomic.util.DownloadListener;

class ServiceDownloadListener implements DownloadListener {
    /**
     * Same package as CUComicService, which lets it read the package-private downloadListener
     * field directly.
     */
    final CUComicService service;

    ServiceDownloadListener(CUComicService service) {
        this.service = service;
    }

    @Override // com.zendatec.cucomic.util.DownloadListener
    public void onStop() {
        if (this.service.downloadListener != null) {
            this.service.downloadListener.onStop();
        }
        // Forwards first and then stops, so the listener sees the event before the service is
        // asked to end.
        this.service.stopSelf();
    }

    @Override // com.zendatec.cucomic.util.DownloadListener
    public void onStart() {
        if (this.service.downloadListener != null) {
            this.service.downloadListener.onStart();
        }
    }

    @Override // com.zendatec.cucomic.util.DownloadListener
    public void onProgress(int progress, long contentLength) {
        if (this.service.downloadListener != null) {
            this.service.downloadListener.onProgress(progress, contentLength);
        }
    }

    @Override // com.zendatec.cucomic.util.DownloadListener
    public void onError(String error, int newRate) {
        if (this.service.downloadListener != null) {
            this.service.downloadListener.onError(error, newRate);
        }
        this.service.stopSelf();
    }

    @Override // com.zendatec.cucomic.util.DownloadListener
    public void onComplete(String filePath) {
        if (this.service.downloadListener != null) {
            this.service.downloadListener.onComplete(filePath);
        }
        this.service.stopSelf();
    }

    @Override // com.zendatec.cucomic.util.DownloadListener
    public void onPause() {
        if (this.service.downloadListener != null) {
            this.service.downloadListener.onPause();
        }
        // A pause ends the service just as a stop does.
        this.service.stopSelf();
    }
}
