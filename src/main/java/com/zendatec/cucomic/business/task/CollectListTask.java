/*
 * Fetches one page of the collect list for a phone and link id through CollectService on a
 * background thread, posts it to the first handler passed to execute and also returns it as the
 * task result. The constructor only stores the request values. doInBackground hands the handler
 * array to loadCollectList, which makes the call and sends the message. A failure is posted as a
 * single message whose code depends on the exception type, and the handler array must hold at
 * least one entry.
 */
package com.zendatec.cucomic.business.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.CollectService;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.business.entity.CollectInfoList;
import com.zendatec.cucomic.error.ApiException;
import com.zendatec.cucomic.util.AppUtils;

public class CollectListTask extends AsyncTask<Handler, Object, Object> {
	/**
	 * Set only when getCollectList returns, so the task result is null after any failure.
	 */
	private CollectInfoList collectList;
	private Context context;
	private String phone;
	private String linkId;
	private int showNum;
	private int pageNo;

	@Override
	protected Object doInBackground(Handler... params) {
		return loadCollectList(params);
	}

	public CollectListTask(Context context, String phone, String linkId,
			int showNum, int pageNo) {
		this.context = context;
		this.phone = phone;
		this.linkId = linkId;
		this.showNum = showNum;
		this.pageNo = pageNo;
	}

	protected Object loadCollectList(Handler... handlers) {
		try {
			CollectService collectService = new CollectService(context);
			// Argument order here is phone then link id, the reverse of CollectTask and
			// CollectRecordsTask; keep it matched to the service method.
			collectList = collectService.getCollectList(phone, linkId,
					showNum, pageNo);

			// The success code is a bare number and the payload is the list object as the service
			// returned it.
			AppUtils.sendMessage(handlers[0],
					100045, collectList);
		} catch (BusinessException e) {
			AppUtils.sendMessage(handlers[0], BusinessMsg.MSG_CONNECT_FAIL,
					e.getMessage());
			e.printStackTrace();
		} catch (ApiException e) {
			AppUtils.sendMessage(handlers[0], BusinessMsg.MSG_COMMON_FAIL,
					e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.sendMessage(handlers[0], BusinessMsg.MSG_OTHER_FAIL,
					e.getMessage());
		}
		// Returns the fetched list on success, or null after a failure because the field is never
		// assigned on that path.
		return collectList;
	}

}
