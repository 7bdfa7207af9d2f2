package com.zendatec.cucomic.business.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.zendatec.cucomic.business.FeedbackSender;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.error.ApiException;
import com.zendatec.cucomic.util.AppUtils;

public class BindAccountTask extends AsyncTask<Handler, Object, Object> {
    private Context context;
    private String userName;
    private String token;

    @Override
    protected Object doInBackground(Handler... params) {
        return bindAccount((Handler[]) params);
    }

    public BindAccountTask(Context context, String userID, String token) {
        this.context = context;
        this.userName = userID;
        this.token = token;
    }

    protected Object bindAccount(Handler... params) {
        FeedbackSender service = new FeedbackSender(context);

        try {
            service.sendFeedback(userName, token);
            AppUtils.sendMessage(params[0], 100020, null);
        } catch (BusinessException e) {
            e.printStackTrace();
            AppUtils.sendMessage(params[0], 100003, e.getMessage());
        } catch (ApiException e) {
            e.printStackTrace();
            AppUtils.sendMessage(params[0], 100005, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.sendMessage(params[0], 100006, e.getMessage());
        }
        return null;
    }
}
