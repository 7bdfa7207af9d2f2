/*
 * Callbacks that DownloadEngine fires on whichever thread triggered the event, often a download or
 * dispatcher thread.
 */
package com.zendatec.cucomic.downLoad;

/**
 * 下载状态监听
 */
public interface DownloadListener {
    void onProgressUpdate(DownloadData task);

    void onTaskComplete(DownloadData task);

    void onTaskError(DownloadData task);

    void onTaskAdded(DownloadData task);

    void onTaskWaiting(DownloadData task);
}
