/*
 * Fetches the home page list through CartoonService and posts it; when the fetch throws, it falls
 * back to a cached copy stored under resource type 0. loadHome tries the network first, and each
 * catch branch asks loadFromCache to post a message. Only when that returns false does the branch
 * post the failure message for its exception type. Setting forceRefresh turns off the cache
 * fallback, so a failed refresh reports the error instead of stale data.
 */
package com.zendatec.cucomic.business.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.DbException;
import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.CartoonService;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.business.entity.HomePageList;
import com.zendatec.cucomic.dao.RecCacheDao;
import com.zendatec.cucomic.entity.RecCacheInfo;
import com.zendatec.cucomic.error.ApiException;
import com.zendatec.cucomic.util.AppUtils;

public class HomePageTask extends AsyncTask<Handler, Object, Object> {

	private Context context;
	private boolean forceRefresh = false;

	@Override
	protected Object doInBackground(Handler... params) {
		return loadHome(params);
	}

	public HomePageTask(Context context, boolean forceRefresh) {
		this.context = context;
		this.forceRefresh = forceRefresh;
	}

	protected Object loadHome(Handler... handlers) {
		try {
			CartoonService cartoonService = new CartoonService(context);
			HomePageList homePageList = cartoonService.getHomePage();

			AppUtils.sendMessage(handlers[0], 100035,
					homePageList);
		} catch (BusinessException e) {
			// When loadFromCache returns true it has already posted a message, so this branch
			// posts nothing more.
			if (!loadFromCache(handlers[0], forceRefresh)) {
				e.printStackTrace();
				AppUtils.sendMessage(handlers[0],
						BusinessMsg.MSG_CONNECT_FAIL, e.getMessage());
			}
		} catch (ApiException e) {
			if (!loadFromCache(handlers[0], forceRefresh)) {
				e.printStackTrace();
				AppUtils.sendMessage(handlers[0], BusinessMsg.MSG_COMMON_FAIL,
						e.getMessage());
			}
		} catch (Exception e) {
			if (!loadFromCache(handlers[0], forceRefresh)) {
				e.printStackTrace();
				AppUtils.sendMessage(handlers[0], BusinessMsg.MSG_OTHER_FAIL,
						e.getMessage());
			}
		}
		return null;
	}

	/**
	 * Returns true whenever it has posted a message itself, and false when the caller must report
	 * the original failure. The parameter shadows the field of the same name.
	 */
	private boolean loadFromCache(Handler handler, boolean forceRefresh) {
		boolean result = false;
		RecCacheDao cacheDao = new RecCacheDao(context);
		RecCacheInfo cacheHome = null;
		try {
			cacheHome = cacheDao.findByResType(0);
		} catch (DbException e1) {
			e1.printStackTrace();
			// A database error posts its own failure and returns true, so the caller posts
			// nothing more and the handler gets one message.
			AppUtils.sendMessage(handler, BusinessMsg.MSG_OTHER_FAIL,
					e1.getMessage());
			return true;
		}
		// With a cache entry and no forced refresh, the stored JSON is parsed with Gson and its
		// code checked. A code of 0 posts the cached list under the success code; any other number
		// posts a common failure with the cached description. In both cases the result is true.
		if (cacheHome != null && !forceRefresh) {
			Gson gson = new Gson();
			HomePageList homePageList = gson.fromJson(cacheHome.getJsonString(),
					HomePageList.class);
			if (Integer.parseInt(homePageList.getCode()) != 0) {
				AppUtils.sendMessage(handler, BusinessMsg.MSG_COMMON_FAIL,
						homePageList.getDesc());
			} else {
				AppUtils.sendMessage(handler, 100035,
						homePageList);
			}
			result = true;
		}
		return result;
	}

}
