package com.zendatec.cucomic.business.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.zendatec.cucomic.business.UserPortalApi;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.error.ApiException;
import com.zendatec.cucomic.util.AppUtils;

/**
 * Calls initUserData with the key and posts the returned string to the first handler; execute must
 * be given at least one handler.
 */
public class LoadStringTask extends AsyncTask<Handler, Object, Object> {

	private Context context;
	private String key;

	@Override
	protected Object doInBackground(Handler... params) {
		return loadString((Handler[]) params);
	}

	public LoadStringTask(Context context, String key) {
		this.context = context;
		this.key = key;
	}

	protected Object loadString(Handler... handlers) {
		try {
			UserPortalApi userPortalApi = new UserPortalApi(context);
			String string = userPortalApi.initUserData(key);
			AppUtils.sendMessage(handlers[0], 100007,
					string);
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
