/*
 * Loads the page images of a comic on a background thread. With adapter type 0 it posts the
 * server's picture list unchanged. With any other type it queries a special picture record, builds
 * the image URLs itself from that record's folder path, picture count and file type, and posts the
 * record with the list attached. Every outcome, a zero picture count included, is posted to the
 * Handler given to execute.
 */
package com.zendatec.cucomic.business.asy;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.ClientWorksQuery;
import com.zendatec.cucomic.business.entity.PicturesInfoList;
import com.zendatec.cucomic.business.entity.PicturesSpecialInfo;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.business.cache.AssetPathCache;
import com.zendatec.cucomic.exception.CommonException;
import com.zendatec.cucomic.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ClientGetComicImageListAsy extends AsyncTask<Handler, Object, Object>{
	public final static String TAG = "ClientGetComicImageList";
	private Context mContext;
	private int miAdapterType;     //图片类型
	private String miContentID;
	/**
	 * Created afresh only when the special query returns a non-zero count, then handed to the
	 * posted record.
	 */
	private List<String> mImageUrlLsit;
	
	public ClientGetComicImageListAsy(Context paramContext, String paramResID,
			int paramAdapterType) {
		mContext = paramContext;
		miContentID = paramResID;
		miAdapterType = paramAdapterType;
	}
	
	/**
	 * doInBackground - performs the request in the background.
	 */
	@Override
	protected Object doInBackground(Handler... params) {
	
			try {
				ClientWorksQuery aClientWorksQuery = new ClientWorksQuery(mContext);
				// Only type 0 uses the plain list query; every other value is passed on as the
				// type of the special query.
				if(miAdapterType == 0){
					PicturesInfoList aPicturesInfoList = aClientWorksQuery.queryCatoonImageList(String.valueOf(miContentID));
					AppUtils.sendMessage(params[0], BusinessMsg.MSG_GET_COMIC_IMAGE_LIST, aPicturesInfoList);
				}else{
					PicturesSpecialInfo picturesSpecialInfo = aClientWorksQuery.queryCatoonImageSpecialList(String.valueOf(miContentID),
							miAdapterType);
					int num = picturesSpecialInfo.getPicNum();
					String filepath = "";
					// A count of 0 leaves nothing to build, so a fixed error text is posted as
					// MSG_COMMON_FAIL instead of an empty list.
					if(num != 0){
						filepath = picturesSpecialInfo.getFilepath();
						String filetype = picturesSpecialInfo.getFiletype();
						mImageUrlLsit = new ArrayList<String>();
						// Pictures are numbered from 1 to num inclusive; for example num 3 with
						// folder p and type jpg gives p/001.jpg, p/002.jpg and p/003.jpg.
						for (int i = 1; i <= num; i++) {
							// Pad the picture number to three digits
							String picNuMStr = String.valueOf(i);
							// Numbers of four or more digits are left as they are, so 1000 stays
							// 1000.
							if(picNuMStr.length() == 1){
								picNuMStr = "00"+picNuMStr;
							}else if(picNuMStr.length() == 2){
								picNuMStr = "0"+picNuMStr;
							}
							mImageUrlLsit.add(filepath+"/"+picNuMStr+"."+filetype);
							// In test mode each URL is also registered with AssetPathCache.
							if (CuComicApplication.instance.enabled) {
								AssetPathCache.registerPath(filepath+"/"+picNuMStr+"."+filetype,
							    		2);
							}
						}
						// The URLs travel inside the queried record, so the receiver gets them
						// together with the record's other fields in one message.
						picturesSpecialInfo.setImageUrlList(mImageUrlLsit);
						AppUtils.sendMessage(params[0], BusinessMsg.MSG_GET_COMIC_IMAGE_LIST, picturesSpecialInfo);
					}else{
						AppUtils.sendMessage(params[0], BusinessMsg.MSG_COMMON_FAIL, "获取数据错误");
					}
				}
				
			} catch (BusinessException e) {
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
