package com.zendatec.cucomic.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.act.VersionUpdateACT;
import com.zendatec.cucomic.util.AppUpdateHelper;
import com.zendatec.cucomic.util.DownloadListener;
import com.zendatec.cucomic.util.FileDownloader;
import com.zendatec.cucomic.util.TaggedLogger;

import java.util.Iterator;

/**
 * Started service that downloads the update APK. Forced updates go through FileDownloader and
 * report to an open VersionUpdateACT; other updates go through AppUpdateHelper.
 */
public class CUComicService extends Service {
    private CuComicApplication application;
    /**
     * Package-private so ServiceDownloadListener can read it on each event. It stays null unless a
     * forced update finds an open VersionUpdateACT.
     */
    DownloadListener downloadListener;
    private TaggedLogger logger = TaggedLogger.create(CUComicService.class.getSimpleName());
    private String apkPath = "";
    private boolean forcedUpdate = false;
    private DownloadListener progressListener = new ServiceDownloadListener(this);
    private String versionCode;
    private String downloadUrl;
    private VersionUpdateACT updateActivity;

    /**
     * Binder type that NotificationUpdateACT casts to; onBind returns none.
     */
    public class DownloadBinder extends Binder {
    }

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override // android.app.Service
    public void onDestroy() {
        super.onDestroy();
        this.logger.logDebug("downloadservice ondestroy");
        // Clears the flag that onStartCommand sets.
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
        this.forcedUpdate = intent.getBooleanExtra("ForcedUpdate", false);
        this.application = (CuComicApplication) getApplication();
        // The same getApkName result the receiver uses to look for the ".tmp" file.
        this.apkPath = FileDownloader.getInstance().getApkName(this.versionCode);
        this.application.setInitialized(true);
        if (this.forcedUpdate) {
            // Takes the first open VersionUpdateACT. If none is open, downloadListener keeps its
            // previous value, which is null on the first start.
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
            // progressListener forwards each event to downloadListener and ends the service on
            // stop, pause, error or completion.
            FileDownloader.getInstance().start2(this, this.apkPath, this.downloadUrl, this.progressListener);
        } else {
            new AppUpdateHelper(this, CuComicApplication.instance).notifyDownload(this.downloadUrl, this.versionCode);
        }
        // 被系统杀掉后重启时重新送来原 intent（否则 intent 为 null），下载从 .tmp 续传
        return START_REDELIVER_INTENT;
    }
}
