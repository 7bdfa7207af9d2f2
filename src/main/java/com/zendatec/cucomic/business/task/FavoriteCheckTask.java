/*
 * Creates a UserAccountApi and calls changePassword with the stored phone, old password and new
 * password on the background thread. Success posts a numeric code with no payload. Business and
 * API failures use the shared connect and common failure codes, but their payload is the
 * exception's code, not its message as in most tasks here. Other exceptions post their message.
 * The task result is always null.
 */
package com.zendatec.cucomic.business.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.UserAccountApi;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.error.ApiException;
import com.zendatec.cucomic.util.AppUtils;

/**
 * Calls changePassword with the phone, old password and new password and posts a result code to
 * the first handler; execute must be given at least one handler.
 */
public class FavoriteCheckTask extends AsyncTask<Handler, Object, Object> {
	private Context context;
	private String phone;
	private String oldPassword;
	private String newPassword;

	@Override
	protected Object doInBackground(Handler... params) {
		return changePassword(params);
	}

	public FavoriteCheckTask(Context context, String phone, String oldPassword,
			String newPassword) {
		this.context = context;
		this.phone = phone;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
	}

	protected Object changePassword(Handler... handlers) {
		// Created outside the try, so anything its constructor throws is not caught here and no
		// message is sent.
		UserAccountApi userAccountApi = new UserAccountApi(context);
		try {
			userAccountApi.changePassword(phone, oldPassword, newPassword);
			AppUtils.sendMessage(handlers[0],
					100021, null);
		} catch (BusinessException e) {
			e.printStackTrace();
			AppUtils.sendMessage(handlers[0],
					BusinessMsg.MSG_CONNECT_FAIL, e.getCode());
		} catch (ApiException e) {
			e.printStackTrace();
			AppUtils.sendMessage(handlers[0],
					BusinessMsg.MSG_COMMON_FAIL, e.getCode());
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.sendMessage(handlers[0], BusinessMsg.MSG_OTHER_FAIL,
					e.getMessage());
		}
		return null;
	}
}
