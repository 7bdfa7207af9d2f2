/*
 * Loads one page of works for a classification on a background thread. It calls
 * ClientSearch.searchByOtherConditions with the classify ID in the scene-type position and empty
 * area and serial-state values, then posts the WorksInfoList to the Handler given to execute as
 * MSG_GET_CLASSIFY_RES_LIST. Errors go to the same Handler, with a code picked by exception type.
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

public class ClientGetCategoryResListAsy extends AsyncTask<Handler, Object, Object>{
	public final static String TAG = "ClientGetCategoryResListAsy";
	private Context mContext;
	private int miClassifyID;
	private int miResType;
	private int miMaxItem;
	private int miCurPage;
	
	public ClientGetCategoryResListAsy(Context paramContext, int paramClassifyID, int paramResType, 
			int paramMaxItem, int paramCurPage) {
		mContext = paramContext;
		miClassifyID = paramClassifyID;
		miResType = paramResType;
		miMaxItem = paramMaxItem;
		miCurPage = paramCurPage;
	}
	
	/**
	 * doInBackground - performs the request in the background.
	 */
	@Override
	protected Object doInBackground(Handler... params) {
	
			try {
				ClientSearch aSerach = new ClientSearch(mContext);
				// Area and serial state are sent as empty strings, so the classify ID, the
				// resource type and the paging values are the only conditions supplied here.
				String strArea = "";
				String strSrceneType = String.valueOf(miClassifyID);
				String strSerialState = "";
				WorksInfoList aWorksInfo = aSerach.searchByOtherConditions(strArea, 
						strSrceneType, strSerialState, miResType, miMaxItem, miCurPage);
				
				// Holds the result back for one second after the response arrives. An interrupt
				// during the pause throws InterruptedException, which the generic catch posts as
				// MSG_OTHER_FAIL.
				Thread.sleep(1000);
				
				AppUtils.sendMessage(params[0], BusinessMsg.MSG_GET_CLASSIFY_RES_LIST, aWorksInfo);
				
			} catch (BusinessException e) {
				// BusinessException becomes MSG_CONNECT_FAIL, CommonException MSG_COMMON_FAIL, and
				// anything else MSG_OTHER_FAIL, each carrying the exception message.
				e.printStackTrace();
				AppUtils.sendMessage(params[0], BusinessMsg.MSG_CONNECT_FAIL, e.getMessage());
			} catch (CommonException e) {
				e.printStackTrace();
				AppUtils.sendMessage(params[0], BusinessMsg.MSG_COMMON_FAIL, e.getMessage());
			} catch (Exception e){
				e.printStackTrace();
				AppUtils.sendMessage(params[0], BusinessMsg.MSG_OTHER_FAIL, e.getMessage());
			}
		// Results are delivered through the handler, so onPostExecute receives null.
		return null;
	}
	
	
}
