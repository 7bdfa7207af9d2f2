package com.zendatec.cucomic.business.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.zendatec.cucomic.business.UserPortalApi;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.error.ApiException;
import com.zendatec.cucomic.util.AppUtils;

/**
 * Calls logoutUser with the key and posts the returned string to the first handler; execute must
 * be given at least one handler.
 */
public class ReadStringTask extends AsyncTask<Handler, Object, Object> {

	private Context context;
	private String key;

	@Override
	protected Object doInBackground(Handler... params) {
		return loadText((Handler[]) params);
	}

	public ReadStringTask(Context context, String key) {
		this.context = context;
		this.key = key;
	}

	protected Object loadText(Handler... handlers) {
		try {
			UserPortalApi userPortalApi = new UserPortalApi(context);
			String showContent = userPortalApi.logoutUser(key);

			AppUtils.sendMessage(handlers[0], 100008,
					showContent);
		} catch (BusinessException e) {
			e.printStackTrace();
			// Each exception type posts its message under its own code; the task itself always
			// returns null.
			AppUtils.sendMessage(handlers[0],
					100003, e.getMessage());
		} catch (ApiException e) {
			e.printStackTrace();
			AppUtils.sendMessage(handlers[0], 100005,
					e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.sendMessage(handlers[0], 100006,
					e.getMessage());
		}
		return null;
	}

}
