/*
 * Loads the category id list for one list type in the background and hands it to the caller's
 * Handler. requestCategories creates a CartoonService, calls getCategoryIds(listType) and posts
 * the resulting list under code 100032. Failures are posted instead under MSG_CONNECT_FAIL,
 * MSG_COMMON_FAIL or MSG_OTHER_FAIL with the exception message.
 */
package com.zendatec.cucomic.business.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.CartoonService;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.business.entity.CategoryIDListInfo;
import com.zendatec.cucomic.error.ApiException;
import com.zendatec.cucomic.util.AppUtils;

import java.util.List;

public class CategoryListTask extends AsyncTask<Handler, Object, Object> {
    private Context context;
    private int listType;

    @Override
    protected Object doInBackground(Handler... params) {
        return requestCategories(params);
    }

    public CategoryListTask(Context context, int listType) {
        this.context = context;
        this.listType = listType;
    }

    /**
     * The service is created inside the try, so a failure while constructing it is also reported
     * to the Handler rather than escaping the task. The task result is always null.
     */
    protected Object requestCategories(Handler... params) {
        try {
            CartoonService service = new CartoonService(context);
            List<CategoryIDListInfo> categorys = service.getCategoryIds(listType);
            AppUtils.sendMessage(params[0], 100032, categorys);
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
