/*
 * Sends user feedback off the main thread. The caller supplies the content and contact, and
 * execute receives a Handler. sendFeedback passes both strings to FeedbackSender and reports the
 * outcome to that Handler: message code 100020 on success, or one of three BusinessMsg failure
 * codes carrying the exception message. doInBackground always returns null.
 */
package com.zendatec.cucomic.business.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.FeedbackSender;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.error.ApiException;
import com.zendatec.cucomic.util.AppUtils;

public class BindAccountTask extends AsyncTask<Handler, Object, Object> {
    private Context context;
    private String content;
    private String contact;

    @Override
    protected Object doInBackground(Handler... params) {
        return sendFeedback(params);
    }

    public BindAccountTask(Context context, String content, String contact) {
        this.context = context;
        this.content = content;
        this.contact = contact;
    }

    /**
     * Only params[0] is used, so execute must be given at least one Handler. The failure code is
     * picked by exception type, in catch order: BusinessException, then ApiException, then any
     * other exception.
     */
    protected Object sendFeedback(Handler... params) {
        FeedbackSender service = new FeedbackSender(context);

        try {
            service.sendFeedback(content, contact);
            AppUtils.sendMessage(params[0], 100020, null);
        } catch (BusinessException e) {
            e.printStackTrace();
            AppUtils.sendMessage(params[0], BusinessMsg.MSG_CONNECT_FAIL, e.getMessage());
        } catch (ApiException e) {
            e.printStackTrace();
            AppUtils.sendMessage(params[0], BusinessMsg.MSG_COMMON_FAIL, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.sendMessage(params[0], BusinessMsg.MSG_OTHER_FAIL, e.getMessage());
        }
        return null;
    }
}
