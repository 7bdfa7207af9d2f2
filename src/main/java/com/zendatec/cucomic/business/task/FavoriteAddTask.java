/*
 * Creates a UserAccountApi and calls its register method with the stored phone, password and
 * verify code on the background thread. Success and each failure type are posted under their own
 * numeric message codes. Business and API failures carry the exception's code rather than its
 * message, while other exceptions carry the message. The task result is always null.
 */
package com.zendatec.cucomic.business.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.zendatec.cucomic.business.UserAccountApi;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.error.ApiException;
import com.zendatec.cucomic.util.AppUtils;

/**
 * Calls register with the phone, password and SMS verify code and posts a result code to the first
 * handler; execute must be given at least one handler.
 */
public class FavoriteAddTask extends AsyncTask<Handler, Object, Object> {
	private Context context;
	private String phone;
	private String password;
	private String smsVerifyCode;

	@Override
	protected Object doInBackground(Handler... params) {
		return register(params);
	}

	public FavoriteAddTask(Context context, String phone, String password,
			String smsVerifyCode) {
		this.context = context;
		this.phone = phone;
		this.password = password;
		this.smsVerifyCode = smsVerifyCode;
	}

	protected Object register(Handler... handlers) {
		// Built before the try, so an exception from this constructor is not turned into a handler
		// message and leaves doInBackground.
		UserAccountApi userAccountApi = new UserAccountApi(context);
		try {
			userAccountApi.register(phone, password, smsVerifyCode);
			AppUtils.sendMessage(handlers[0], 100023,
					null);
		} catch (BusinessException e) {
			e.printStackTrace();
			AppUtils.sendMessage(handlers[0],
					100024, e.getCode());
		} catch (ApiException e) {
			e.printStackTrace();
			AppUtils.sendMessage(handlers[0],
					100025, e.getCode());
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.sendMessage(handlers[0], 100026,
					e.getMessage());
		}
		return null;
	}
}
