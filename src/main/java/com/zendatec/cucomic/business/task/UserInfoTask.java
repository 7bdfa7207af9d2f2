package com.zendatec.cucomic.business.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.zendatec.cucomic.business.UserAccountApi;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.entity.UserInfo;
import com.zendatec.cucomic.error.ApiException;
import com.zendatec.cucomic.util.AppUtils;

public class UserInfoTask extends AsyncTask<Handler, Object, Object> {
    private Context context;
    private String userId;
    private String token;

    @Override
    protected Object doInBackground(Handler... params) {
        return requestUserInfo((Handler[]) params);
    }

    public UserInfoTask(Context context, String userId, String token) {
        this.context = context;
        this.userId = userId;
        this.token = token;
    }

    protected Object requestUserInfo(Handler... params) {
        UserAccountApi accountId = new UserAccountApi(context);

        try {
            UserInfo e = accountId.login(userId, token);

            if (e.getStatus() == 1) {
                AppUtils.sendMessage(params[0], 100027, e);
            } else {
                AppUtils.sendMessage(params[0], 100038, e);
            }
        } catch (BusinessException e) {
            e.printStackTrace();
            AppUtils.sendMessage(params[0], 100003, e.getCode());
        } catch (ApiException e) {
            e.printStackTrace();
            AppUtils.sendMessage(params[0], 100005, e.getCode());
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.sendMessage(params[0], 100006, e.getMessage());
        }
        return null;
    }
}
