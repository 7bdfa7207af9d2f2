/*
 * Fetches the start page image reference in the background. requestStartPageImage calls
 * StartPageLoader.getStartPageImage and posts the returned string to the first Handler under code
 * 100029, or posts a BusinessMsg failure code with the exception message.
 */
package com.zendatec.cucomic.business.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.StartPageLoader;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.error.ApiException;
import com.zendatec.cucomic.util.AppUtils;

public class ConfigTask extends AsyncTask<Handler, Object, Object> {
	private Context context;

	@Override
	protected Object doInBackground(Handler... params) {
		return requestStartPageImage(params);
	}

	public ConfigTask(Context context) {
		this.context = context;
	}

	/**
	 * The loader is built outside the try, so an exception from its constructor is not turned into
	 * a Handler message.
	 */
	protected Object requestStartPageImage(Handler... params) {
		StartPageLoader service = new StartPageLoader(context);

		try {
			String image = service.getStartPageImage();
			AppUtils.sendMessage(params[0], 100029, image);
		} catch (BusinessException e) {
			e.printStackTrace();
			AppUtils.sendMessage(params[0], BusinessMsg.MSG_CONNECT_FAIL, e.getMessage());
		} catch (ApiException e) {
			e.printStackTrace();
			AppUtils.sendMessage(params[0], BusinessMsg.MSG_COMMON_FAIL, e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.sendMessage(params[0], BusinessMsg.MSG_OTHER_FAIL, e.getMessage());
		}
		return null;
	}
}
