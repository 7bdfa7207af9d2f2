/*
 * Base class for update checks. getUpdateState feeds a version, release notes, a state and a
 * download URL into operatByState, which dispatches to the handler for that state. Normal and
 * forced updates share one dialog. Confirming it starts NotificationUpdateACT with the state and
 * URL when external storage is mounted, marks the update as started on the application, and hands
 * the activity a listener through a static field. Subclasses supply updateCancel,
 * downloadApkFailed, operatForNoUpdate and checkedFailed.
 */
package com.zendatec.cucomic.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.act.NotificationUpdateACT;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.view.VersionUpdateDialog;

public abstract class CheckVersionUtils implements CheckVersionInterface {
	private Context mContext;
	private CuComicApplication mApplication;

	public CheckVersionUtils(Context context, CuComicApplication application) {
		mContext = context;
		mApplication = application;
	}

	@Override
	public void getUpdateState(String currentVersion) {
		// 测试数据
		String updateCode = "1.0.20";
		String updateContent = "测试下载测试下载";
		String apkDownloadUrl = "http://downloads.example/apk/downloadApk.shtml?channel=zyapk";
		operatByState(updateCode, updateContent, STATE_NORMAL_UPDATE,
				apkDownloadUrl);
	}

	@Override
	public void operatByState(String updateCode, String updateContent,
			int state, String downloadUrl) {

		// Unknown states fall to default and do nothing.
		switch (state) {
		case STATE_NO_UPDATE:
			operatForNoUpdate();
			break;

		case STATE_NORMAL_UPDATE:
			operatForNormalUpdate(updateCode, updateContent, downloadUrl);
			break;

		case STATE_FORCED_UPDATE:
			operatForForcedUpdate(updateCode, updateContent, downloadUrl);
			break;

		case STATE_CHECKED_FAILED:
			checkedFailed();
			break;

		default:
			break;
		}
	}

	@Override
	public void operatForNormalUpdate(String updateCode,
			String updateContent, String downloadUrl) {
		showUpdateDialog(STATE_NORMAL_UPDATE, updateCode, updateContent,
				downloadUrl);
	}

	@Override
	public void operatForForcedUpdate(String updateCode,
			String updateContent, String downloadUrl) {
		showUpdateDialog(STATE_FORCED_UPDATE, updateCode, updateContent,
				downloadUrl);
	}

	/**
	 * 显示是否需要更新的弹出框
	 * 
	 * @param isUpdate
	 *            强制更新 STATE_FORCED_UPDATE || 普通更新 STATE_NORMAL_UPDATE
	 * @param updateCode
	 * @param updateContent
	 * @param downloadUrl
	 */
	private void showUpdateDialog(final int isUpdate, String updateCode,
			String updateContent, final String downloadUrl) {

		VersionUpdateDialog versionUpdateDialog = new VersionUpdateDialog(
				mContext, isUpdate, updateContent, updateCode);
		versionUpdateDialog
				.setConfirmCallback(new VersionUpdateDialog.UpdateConfirmCallback() {

					@Override
					public void onConfirm() {

						// Without mounted external storage, no download starts and only a toast is
						// shown.
						if (Environment.getExternalStorageState().equals(
								android.os.Environment.MEDIA_MOUNTED)) {

							Intent it = new Intent(mContext,
									NotificationUpdateACT.class); // 系统通知栏更新版本
							// isUpdate holds STATE_NORMAL_UPDATE or STATE_FORCED_UPDATE and is
							// passed as an int extra for the activity to read.
							it.putExtra("isUpdate", isUpdate);
							it.putExtra("downloadUrl", downloadUrl);
							mContext.startActivity(it);
							mApplication.setUpdateStarted(true);
							// Set through a static field, so the listener from the most recent
							// confirm is the one the activity reports to.
							NotificationUpdateACT.dialogCancelBtnListener = cancelBtnListener;

						} else {
							AppUtils.showToast(mContext, "请检查手机SDCard是否存在！");
						}

					}
				});

		versionUpdateDialog
				.setCancelCallback(new VersionUpdateDialog.UpdateCancelCallback() {

					@Override
					public void onCancel() {

						AppUtils.showToast(mContext, "-----取消更新-----");
						// Declining the dialog and cancelling the download both end in
						// updateCancel.
						updateCancel();
					}
				});
		versionUpdateDialog.show();

	}

	public abstract void updateCancel();

	/**
	 * Relays the download activity's failure and cancel events to the subclass hooks.
	 */
	private NotificationUpdateACT.CancelBtnListener cancelBtnListener = new NotificationUpdateACT.CancelBtnListener() {

		@Override
		public void downloadFailed() {
			AppUtils.showToast(mContext, "-----下载失败-----");
			downloadApkFailed();
		}

		@Override
		public void cancel() {
			AppUtils.showToast(mContext, "-----取消下载-----");
			updateCancel();
		}
	};
	
	public abstract void downloadApkFailed();
}
