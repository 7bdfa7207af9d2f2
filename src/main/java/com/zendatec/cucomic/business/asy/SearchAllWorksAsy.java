/*
 * Loads the full search list for one resource type on a background thread and, after a one-second
 * pause, sends it to the first Handler as MSG_SEARCH_ALL_KEYWORD. BusinessException,
 * CommonException and any other exception are reported as MSG_CONNECT_FAIL, MSG_COMMON_FAIL and
 * MSG_OTHER_FAIL, each with the exception message.
 */
package com.zendatec.cucomic.business.asy;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.ClientSearch;
import com.zendatec.cucomic.business.entity.SearchAllInfo;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.exception.CommonException;
import com.zendatec.cucomic.util.AppUtils;

import java.util.List;

/**
 * 
 * <p>Title:SearchAllWorksAsy </p>
 * <p>Description: 搜索全部作品线程</p>
 */
public  class SearchAllWorksAsy extends AsyncTask<Handler, Object, Object>  {
	private Context mContext;
	private int resType;
	
	public SearchAllWorksAsy(Context mContext, int resType){
		this.mContext = mContext;
		this.resType=resType;
	}
    @Override
	protected Object doInBackground(Handler... params) {
		ClientSearch mSearch = new ClientSearch(mContext);
		try {
			List<SearchAllInfo> data = mSearch.searchAllInfoList(resType);
			// An interrupted sleep is caught by the last branch and reported as MSG_OTHER_FAIL,
			// and in that case the list is never sent.
			Thread.sleep(1000);
			AppUtils.sendMessage(params[0], BusinessMsg.MSG_SEARCH_ALL_KEYWORD, data);
		} catch (BusinessException e) {
			e.printStackTrace();
			AppUtils.sendMessage(params[0], BusinessMsg.MSG_CONNECT_FAIL, e.getMessage());
		} catch (CommonException e) {
			e.printStackTrace();
			AppUtils.sendMessage(params[0], BusinessMsg.MSG_COMMON_FAIL, e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.sendMessage(params[0], BusinessMsg.MSG_OTHER_FAIL, e.getMessage());
		}
		return null;
	}

}
