/*
 * Loads a user's order records in the background and posts them to the caller's Handler under code
 * 100041. requestOrderRecords may issue a second request based on the first response's total. It
 * then stamps paging values onto the list and keeps the list in the orders field. Failures go out
 * as codes 100003, 100005 and 100006 for BusinessException, ApiException and other exceptions,
 * each with the exception message.
 */
package com.zendatec.cucomic.business.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.zendatec.cucomic.business.OrderApi;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.business.entity.OrderRecordList;
import com.zendatec.cucomic.error.ApiException;
import com.zendatec.cucomic.util.AppUtils;

public class OrderRecordTask extends AsyncTask<Handler, Object, Object> {
    private Context context;
    private String userId;
    private String sessionId;
    private String keyWord;
    private int pageNum;
    private int pageSize;
    /**
     * Holds the last list received; it is replaced by the result of the second request when that
     * request runs.
     */
    private OrderRecordList orders;

    @Override
    protected Object doInBackground(Handler... params) {
        return requestOrderRecords((Handler[]) params);
    }

    public OrderRecordTask(Context context, String userId, String sessionId, String keyWord, int pageNum, int pageSize) {
        this.context = context;
        this.userId = userId;
        this.sessionId = sessionId;
        this.keyWord = keyWord;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    protected Object requestOrderRecords(Handler... params) {
        try {
            OrderApi api = new OrderApi(context);
            orders = api.getUserOrders(userId, sessionId, keyWord, pageNum, pageSize);
            // When the reported total exceeds pageNum, pageNum becomes the total and the list is
            // fetched again with a page size of 0. For example, pageNum 1, pageSize 10 and total 3
            // give a second call with 3 and 0, then setCurrentPage(10) and setPageNum(3).
            // Otherwise the first list is kept and pageNum is unchanged.
            if (orders.getTotal() > pageNum) {
                pageNum = orders.getTotal();
                orders = api.getUserOrders(userId, sessionId, keyWord, pageNum, 0);
            }
            orders.setCurrentPage(pageSize);
            orders.setPageNum(pageNum);
            AppUtils.sendMessage(params[0], 100041, orders);
        } catch (BusinessException e) {
            e.printStackTrace();
            AppUtils.sendMessage(params[0], 100003, e.getMessage());
        } catch (ApiException e) {
            e.printStackTrace();
            AppUtils.sendMessage(params[0], 100005, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.sendMessage(params[0], 100006, e.getMessage());
        }
        return null;
    }
}
