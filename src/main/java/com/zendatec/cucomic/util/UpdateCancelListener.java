/*
 * When the update dialog is cancelled, stores false under NeedUpdateTip through PreferenceHelper
 * using the AppUpdateHelper's context.
 */
package com.zendatec.cucomic.util;

import com.zendatec.cucomic.view.VersionUpdateDialog;

class UpdateCancelListener implements VersionUpdateDialog.UpdateCancelCallback {

    final AppUpdateHelper manager;

    UpdateCancelListener(AppUpdateHelper manager) {
        this.manager = manager;
    }

    @Override
    public void onCancel() {
        PreferenceHelper.putBoolean2(manager.context, "NeedUpdateTip", false);
    }
}
