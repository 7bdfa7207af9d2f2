/*
 * Builds a DownloadProductRequest from the stored context, works id, product type and request
 * records, and runs downloadProduct on the background thread. The response goes to the first
 * handler under a bare numeric message code. Failures map by exception type to connect, common or
 * other failure messages, each carrying the exception message. The task result is null whichever
 * path runs, so callers read the outcome only from the handler message.
 */
package com.zendatec.cucomic.business.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.DownloadProductRequest;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.business.entity.DownloadProductResp;
import com.zendatec.cucomic.business.entity.ReqRecordInfo;
import com.zendatec.cucomic.error.ApiException;
import com.zendatec.cucomic.util.AppUtils;

import java.util.List;

/**
 * Sends a download-product request for the works id, product type and request records, and posts
 * the response to the first handler.
 */
public class DownloadProductTask extends AsyncTask<Handler, Object, Object> {

	private Context context;
	private String worksId;
	private int productType;
	/**
	 * Passed to the request as given; this task does not copy or check it.
	 */
	private List<ReqRecordInfo> requests;

	@Override
	protected Object doInBackground(Handler... params) {
		return downloadProducts(params);
	}

	public DownloadProductTask(Context context, String worksId, int productType,
			List<ReqRecordInfo> requests) {
		this.context = context;
		this.worksId = worksId;
		this.productType = productType;
		this.requests = requests;

	}

	protected Object downloadProducts(Handler... handlers) {
		try {
			// A new request object is built on each run from the current field values.
			DownloadProductRequest downloadProductRequest = new DownloadProductRequest(
					context, worksId, productType, requests);
			DownloadProductResp downloadProductResp = downloadProductRequest
					.downloadProduct();
			AppUtils.sendMessage(handlers[0],
					100044, downloadProductResp);
		} catch (BusinessException e) {
			e.printStackTrace();
			AppUtils.sendMessage(handlers[0], BusinessMsg.MSG_CONNECT_FAIL,
					e.getMessage());
		} catch (ApiException e) {
			e.printStackTrace();
			AppUtils.sendMessage(handlers[0], BusinessMsg.MSG_COMMON_FAIL,
					e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.sendMessage(handlers[0], BusinessMsg.MSG_OTHER_FAIL,
					e.getMessage());
		}
		return null;
	}

}
