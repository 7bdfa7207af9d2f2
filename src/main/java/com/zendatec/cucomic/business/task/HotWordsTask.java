/*
 * Fetches search hot words of one type in the background. requestHotWords calls
 * WorksSearchApi.getHotWords(hotType) and posts the SearchHotWordsInfo to the first Handler under
 * code 100030. Failures are mapped by exception type to MSG_CONNECT_FAIL, MSG_COMMON_FAIL or
 * MSG_OTHER_FAIL with the exception message. The caller learns the outcome only through the
 * Handler.
 */
package com.zendatec.cucomic.business.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.WorksSearchApi;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.business.entity.SearchHotWordsInfo;
import com.zendatec.cucomic.error.ApiException;
import com.zendatec.cucomic.util.AppUtils;

public class HotWordsTask extends AsyncTask<Handler, Object, Object> {
    private Context context;
    private int hotType;

    @Override
    protected Object doInBackground(Handler... params) {
        return requestHotWords(params);
    }

    public HotWordsTask(Context context, int hotType) {
        this.context = context;
        this.hotType = hotType;
    }

    /**
     * The WorksSearchApi is created before the try, so exceptions from its constructor are not
     * reported to the Handler.
     */
    protected Object requestHotWords(Handler... params) {
        WorksSearchApi service = new WorksSearchApi(context);

        try {
            SearchHotWordsInfo result = service.getHotWords(hotType);
            AppUtils.sendMessage(params[0], 100030, result);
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
