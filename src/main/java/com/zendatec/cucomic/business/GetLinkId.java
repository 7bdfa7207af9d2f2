/*
 * Makes sure the application has a session link ID before other requests need it: a non-empty
 * value already stored in CuComicApplication is reused, and otherwise one is fetched through
 * ClientLinkID and stored there.
 */
package com.zendatec.cucomic.business;

import android.content.Context;
import android.text.TextUtils;

import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.error.ApiException;
import com.zendatec.cucomic.exception.CommonException;

public class GetLinkId {
	
	Context mContext;
	public GetLinkId(Context context) {
		mContext = context;
	}

	/**
	 * Returns false only when the fetch throws one of the three caught exceptions; an already
	 * stored ID returns true without making any request.
	 */
	public boolean getLinkIdIsOK() {
		if(TextUtils.isEmpty(CuComicApplication.instance.getExtraInfo())){
			try {
				ClientLinkID aClientLinkID = new ClientLinkID(mContext);
				String strLinkID = aClientLinkID.getSession("");
				CuComicApplication.instance.setExtraInfo(strLinkID);
				return true;
			} catch (BusinessException e) {
				return false;
			} catch (CommonException e) {
				return false;
			} catch (ApiException e) {
				return false;
			}
		}
		return true;
	}

}
