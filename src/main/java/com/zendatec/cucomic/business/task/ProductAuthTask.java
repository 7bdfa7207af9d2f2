/*
 * Checks a user's authorization for one product in the background. requestProductAuth calls
 * OrderApi.authProduct and posts the UserProductAuthInfo to the first Handler under code 100042. A
 * BusinessException or ApiException is posted as code 100003 or 100005, carrying the exception's
 * code rather than its message. Any other exception goes out as 100006 with its message.
 */
package com.zendatec.cucomic.business.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.zendatec.cucomic.business.OrderApi;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.business.entity.UserProductAuthInfo;
import com.zendatec.cucomic.error.ApiException;
import com.zendatec.cucomic.util.AppUtils;

public class ProductAuthTask extends AsyncTask<Handler, Object, Object> {
    private Context context;
    private String userId;
    private String productId;

    @Override
    protected Object doInBackground(Handler... Objects) {
        return requestProductAuth((Handler[]) Objects);
    }

    /**
     * The constructor takes the product id first and the user id second, and authProduct is called
     * in that same order.
     */
    public ProductAuthTask(Context context, String productId, String userId) {
        this.context = context;
        this.userId = userId;
        this.productId = productId;
    }

    protected Object requestProductAuth(Handler... handlers) {
        OrderApi order = new OrderApi(context);

        try {
            UserProductAuthInfo e = order.authProduct(productId, userId);
            AppUtils.sendMessage(handlers[0], 100042, e);
        } catch (BusinessException e) {
            AppUtils.sendMessage(handlers[0], 100003, e.getCode());
            e.printStackTrace();
        } catch (ApiException e) {
            AppUtils.sendMessage(handlers[0], 100005, e.getCode());
            e.printStackTrace();
        } catch (Exception e) {
            AppUtils.sendMessage(handlers[0], 100006, e.getMessage());
            e.printStackTrace();
        }
        return null;
    }
}
