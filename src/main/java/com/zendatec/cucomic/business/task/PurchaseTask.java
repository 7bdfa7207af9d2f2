/*
 * Confirms a purchase in the background. requestPurchase passes user, session, product, price,
 * count and pay type to OrderApi.uplinkConfirm. When that call returns without throwing, it posts
 * code 100043 with no payload to the first Handler. Messages go through the payment SDK's
 * HandlerUtil rather than AppUtils.
 */
package com.zendatec.cucomic.business.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.torletec.gpay.sdk.util.HandlerUtil;
import com.zendatec.cucomic.business.OrderApi;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.error.ApiException;

public class PurchaseTask extends AsyncTask<Handler, Object, Object> {
    private Context context;
    private String userId;
    private String sessionId;
    private String productId;
    private float price;
    private int count;
    private int payType;

    @Override
    protected Object doInBackground(Handler... params) {
        return requestPurchase((Handler[]) params);
    }

    public PurchaseTask(Context context, String userId, String sessionId, String productId,
                        float price, int count, int payType) {
        this.context = context;
        this.userId = userId;
        this.sessionId = sessionId;
        this.productId = productId;
        this.price = price;
        this.count = count;
        this.payType = payType;
    }

    /**
     * ApiException is caught before BusinessException here; they map to 100005 and 100003, each
     * carrying the exception's code. Any other exception maps to 100006 with its message. The
     * OrderApi is constructed outside the try, so exceptions from its constructor escape the task.
     */
    protected Object requestPurchase(Handler... params) {
        OrderApi order = new OrderApi(context);

        try {
            order.uplinkConfirm(userId, sessionId, productId, price, count, payType);
            HandlerUtil.sendMessage(params[0], 100043, null);
        } catch (ApiException e) {
            e.printStackTrace();
            HandlerUtil.sendMessage(params[0], 100005, e.getCode());
            
        } catch (BusinessException e) {
            e.printStackTrace();
            HandlerUtil.sendMessage(params[0], 100003, e.getCode());
        } catch (Exception e) {
            e.printStackTrace();
            HandlerUtil.sendMessage(params[0], 100006, e.getMessage());
        }

        return null;
    }
}
