/*
 * Routes results for HomePageLoader, whose loadMode tells which request a shared failure message
 * belongs to. During the version check (mode 1), any failure still moves on to loadHomePage, so
 * the home page loads anyway. During the home page load (mode 2), failures reach the listener.
 * Message 100035 carries the home page list and 100024 the version info.
 */
package com.zendatec.cucomic.util;

import android.content.Context;
import android.os.Message;

import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.cache.WeakContextHandler;
import com.zendatec.cucomic.business.entity.HomePageList;
import com.zendatec.cucomic.business.entity.VersionUpdateInfo;

class HomePageHandler extends WeakContextHandler {

	final HomePageLoader owner;

	HomePageHandler(HomePageLoader loader, Context context) {
		super(context);
		this.owner = loader;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 100035:
			owner.logger.logDebug("获取首页数据成功");
			owner.homePage = (HomePageList) msg.obj;
			if (owner.listener != null) {
				owner.listener.getRecSuccess(owner.homePage);
			}
			break;
		case BusinessMsg.MSG_CONNECT_FAIL:
			if (owner.loadMode == 1) { // 版本更新检测
				owner.loadHomePage();
			} else { // 首页数据
				if (owner.listener != null) {
					owner.listener.getRecFailedNetError();
				}
			}
			break;
		case BusinessMsg.MSG_COMMON_FAIL:
		case BusinessMsg.MSG_OTHER_FAIL:
			if (owner.loadMode == 1) {
				owner.loadHomePage();
			} else {
				if (owner.listener != null) {
					owner.listener.getRecFailedOtherEx();
				}
			}
			break;
		case 100024: {// 版本更新检测成功

			VersionUpdateInfo mVersionInfo = (VersionUpdateInfo) msg.obj;
			// For optional updates, the tip flag is set only the first time a given client version
			// is seen, and that version is recorded under PreTipsVersion.
			if (mVersionInfo.getUpdate_mode() == 2) {// 可选升级
				if (!PreferenceHelper.getString2(owner.context,
						"PreTipsVersion", "0.0.0")
						.equals(mVersionInfo.getClient_version())) {
					PreferenceHelper.putBoolean2(owner.context,
							"NeedUpdateTip", true);
					PreferenceHelper.putString2(owner.context,
							"PreTipsVersion",
							mVersionInfo.getClient_version());
				} else {
					PreferenceHelper.putBoolean2(owner.context,
							"NeedUpdateTip", false);
				}
			}
			CuComicApplication.instance.setVersionUpdateInfo(mVersionInfo);

			// A forced update goes to the listener, and the home page is not loaded.
			if (mVersionInfo.getUpdate_mode() == 3) {// 强制更新
				if (owner.listener != null) {
					owner.listener.updateForced(mVersionInfo);
				}
			} else {
				owner.loadHomePage();
			}

			break;
		}
		}
	}
}
