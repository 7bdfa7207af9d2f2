/*
 * Creates a UserAccountApi and calls resetPassword with the stored phone, new password and verify
 * code on the background thread. Success posts a numeric code with no payload. Business and API
 * failures use the shared connect and common failure codes, but their payload is the exception's
 * code rather than its message. Other exceptions post their message. The task result is always
 * null.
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
 * Calls resetPassword with the phone, new password and SMS verify code and posts a result code to
 * the first handler; execute must be given at least one handler.
 */
public class FavoriteRemoveTask extends AsyncTask<Handler, Object, Object> {
	private Context context;
	private String phone;
	private String newPassword;
	private String smsVerifyCode;

	@Override
	protected Object doInBackground(Handler... params) {
		return resetPassword(params);
	}

	public FavoriteRemoveTask(Context context, String phone, String newPassword,
			String smsVerifyCode) {
		this.context = context;
		this.phone = phone;
		this.newPassword = newPassword;
		this.smsVerifyCode = smsVerifyCode;
	}

	protected Object resetPassword(Handler... handlers) {
		// Created before the try, so an exception from its constructor escapes without any handler
		// message.
		UserAccountApi userAccountApi = new UserAccountApi(context);
		try {
			userAccountApi.resetPassword(phone, newPassword, smsVerifyCode);
			AppUtils.sendMessage(handlers[0],
					100039, null);
		} catch (BusinessException e) {
			e.printStackTrace();
			AppUtils.sendMessage(handlers[0], BusinessMsg.MSG_CONNECT_FAIL,
					e.getCode());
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
