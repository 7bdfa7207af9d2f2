package com.zendatec.cucomic.business.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.zendatec.cucomic.business.UserAccountApi;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.error.ApiException;
import com.zendatec.cucomic.util.AppUtils;

/**
 * Calls changePassword with the user, content and session values and posts a result code to the
 * first handler; execute must be given at least one handler.
 */
public class FavoriteCheckTask extends AsyncTask<Handler, Object, Object> {
	private Context context;
	private String userId;
	private String contentId;
	private String sessionKey;

	@Override
	protected Object doInBackground(Handler... params) {
		return runAction((Handler[]) params);
	}

	public FavoriteCheckTask(Context context, String userId, String contentId,
			String sessionKey) {
		this.context = context;
		this.userId = userId;
		this.contentId = contentId;
		this.sessionKey = sessionKey;
	}

	protected Object runAction(Handler... handlers) {
		UserAccountApi userAccountApi = new UserAccountApi(context);
		try {
			userAccountApi.changePassword(userId, contentId, sessionKey);
			AppUtils.sendMessage(handlers[0],
					100021, null);
		} catch (BusinessException e) {
			e.printStackTrace();
			// Business and API failures post the exception's code; any other exception posts its
			// message instead.
			AppUtils.sendMessage(handlers[0],
					100003, e.getCode());
		} catch (ApiException e) {
			e.printStackTrace();
			AppUtils.sendMessage(handlers[0],
					100005, e.getCode());
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.sendMessage(handlers[0], 100006,
					e.getMessage());
		}
		return null;
	}
}
