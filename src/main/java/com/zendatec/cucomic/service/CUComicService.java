/*
 * Runs the APK update download for the URL and version code in its start intent. With the
 * forced-update flag it downloads directly through FileDownloader.start2. Events go through
 * progressListener, which forwards them to downloadListener and stops the service on completion,
 * error, stop or pause. That listener is taken from an open VersionUpdateACT, if there is one.
 * Without the flag it hands the work to AppUpdateHelper.notifyDownload. Bound clients get a
 * DownloadBinder whose start() replaces downloadListener with one that reports to registered
 * callbacks. Each start command sets the application's initialized flag, and onDestroy clears it.
 */
package com.zendatec.cucomic.service;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.act.NotificationUpdateACT;
import com.zendatec.cucomic.act.VersionUpdateACT;
import com.zendatec.cucomic.util.AppUpdateHelper;
import com.zendatec.cucomic.util.DownloadListener;
import com.zendatec.cucomic.util.FileDownloader;
import com.zendatec.cucomic.util.TaggedLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CUComicService extends Service {
    /**
     * Assigned on each start command; onDestroy uses it to clear the initialized flag.
     */
    private CuComicApplication application;
    /**
     * Package-private so ServiceDownloadListener can read it at each event. While it is null,
     * events only stop the service.
     */
    DownloadListener downloadListener;
    private TaggedLogger logger = TaggedLogger.create(CUComicService.class.getSimpleName());
    /**
     * Holds what getApkName returns for the version and is passed to start2 as the path argument.
     * It stays "" until a start command arrives.
     */
    private String apkPath = "";
    private boolean forcedUpdate = false;
    /**
     * One forwarding listener is shared by downloads started from onStartCommand and from the
     * binder, so both end the service the same way.
     */
    private DownloadListener progressListener = new ServiceDownloadListener(this);
    private String versionCode;
    private String downloadUrl;
    private VersionUpdateACT updateActivity;

    /**
     * Binder that NotificationUpdateACT gets from onBind: start() downloads the APK this service
     * was started with and reports to the callbacks an Integer percentage, then "finish" or "error".
     * FileDownloader delivers its events through its handler, so the callbacks run on the main thread.
     */
    public class DownloadBinder extends Binder {
        /**
         * Each report goes to every callback added, in the order they were added.
         */
        private List<NotificationUpdateACT.ICallbackResult> callbacks = new ArrayList<NotificationUpdateACT.ICallbackResult>();
        /**
         * Reset by start() and set by cancel(); the binder only stores it for isCanceled().
         */
        private boolean canceled = false;

        public void addCallback(NotificationUpdateACT.ICallbackResult callback) {
            callbacks.add(callback);
        }

        public void start() {
            canceled = false;
            // Read by progressListener, which also ends the service on stop, error or completion.
            downloadListener = new DownloadListener() {
                public void onStart() {
                }

                public void onProgress(int newRate, long contentLength) {
                    // Boxed to Integer so callbacks can tell progress apart by type from the
                    // "finish" and "error" strings.
                    report(Integer.valueOf(newRate));
                }

                public void onStop() {
                }

                public void onError(String str, int newRate) {
                    report("error");
                }

                public void onComplete(String filePath) {
                    report("finish");
                }

                public void onPause() {
                }
            };
            // Uses apkPath and downloadUrl from the last start command. If the service was only
            // bound, they are still "" and null.
            FileDownloader.getInstance().start2(CUComicService.this, apkPath, downloadUrl, progressListener);
        }

        private void report(Object result) {
            for (NotificationUpdateACT.ICallbackResult callback : callbacks) {
                callback.OnBackResult(result);
            }
        }

        public void cancel() {
            // Set before asking FileDownloader to cancel, so isCanceled() is already true when a
            // resulting event arrives.
            canceled = true;
            FileDownloader.getInstance().cancel();
        }

        public boolean isCanceled() {
            return canceled;
        }

        /**
         * The service shows no notification itself; this removes the one AppUpdateHelper's
         * download shows (id 0).
         */
        public void cancelNotification() {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
        }
    }

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder with its own callback list and canceled flag.
        return new DownloadBinder();
    }

    @Override // android.app.Service
    public void onDestroy() {
        super.onDestroy();
        this.logger.logDebug("downloadservice ondestroy");
        this.application.setInitialized(false);
    }

    @Override // android.app.Service
    public boolean onUnbind(Intent intent) {
        this.logger.logDebug("downloadservice onUnbind");
        return super.onUnbind(intent);
    }

    @Override // android.app.Service
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        this.logger.logDebug("downloadservice onRebind");
    }

    @Override // android.app.Service
    public void onCreate() {
        super.onCreate();
    }

    @Override // android.app.Service
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.downloadUrl = intent.getStringExtra("downloadUrl");
        this.versionCode = intent.getStringExtra("versionCode");
        // A missing extra defaults to false, so a start without it takes the AppUpdateHelper path.
        this.forcedUpdate = intent.getBooleanExtra("ForcedUpdate", false);
        this.application = (CuComicApplication) getApplication();
        this.apkPath = FileDownloader.getInstance().getApkName(this.versionCode);
        this.application.setInitialized(true);
        if (this.forcedUpdate) {
            // Finds the first tracked VersionUpdateACT. If none is found, downloadListener keeps
            // its previous value (null at first), and the download still runs with
            // progressListener ending the service.
            Iterator<Activity> iterator = this.application.getActivities().iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                Activity activity = iterator.next();
                if (activity instanceof VersionUpdateACT) {
                    this.updateActivity = (VersionUpdateACT) activity;
                    this.downloadListener = this.updateActivity.getDownloadListener();
                    break;
                }
            }
            FileDownloader.getInstance().start2(this, this.apkPath, this.downloadUrl, this.progressListener);
        } else {
            // No download is started by the service on this path, so progressListener gets no
            // events from it and does not stop the service.
            new AppUpdateHelper(this, CuComicApplication.instance).notifyDownload(this.downloadUrl, this.versionCode);
        }
        // 被系统杀掉后重启时重新送来原 intent（否则 intent 为 null），下载从 .tmp 续传
        return START_REDELIVER_INTENT;
    }
}
