/*
 * Turns server version data into an upgrade prompt and, on request, into a background APK download
 * with a status-bar notification. handleUpdateInfo unpacks the entity into handleUpdate, which
 * picks a dialog by mode. Both show paths end in showUpdateDialog. There the confirm and cancel
 * listeners receive this helper, so they can call back into it, for example through
 * notifyDownload. The context given at construction serves the dialog, the notification service
 * and the downloader.
 */
package com.zendatec.cucomic.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.business.entity.VersionUpdateInfo;
import com.zendatec.cucomic.view.VersionUpdateDialog;

/**
 * 客户端升级功能Helper
 */
public class AppUpdateHelper {

	CuComicApplication app;
	Context context;

	public AppUpdateHelper(final Context activity,
			final CuComicApplication app) {
		this.context = activity;
		this.app = app;
	}

	public void handleUpdateInfo(VersionUpdateInfo info) {
		handleUpdate(info.getClient_version(),
				info.getUpdate_desc(), info.getUpdate_mode(),
				info.getUrl_apk());
	}

	/**
	 * 根据升级模式显示不同的升级提示
	 * 
	 * @param versionName
	 *            新版本版本号
	 * @param updateMessage
	 *            版本更新说明
	 * @param updateMode
	 *            更新模式 2 可选升级 3 强制升级 其他 不提示升级信息
	 * @param apkFileUrl
	 *            新版本APK下载地址
	 */
	public void handleUpdate(final String versionName, final String updateMessage, final int updateMode,
			final String apkFileUrl) {

		// Only modes 2 and 3 show anything. Any other value returns silently, so an unknown mode
		// from the server means no prompt at all.
		switch (updateMode) {

		case 2:
			showOptionalUpdate(versionName, updateMessage, apkFileUrl);
			break;

		case 3:
			showForcedUpdate(versionName, updateMessage, apkFileUrl);
			break;

		default:
			break;
		}
	}

	public void showOptionalUpdate(final String versionNumber, final String updateMessage, final String apkFileUrl) {
		showUpdateDialog(2, versionNumber, updateMessage, apkFileUrl);
	}

	public void showForcedUpdate(final String versionNumber, final String updateMessage, final String apkFileUrl) {
		showUpdateDialog(3, versionNumber, updateMessage, apkFileUrl);
	}

	/**
	 * updateType goes both to the dialog and to the confirm listener, so the value that shaped the
	 * dialog also reaches the confirm handling, together with the download URL and version.
	 */
	public void showUpdateDialog(final int updateType, final String versionNumber, final String updateMessage, final String apkFileUrl) {

		VersionUpdateDialog dialog = new VersionUpdateDialog(context, updateType, updateMessage, versionNumber);
		dialog.setConfirmCallback(new UpdateConfirmListener(this, updateType, apkFileUrl, versionNumber));
		dialog.setCancelCallback(new UpdateCancelListener(this));
		dialog.show();
	}

	/**
	 * A fresh DownloadNotifier is built on each call, so each download gets its own listener and
	 * its own notification fields.
	 */
	public void notifyDownload(final String apkFileUrl, final String versionNumber) {
		
		new DownloadNotifier().startDownload(apkFileUrl, versionNumber);
		
	}
	/**
	 * 后台下载新版本通知
	 */
	public class DownloadNotifier {

		/**
		 * Created in a field initializer before the constructor body runs, and bound to this
		 * notifier so download events can reach its notification.
		 */
		private DownloadListener downloadListener = new NotificationDownloadListener(this);
		Notification notification;
		NotificationManager notificationManager;
		final AppUpdateHelper owner = AppUpdateHelper.this;

		public DownloadNotifier() {
			// The field is always null at this point in a new instance, so the service is looked
			// up once per notifier.
			if (notificationManager == null) {
				notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			}
		}
		
		public void startDownload(final String apkFileUrl, final String versionNumber){
			// The local APK name is derived from the version, so the same version maps to the same
			// file name.
			String apkName = FileDownloader.getInstance().getApkName(versionNumber);
			FileDownloader.getInstance().start2(context, apkName, apkFileUrl, downloadListener);
		}

		public void showNotification() {

			CharSequence tickerText = "开始下载";
			long when = System.currentTimeMillis();

			notification = new Notification(R.drawable.logo_icon, tickerText, when);
			// An ongoing event cannot be swiped away by the user; it stays until it is cancelled
			// or replaced.
			notification.flags = Notification.FLAG_ONGOING_EVENT;

			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.download_notification_layout);
			notification.contentView = remoteViews;

			// The id is fixed at 0, so a later call replaces the earlier notification instead of
			// adding a second one.
			notificationManager.notify(0, notification);
		}
		
	}

}
