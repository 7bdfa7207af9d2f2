/*
 * Performs payment for the given OrderRequest on a background thread and reports the outcome only
 * to the first Handler given to execute. Success posts the OrderResponse with tag 4. A
 * JSONException posts an ErrorInfo with code 10000011 and the message, and an ApiException posts
 * its own code and detail, both with tag 5. These tags differ from the query task's 0/1.
 */
package com.torletec.gpay.sdk.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.torletec.gpay.sdk.api.ApiClient;
import com.torletec.gpay.sdk.error.ErrorInfo;
import com.torletec.gpay.sdk.model.OrderRequest;
import com.torletec.gpay.sdk.model.OrderResponse;
import com.torletec.gpay.sdk.util.HandlerUtil;
import com.zendatec.net.ssl.ApiException;

import org.json.JSONException;

/**
 * 支付任务
 * 
 */
public class PayTask extends AsyncTask<Handler, Object, Object> {
	private Context context;
	private OrderRequest request;

	@Override
	protected Object doInBackground(Handler... params) {
		// Callers must pass at least one Handler, because runRequest reads handlers[0] on every
		// caught path.
		Handler[] hs = (Handler[]) params;
		return runRequest(hs);
	}

	public PayTask(Context ctx, OrderRequest request) {
		this.context = ctx;
		this.request = request;
	}

	protected Object runRequest(Handler... handlers) {
		// A new client is made for each run, using the context given at construction.
		ApiClient client = new ApiClient(context);
		try {
			OrderResponse resp = client.pay(request);
			HandlerUtil.sendMessage(handlers[0], 4,
					resp);
		} catch (JSONException e) {
			e.printStackTrace();
			HandlerUtil.sendMessage(handlers[0], 5,
					new ErrorInfo(10000011, e.getMessage()));
		} catch (ApiException e) {
			e.printStackTrace();
			HandlerUtil.sendMessage(
					handlers[0],
					5,
					new ErrorInfo(e.getCode(), e.getDetail()));
		}
		// Always null: outcomes travel only through the handler.
		return null;
	}
}
