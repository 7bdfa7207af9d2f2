package com.zendatec.cucomic.business;

import android.content.Context;
import android.text.TextUtils;

import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.business.net.CNetHelperException;
import com.zendatec.cucomic.exception.CommonException;

public class GetLinkId {
	
	Context mContext;
	public GetLinkId(Context context) {
		mContext = context;
	}

	/**
	 * Requests a session ID only when the application has none. Returns false if that request
	 * fails, and true when one already existed or was just stored.
	 */
	public boolean getLinkIdIsOK() {
		if(TextUtils.isEmpty(CuComicApplication.mApplication.getSessionID())){
			try {
				ClientLinkID aClientLinkID = new ClientLinkID(mContext);
				String strLinkID = aClientLinkID.getSession("");
				CuComicApplication.mApplication.updateSessionID(strLinkID);
				return true;
			} catch (CNetHelperException e) {
				return false;
			} catch (CommonException e) {
				return false;
			}
		}
		return true;
	}

}
