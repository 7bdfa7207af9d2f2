/*
 * Stores a "looked" flag for each item as a preference boolean through PreferenceHelper, keyed by
 * getUniqueKey for HasDownloadData items or by workId, contentId and resType joined into one
 * string for a DownloadData; a key that is not set reads as false.
 */
package com.zendatec.cucomic.act;

import android.content.Context;

import com.zendatec.cucomic.downLoad.DownloadData;
import com.zendatec.cucomic.entity.HasDownloadData;
import com.zendatec.cucomic.util.DebugLog;
import com.zendatec.cucomic.util.PreferenceHelper;

public class QueryLooked {
	public static final String TAG = "QueryLooked";
	/**
	 * Returns false for a null data list and true for an empty one, since the flag starts true and
	 * no key is read; otherwise it is true only when every item's flag is set, stopping at the
	 * first unset one.
	 */
	public static boolean isLooked(Context context,HasDownloadData data) {
		if(data.getDataList() == null) {
			DebugLog.getLogPriority(TAG, "datalist is null");
			return  false;
		}
		boolean islooked = true;
		if(data.getDataList().size() == 1) {
			DebugLog.getLogPriority(TAG, data.getUniqueKey(0)+":"+PreferenceHelper.getBoolean2(context, data.getUniqueKey(0), false));
			islooked = PreferenceHelper.getBoolean2(context, data.getUniqueKey(0), false);
		} else {
			for(int i = 0, size = data.getDataList().size(); i < size; i ++) {
				islooked = PreferenceHelper.getBoolean2(context, data.getUniqueKey(i), false);
				if(!islooked) {
					DebugLog.getLogPriority(TAG, "找到了未观看的内容");
					break;
				}
			}
			if(islooked) {
				DebugLog.getLogPriority(TAG, "都观看过了");
			}
		}

		return islooked;
	}

	public static boolean isLooked(Context context, DownloadData data) {
		// The parts are joined without a separator: workId "w1", contentId "c2" and resType 1 give
		// "w1c21". setLooked and clearLooked build the same key.
		String strUniqueKey = data.getWorkId()+data.getContentId()+data.getResType();
		return PreferenceHelper.getBoolean2(context, strUniqueKey, false); 
	}
	
	public static void setLooked(Context context, HasDownloadData data, int position) {
		String strUniqueKey = data.getUniqueKey(position);
		DebugLog.getLogPriority(TAG, "setLooked strUniqueKey="+strUniqueKey);
		PreferenceHelper.putBoolean2(context, strUniqueKey, true);
	}
	
	public static void setLooked(Context context, DownloadData data) {
		String strUniqueKey = data.getWorkId()+data.getContentId()+data.getResType();
		DebugLog.getLogPriority(TAG, "setLooked strUniqueKey="+strUniqueKey);
		PreferenceHelper.putBoolean2(context, strUniqueKey, true);
	}
	
	public static void clearLooked(Context context, DownloadData data) {
		String strUniqueKey = data.getWorkId()+data.getContentId()+data.getResType();
		PreferenceHelper.putBoolean2(context, strUniqueKey, false);
	}
	
	/**
	 * Resets every item's flag; a null data or data list does nothing.
	 */
	public static void clearLooked(Context context, HasDownloadData data) {
		if(data != null && data.getDataList() != null) {
			for(int i = 0, size = data.getDataList().size(); i < size; i ++) {
				PreferenceHelper.putBoolean2(context, data.getUniqueKey(i), false);
			}
		}
	}

}
