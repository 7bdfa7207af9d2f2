/*
 * Fetches a classify list for a content type and a classify type through ClientGetCategory on a
 * background thread. Before posting, it rewrites each entry's image path for a 525X320 size. The
 * list then goes to the Handler given to execute as MSG_GET_CLASSIFY_LIST, and failures go to the
 * same Handler with a code chosen by exception type, so the caller learns every outcome only
 * through that Handler.
 */
package com.zendatec.cucomic.business.asy;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.ClientGetCategory;
import com.zendatec.cucomic.business.entity.ClassifyInfo;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.exception.CommonException;
import com.zendatec.cucomic.utils.FileUtils;
import com.zendatec.cucomic.util.AppUtils;

import java.util.List;

public class ClientClassifyAsy extends AsyncTask<Handler, Object, Object>{
	private static final String TAG = "ClientClassifyAsy";
	private Context mContext;
	private String mstrPhone;
	private int miClassifyType;
	private int miContentType;
	
	public ClientClassifyAsy(Context paramContext,int paramContentType,int paramClassifyType) {
		mContext = paramContext;
		miContentType = paramContentType;
		miClassifyType = paramClassifyType;
	}
	
	/**
	 * doInBackground - performs the request in the background.
	 */
	@Override
	protected Object doInBackground(Handler... params) {
		try {
			ClientGetCategory aClientGetGategory = new ClientGetCategory(mContext);
			
			List<ClassifyInfo> aClassifyInfoList =  aClientGetGategory.getClassifyList(miContentType, miClassifyType);
			
			for(ClassifyInfo aTemp:aClassifyInfoList){
				String  strTemp = aTemp.getPath();
				if(strTemp != null){
					// Entries with a null path are skipped rather than passed to pathConvert, so
					// they reach the receiver with a null path.
					strTemp = FileUtils.pathConvert(strTemp, "525X320");
					aTemp.setPath(strTemp);
				}
			}
			
			// execute must be given a Handler as its first argument, because every message in this
			// method goes to params[0].
			AppUtils.sendMessage(params[0], BusinessMsg.MSG_GET_CLASSIFY_LIST, aClassifyInfoList);
			
		} catch (BusinessException e) {
			// Catch order matters: BusinessException maps to MSG_CONNECT_FAIL and CommonException
			// to MSG_COMMON_FAIL, and the final Exception clause catches whatever the first two do
			// not, as MSG_OTHER_FAIL.
			e.printStackTrace();
			AppUtils.sendMessage(params[0], BusinessMsg.MSG_CONNECT_FAIL, e.getMessage());
		} catch (CommonException e) {
			e.printStackTrace();
			AppUtils.sendMessage(params[0], BusinessMsg.MSG_COMMON_FAIL, e.getMessage());
		}  catch (Exception e){
			e.printStackTrace();
			AppUtils.sendMessage(params[0], BusinessMsg.MSG_OTHER_FAIL, e.getMessage());
		}
		// Results are delivered through the handler, so onPostExecute receives null.
		return null;
	}
}
