/*
 * Creates a UserPortalApi and calls logoutUser with the stored phone on the background thread. The
 * returned string is posted under the remove-session message. Failures map by exception type to
 * connect, common or other failure messages, each carrying the exception message. The task result
 * is always null.
 */
package com.zendatec.cucomic.business.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.UserPortalApi;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.error.ApiException;
import com.zendatec.cucomic.util.AppUtils;

/**
 * Calls logoutUser with the phone and posts the returned link id to the first handler; execute
 * must be given at least one handler.
 */
public class ReadStringTask extends AsyncTask<Handler, Object, Object> {

	private Context context;
	private String phone;

	@Override
	protected Object doInBackground(Handler... params) {
		return logoutUser(params);
	}

	public ReadStringTask(Context context, String phone) {
		this.context = context;
		this.phone = phone;
	}

	protected Object logoutUser(Handler... handlers) {
		try {
			UserPortalApi userPortalApi = new UserPortalApi(context);
			// The returned link id is forwarded unchecked, so a null value reaches the handler as
			// the payload.
			String linkId = userPortalApi.logoutUser(phone);

			AppUtils.sendMessage(handlers[0], BusinessMsg.MSG_REMOVE_SESSION,
					linkId);
		} catch (BusinessException e) {
			e.printStackTrace();
			AppUtils.sendMessage(handlers[0],
					BusinessMsg.MSG_CONNECT_FAIL, e.getMessage());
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
