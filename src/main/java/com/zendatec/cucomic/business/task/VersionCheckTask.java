/*
 * Builds a VersionChecker for the stored phone and asks it for update info on the background
 * thread. The result is posted under a bare numeric message code. Failures map by exception type
 * to connect, common or other failure messages, each carrying the exception message. The task
 * result is always null, so the handler message is the only output.
 */
package com.zendatec.cucomic.business.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.VersionChecker;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.business.entity.VersionUpdateInfo;
import com.zendatec.cucomic.error.ApiException;
import com.zendatec.cucomic.util.AppUtils;

/**
 * Asks VersionChecker for update info for the given phone and posts it to the first handler.
 */
public class VersionCheckTask extends AsyncTask<Handler, Object, Object> {
	private Context context;
	private String phone;

	@Override
	protected Object doInBackground(Handler... params) {
		return checkVersion(params);
	}

	public VersionCheckTask(Context context, String phone) {
		this.context = context;
		this.phone = phone;
	}

	protected Object checkVersion(Handler... handlers) {
		try {
			// A new checker is created on each run with the context and phone given to the
			// constructor.
			VersionChecker versionChecker = new VersionChecker(context, phone);
			VersionUpdateInfo versionUpdateInfo = versionChecker
					.getVersionUpdate();
			// The update info is posted exactly as returned, with no null check.
			AppUtils.sendMessage(handlers[0], 100024,versionUpdateInfo);
		} catch (BusinessException e) {
			e.printStackTrace();
			AppUtils.sendMessage(handlers[0], BusinessMsg.MSG_CONNECT_FAIL,
					e.getMessage());
		} catch (ApiException e) {
			e.printStackTrace();
			AppUtils.sendMessage(handlers[0], BusinessMsg.MSG_COMMON_FAIL,
					e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.sendMessage(handlers[0], BusinessMsg.MSG_OTHER_FAIL,
					e.getMessage());
		}
		return null;
	}
}
