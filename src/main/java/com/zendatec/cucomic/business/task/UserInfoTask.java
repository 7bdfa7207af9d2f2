/*
 * Logs a user in with phone and password in the background and reports the result to the first
 * Handler. login calls UserAccountApi.login and posts the returned UserInfo under code 100027 when
 * its status is 1, and under 100038 for any other status. The receiver therefore gets the user
 * object in both cases. Failures go out as BusinessMsg codes carrying the exception's code, or its
 * message for unexpected exceptions.
 */
package com.zendatec.cucomic.business.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.UserAccountApi;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.entity.UserInfo;
import com.zendatec.cucomic.error.ApiException;
import com.zendatec.cucomic.util.AppUtils;

public class UserInfoTask extends AsyncTask<Handler, Object, Object> {
    private Context context;
    private String phone;
    private String password;

    @Override
    protected Object doInBackground(Handler... params) {
        return login(params);
    }

    public UserInfoTask(Context context, String phone, String password) {
        this.context = context;
        this.phone = phone;
        this.password = password;
    }

    protected Object login(Handler... params) {
        UserAccountApi userAccountApi = new UserAccountApi(context);

        try {
            UserInfo userInfo = userAccountApi.login(phone, password);

            // A null UserInfo makes getStatus throw a NullPointerException. The last catch turns
            // that into MSG_OTHER_FAIL with the exception's message.
            if (userInfo.getStatus() == 1) {
                AppUtils.sendMessage(params[0], 100027, userInfo);
            } else {
                AppUtils.sendMessage(params[0], 100038, userInfo);
            }
        } catch (BusinessException e) {
            e.printStackTrace();
            AppUtils.sendMessage(params[0], BusinessMsg.MSG_CONNECT_FAIL, e.getCode());
        } catch (ApiException e) {
            e.printStackTrace();
            AppUtils.sendMessage(params[0], BusinessMsg.MSG_COMMON_FAIL, e.getCode());
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.sendMessage(params[0], BusinessMsg.MSG_OTHER_FAIL, e.getMessage());
        }
        return null;
    }
}
