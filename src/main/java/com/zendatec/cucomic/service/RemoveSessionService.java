/*
 * Handles each start intent on IntentService's worker thread. It looks up the stored user through
 * UserDao and passes that user's phone to UserPortalApi.logoutUser, or an empty string when no
 * user is stored.
 */
package com.zendatec.cucomic.service;

import android.app.IntentService;
import android.content.Intent;

import com.zendatec.cucomic.business.UserPortalApi;
import com.zendatec.cucomic.dao.UserDao;
import com.zendatec.cucomic.entity.UserInfo;

/**
 * 退出应用时注销会话，完成后服务自行停止
 */
public class RemoveSessionService extends IntentService {

	public RemoveSessionService() {
		super("RemoveSessionService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// 未登录或查询失败时手机号为空
		String phone = "";
		// Any failure in the lookup or the logout call is printed and dropped, so the service
		// finishes either way.
		try {
			UserInfo user = new UserDao(this).findFirstUser();
			if (user != null) {
				phone = user.getPhone();
			}
			new UserPortalApi(this).logoutUser(phone);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
