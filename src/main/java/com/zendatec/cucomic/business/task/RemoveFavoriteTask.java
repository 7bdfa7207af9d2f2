package com.zendatec.cucomic.business.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.zendatec.cucomic.business.UserAccountApi;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.error.ApiException;
import com.zendatec.cucomic.util.AppUtils;

public class RemoveFavoriteTask extends AsyncTask<Handler, Object, Object> {
    private Context context;
    private String userId;
    private int productId;

    @Override
    protected Object doInBackground(Handler... params) {
        return removeFavorite((Handler[]) params);
    }

    public RemoveFavoriteTask(Context context, String userId, int productId) {
        this.context = context;
        this.userId = userId;
        this.productId = productId;
    }

    protected Object removeFavorite(Handler... params) {
        UserAccountApi service = new UserAccountApi(context);

        try {
            service.sendSmsVerifyCode(userId, productId);
            AppUtils.sendMessage(params[0], 100022, null);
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
