/*
 * Requests the filter list for one content type in the background and passes it to the caller's
 * Handler. requestFilterList builds a CartoonService, calls getFilterList(contentType) and posts
 * the FilterList under code 100034. A BusinessException, ApiException or any other exception is
 * posted instead under MSG_CONNECT_FAIL, MSG_COMMON_FAIL or MSG_OTHER_FAIL, each carrying the
 * exception message.
 */
package com.zendatec.cucomic.business.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.CartoonService;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.business.entity.FilterList;
import com.zendatec.cucomic.error.ApiException;
import com.zendatec.cucomic.util.AppUtils;

public class FilterListTask extends AsyncTask<Handler, Object, Object> {
    private Context context;
    private int contentType;

    @Override
    protected Object doInBackground(Handler... params) {
        return requestFilterList(params);
    }

    public FilterListTask(Context context, int contentType) {
        this.context = context;
        this.contentType = contentType;
    }

    /**
     * Only the first Handler passed to execute receives messages, and the method always returns
     * null. The service is created inside the try, so its constructor's failures are reported as
     * well.
     */
    protected Object requestFilterList(Handler... params) {
        try {
            CartoonService service = new CartoonService(context);
            FilterList filters = service.getFilterList(contentType);
            AppUtils.sendMessage(params[0], 100034, filters);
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
