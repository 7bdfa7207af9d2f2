/*
 * Updates a user's profile in the background. resetUserInfo sends phone, nick name, sign name,
 * user name and photo index to UserAccountApi.resetUserInfo, then posts code 100028 with no
 * payload to the first Handler once that call returns.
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

public class SubmitOrderTask extends AsyncTask<Handler, Object, Object> {
    private Context context;
    private String phone;
    private String nickName;
    private String signName;
    private String userName;
    private int photoIndex;

    @Override
    protected Object doInBackground(Handler... params) {
        return resetUserInfo(params);
    }

    /**
     * photoIndex is passed through unchanged; no range is checked here.
     */
    public SubmitOrderTask(Context context, String phone, String nickName, String signName, String userName, int photoIndex) {
        this.context = context;
        this.phone = phone;
        this.nickName = nickName;
        this.signName = signName;
        this.userName = userName;
        this.photoIndex = photoIndex;
    }

    /**
     * Failure messages carry the exception's code for BusinessException and ApiException, and the
     * message for anything else, so receivers must tell the payloads apart by message code. Only
     * the first Handler receives messages, and the task result is always null. The API object is
     * built outside the try, so its constructor's exceptions escape.
     */
    protected Object resetUserInfo(Handler... params) {
        UserAccountApi userAccountApi = new UserAccountApi(context);

        try {
            userAccountApi.resetUserInfo(phone, nickName, signName, userName, photoIndex);
            AppUtils.sendMessage(params[0], 100028, null);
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
