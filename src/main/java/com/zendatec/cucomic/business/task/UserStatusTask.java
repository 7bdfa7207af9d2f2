/*
 * Looks up a user's status by phone in the background and translates it into Handler messages.
 * requestUserStatus calls UserAccountApi.getUserInfo. A found user first yields a message with
 * code 0 carrying its create time, then one status message. A missing user, or one of two specific
 * ApiException codes, is reported with those same status codes rather than as a failure.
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

public class UserStatusTask extends AsyncTask<Handler, Object, Object> {
    private Context context;
    private String phone;

    @Override
    protected Object doInBackground(Handler... params) {
        return requestUserStatus(params);
    }

    public UserStatusTask(Context context, String phone) {
        this.context = context;
        this.phone = phone;
    }

    protected Object requestUserStatus(Handler... params) {
        UserAccountApi userAccountApi = new UserAccountApi(context);

        try {
            UserInfo info = userAccountApi.getUserInfo(phone);

            if (info != null) {
                // The create time message is sent before the status message, so a receiver sees
                // code 0 first for the same lookup.
                AppUtils.sendMessage(params[0], 0, info.getCreateTime());
                // Status 1 maps to 100036, status 2 to 100041 and status 3 to 100037. Any other
                // status sends no second message, leaving only the code 0 message.
                switch (info.getStatus()) {
                    case 1:
                        AppUtils.sendMessage(params[0], 100036, null);
                        break;
                    case 2:
                        AppUtils.sendMessage(params[0], 100041, null);
                        break;
                    case 3:
                        AppUtils.sendMessage(params[0], 100037, null);
                        break;
                }
            } else {
                // A null result is reported the same way as status 3, as 100037.
                AppUtils.sendMessage(params[0], 100037, null);
            }
        } catch (BusinessException e) {
            e.printStackTrace();
            AppUtils.sendMessage(params[0], BusinessMsg.MSG_CONNECT_FAIL, e.getCode());
        } catch (ApiException e) {
            e.printStackTrace();
            // The ApiException code is compared as a string. "10000019" is reported as 100036 and
            // "10000024" as 100037, the same codes as statuses 1 and 3. Any other code goes out as
            // MSG_COMMON_FAIL with that code.
            if (e.getCode().equals(String.valueOf(10000019))) {
                AppUtils.sendMessage(params[0], 100036, null);
            } else if (e.getCode().equals(String.valueOf(10000024))) {
                AppUtils.sendMessage(params[0], 100037, null);
            } else {
                AppUtils.sendMessage(params[0], BusinessMsg.MSG_COMMON_FAIL, e.getCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.sendMessage(params[0], BusinessMsg.MSG_OTHER_FAIL, e.getMessage());
        }
        return null;
    }
}
