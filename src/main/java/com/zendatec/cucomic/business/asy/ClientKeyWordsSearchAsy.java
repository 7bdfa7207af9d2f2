/*
 * Runs a keyword search for one work type and page through ClientSearch on a background thread.
 * The resulting WorksInfoList is posted to the Handler given to execute as MSG_SEARCH_BY_KEYWORD,
 * or an error code is posted instead, chosen by exception type.
 */
package com.zendatec.cucomic.business.asy;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.ClientSearch;
import com.zendatec.cucomic.business.entity.WorksInfoList;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.exception.CommonException;
import com.zendatec.cucomic.util.AppUtils;

public class ClientKeyWordsSearchAsy extends AsyncTask<Handler, Object, Object>{


	private String mstrKeyWord;
	private int miMaxItem;
	private int miCurPage;
	private Context mContext;
	private int miWorkType;
	
	public ClientKeyWordsSearchAsy(Context paramContext, String paramKeyWord,
			int paramWorkType,int paramMaxItem, int paramCurPage) {
		mContext = paramContext;
		mstrKeyWord = paramKeyWord;
		miWorkType = paramWorkType;
		miMaxItem = paramMaxItem;
		miCurPage = paramCurPage;
	}

	@Override
	protected Object doInBackground(Handler... params) {
		// The client is built before the try block, so only exceptions from the search call itself
		// are turned into failure messages.
		ClientSearch aClientSearch = new ClientSearch(mContext);
		try {
			WorksInfoList aWorksInfoList =  aClientSearch.searchByKeyWords(mstrKeyWord, miWorkType, miMaxItem, miCurPage);
			AppUtils.sendMessage(params[0], BusinessMsg.MSG_SEARCH_BY_KEYWORD, aWorksInfoList);
			
		} catch (BusinessException e) {
			// BusinessException becomes MSG_CONNECT_FAIL, CommonException MSG_COMMON_FAIL, and any
			// other exception MSG_OTHER_FAIL, each with the exception message.
			e.printStackTrace();
			AppUtils.sendMessage(params[0], BusinessMsg.MSG_CONNECT_FAIL, e.getMessage());
		} catch (CommonException e) {
			e.printStackTrace();
			AppUtils.sendMessage(params[0], BusinessMsg.MSG_COMMON_FAIL, e.getMessage());
		}  catch (Exception e){
			e.printStackTrace();
			AppUtils.sendMessage(params[0], BusinessMsg.MSG_OTHER_FAIL, e.getMessage());
		}
		// Results travel only through the Handler, so onPostExecute receives nothing useful.
		return null;
	}

	
	
	
}
