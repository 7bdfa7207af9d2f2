/*
 * Builds a new CollectService on each run and passes it the stored link id, phone and record list.
 * Failures are split by exception type into connect, common and other failure messages, each
 * carrying the exception message. Because every catch ends the method, one message reaches the
 * handler per run.
 */
package com.zendatec.cucomic.business.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.CollectService;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.business.entity.CollectResultInfo;
import com.zendatec.cucomic.business.entity.RecordInfo;
import com.zendatec.cucomic.error.ApiException;
import com.zendatec.cucomic.util.AppUtils;

import java.util.List;

/**
 * Calls addCollects for the link id and phone with the given records, posts the result to the first
 * handler and also returns it.
 */
public class CollectRecordsTask extends AsyncTask<Handler, Object, Object> {
	/**
	 * Assigned only when addCollects returns normally, so the value returned after any failure is
	 * null.
	 */
	private CollectResultInfo collectResult;
	private Context context;
	private String phone;
	private String linkId;
	private List<RecordInfo> records;

	@Override
	protected Object doInBackground(Handler... params) {
		return collectRecords(params);
	}

	public CollectRecordsTask(Context context, String phone, String linkId,
			List<RecordInfo> records) {
		this.context = context;
		this.phone = phone;
		this.linkId = linkId;
		this.records = records;
	}

	protected Object collectRecords(Handler... handlers) {
		try {
			CollectService collectService = new CollectService(context);
			// Link id comes before phone in this call. The records list is passed through without
			// being copied or checked.
			collectResult = collectService.addCollects(linkId, phone,
					records);
			AppUtils.sendMessage(handlers[0],
					100047, collectResult);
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
		return collectResult;
	}

}
