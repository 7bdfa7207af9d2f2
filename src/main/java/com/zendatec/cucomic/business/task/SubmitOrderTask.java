package com.zendatec.cucomic.business.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.zendatec.cucomic.business.UserAccountApi;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.error.ApiException;
import com.zendatec.cucomic.util.AppUtils;

public class SubmitOrderTask extends AsyncTask<Handler, Object, Object> {
    private Context context;
    private String userId;
    private String sessionId;
    private String phone;
    private String code;
    private int type;

    @Override
    protected Object doInBackground(Handler... params) {
        return submitOrder((Handler[]) params);
    }

    public SubmitOrderTask(Context context, String userId, String sessionId, String phone, String code, int type) {
        this.context = context;
        this.userId = userId;
        this.sessionId = sessionId;
        this.phone = phone;
        this.code = code;
        this.type = type;
    }

    protected Object submitOrder(Handler... params) {
        UserAccountApi accountId = new UserAccountApi(context);

        try {
            accountId.resetUserInfo(userId, sessionId, phone, code, type);
            AppUtils.sendMessage(params[0], 100028, null);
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
