/*
 * Handles the confirm action of the version update dialog using the update type, download URL and
 * version code captured at construction, and stores false under NeedUpdateTip afterward on every
 * path.
 */
package com.zendatec.cucomic.util;

import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import com.zendatec.cucomic.R;
import com.zendatec.cucomic.act.VersionUpdateACT;
import com.zendatec.cucomic.view.VersionUpdateDialog;

class UpdateConfirmListener implements VersionUpdateDialog.UpdateConfirmCallback {

    final AppUpdateHelper manager;
    private final String versionCode;
    private final String downloadUrl;
    private final int updateType;

    UpdateConfirmListener(AppUpdateHelper manager, int updateType, String downloadUrl, String versionCode) {
        this.manager = manager;
        this.updateType = updateType;
        this.downloadUrl = downloadUrl;
        this.versionCode = versionCode;
    }

    @Override
    public void onConfirm() {
        // Nothing starts unless external storage is mounted; otherwise only a toast appears.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Type 3 opens the update activity with all three values and marks the update as
            // started on the app; type 2 starts a notification download unless IsDownload is
            // already true, then shows a toast either way; other types start nothing.
            if (updateType == 3) {
                Intent intent = new Intent(manager.context, VersionUpdateACT.class);
                intent.putExtra("isUpdate", updateType);
                intent.putExtra("downloadUrl", downloadUrl);
                intent.putExtra("versionCode", versionCode);
                manager.context.startActivity(intent);
                manager.app.setUpdateStarted(true);
            } else if (updateType == 2) {
                if (!PreferenceHelper.getBoolean2(manager.context, "IsDownload", false)) {
                    manager.notifyDownload(downloadUrl, versionCode);
                }
                Toast.makeText(manager.context, manager.context.getString(R.string.download_ing), Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            AppUtils.showToast(manager.context, "请检查手机SDCard是否存在！");
        }
        PreferenceHelper.putBoolean2(manager.context, "NeedUpdateTip", false);
    }
}
