/*
 * Makes sure the application holds a link id before a request is built. An empty id is fetched
 * through UserPortalApi and stored, and a failed fetch gives false instead of an exception.
 */
package com.zendatec.cucomic.business;

import android.content.Context;
import android.text.TextUtils;

import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.error.ApiException;

public class LinkIdChecker {

	Context context;
	
	public LinkIdChecker(Context context) {
		this.context = context;
	}
	
	public boolean ensureLinkId(){
		String linkId = CuComicApplication.instance.getExtraInfo();
		if (TextUtils.isEmpty(linkId)) {
			UserPortalApi portalApi = new UserPortalApi(context);
			try {
				// Whatever initUserData returns is stored, and the method then returns true.
				linkId = portalApi.initUserData("");
				CuComicApplication.instance.setExtraInfo(linkId);
			} catch (BusinessException e) {
				return false;
			} catch (ApiException e) {
				return false;
			}
		}
		return true;
	}
}
