/*
 * Fetches a recommendation list by id in the background. requestRecommend creates a
 * CartoonService, calls getRecommendList(listId) and posts the RecommandInfoList to the first
 * Handler under code 100033. Any exception is posted instead, mapped by type to MSG_CONNECT_FAIL,
 * MSG_COMMON_FAIL or MSG_OTHER_FAIL with the exception message.
 */
package com.zendatec.cucomic.business.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.CartoonService;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.business.entity.RecommandInfoList;
import com.zendatec.cucomic.error.ApiException;
import com.zendatec.cucomic.util.AppUtils;

public class RecommendListTask extends AsyncTask<Handler, Object, Object> {
    private Context context;
    private int listId;

    @Override
    protected Object doInBackground(Handler... params) {
        return requestRecommend(params);
    }

    public RecommendListTask(Context context, int listId) {
        this.context = context;
        this.listId = listId;
    }

    /**
     * Creating the service inside the try means its constructor's failures are reported too. The
     * task result is always null.
     */
    protected Object requestRecommend(Handler... params) {
        try {
            CartoonService service = new CartoonService(context);
            RecommandInfoList list = service.getRecommendList(listId);
            AppUtils.sendMessage(params[0], 100033, list);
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
