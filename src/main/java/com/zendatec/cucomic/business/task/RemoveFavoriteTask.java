/*
 * Requests an SMS verification code for a phone number in the background. sendSmsVerifyCode passes
 * phone and smsType to UserAccountApi.sendSmsVerifyCode and posts code 100022 with no payload to
 * the first Handler when the call returns.
 */
package com.zendatec.cucomic.business.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.UserAccountApi;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.error.ApiException;
import com.zendatec.cucomic.util.AppUtils;

public class RemoveFavoriteTask extends AsyncTask<Handler, Object, Object> {
    private Context context;
    private String phone;
    private int smsType;

    @Override
    protected Object doInBackground(Handler... params) {
        return sendSmsVerifyCode(params);
    }

    public RemoveFavoriteTask(Context context, String phone, int smsType) {
        this.context = context;
        this.phone = phone;
        this.smsType = smsType;
    }

    /**
     * BusinessException and ApiException failures carry the exception's code to the Handler, not
     * its message, so a receiver must treat that payload as a code. Other exceptions carry their
     * message. The service is built before the try, so exceptions from its constructor are not
     * reported.
     */
    protected Object sendSmsVerifyCode(Handler... params) {
        UserAccountApi service = new UserAccountApi(context);

        try {
            service.sendSmsVerifyCode(phone, smsType);
            AppUtils.sendMessage(params[0], 100022, null);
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
