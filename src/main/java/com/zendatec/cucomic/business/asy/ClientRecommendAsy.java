/*
 * Fetches the recommendation list for one recommendation ID on a background thread and posts it to
 * the Handler given to execute. When the fetch fails, hasRecCache may answer with a list parsed
 * from locally cached JSON, so the user still sees content. On a pull-down refresh the cache is
 * skipped and the failure itself is posted.
 */
package com.zendatec.cucomic.business.asy;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.DbException;
import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.ClientGetCategory;
import com.zendatec.cucomic.business.entity.RecommandInfo;
import com.zendatec.cucomic.business.entity.RecommandInfoList;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.db.RecCacheOperation;
import com.zendatec.cucomic.entity.RecCacheInfo;
import com.zendatec.cucomic.exception.CommonException;
import com.zendatec.cucomic.util.AppUtils;

import java.util.List;

public class ClientRecommendAsy extends AsyncTask<Handler, Object, Object>{
	private static final String TAG = "ClientRecommendAsy";
	private Context mContext;
	private String mstrPhone;
	private int miRecommandID;
	/**
	 * True for a pull-down refresh; a failed fetch then reports the error instead of falling back
	 * to the cache.
	 */
	private boolean isPullDown = false;
	
	public ClientRecommendAsy(Context paramContext,int paramRecommandID,boolean isPullDown) {
		mContext = paramContext;
		miRecommandID = paramRecommandID;
		this.isPullDown = isPullDown;
	}
	
	/**
	 * doInBackground - performs the request in the background.
	 */
	@Override
	protected Object doInBackground(Handler... params) {
		try {
			ClientGetCategory aClientGetGategory = new ClientGetCategory(mContext);
			
			List<RecommandInfo> aRecommandInfoList =  aClientGetGategory.getRecContentLists(miRecommandID);
			AppUtils.sendMessage(params[0], BusinessMsg.MSG_GET_RECOMMAND_LIST, aRecommandInfoList);
		} catch (BusinessException e) {
			// The stack trace and failure message appear only when no cached answer was posted.
			if(!hasRecCache(params[0],isPullDown)){
				e.printStackTrace();
				AppUtils.sendMessage(params[0], BusinessMsg.MSG_CONNECT_FAIL, e.getMessage());
			}
		} catch (CommonException e) {
			if(!hasRecCache(params[0],isPullDown)){
				e.printStackTrace();
				AppUtils.sendMessage(params[0], BusinessMsg.MSG_COMMON_FAIL, e.getMessage());
			}
		}  catch (Exception e){
			if(!hasRecCache(params[0],isPullDown)){
				e.printStackTrace();
				AppUtils.sendMessage(params[0], BusinessMsg.MSG_OTHER_FAIL, e.getMessage());
			}
		}
		// Results are delivered through the handler, so onPostExecute receives null.
		return null;
	}
	
	// Falls back to the cached recommendation list; returns true if the cache was used.
	private boolean hasRecCache(Handler handler, boolean isPullDown){
        boolean retValue = false;
        RecCacheOperation cacheOperation = new RecCacheOperation(mContext);
        RecCacheInfo info = null;
        try {
		    // Cache row 0 is read whatever miRecommandID is, so every ID falls back to the same
		    // cached entry.
		    info = cacheOperation.getRecCacheInfo(0);
		} catch (DbException e) {
			e.printStackTrace();
			// info stays null after a database error, so the method returns false and the caller
			// posts its own failure too; the Handler then gets two failure messages.
			AppUtils.sendMessage(handler, BusinessMsg.MSG_OTHER_FAIL, e.getMessage());
		}
        
        // isPullDown is checked only after the cache read, so a pull-down refresh still queries
        // the database but never uses the result.
        if(null != info && !isPullDown){
            Gson gson = new Gson();
            RecommandInfoList aRespInfo = gson.fromJson(info.getJsonString(), RecommandInfoList.class);
            // The cached body keeps the server's code field: a non-zero code posts its description
            // as MSG_COMMON_FAIL and 0 posts the cached cartoon list, and either way the cache
            // counts as used.
            if(Integer.parseInt(aRespInfo.getCode()) != 0){
                AppUtils.sendMessage(handler, BusinessMsg.MSG_COMMON_FAIL, aRespInfo.getDesc());
            }else{
                AppUtils.sendMessage(handler, BusinessMsg.MSG_GET_RECOMMAND_LIST, aRespInfo.getCartoonList());
            }
            retValue = true;
        }
        return retValue;
    }
}
