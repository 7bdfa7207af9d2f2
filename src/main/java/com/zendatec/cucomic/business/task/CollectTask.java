package com.zendatec.cucomic.business.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.CollectService;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.business.entity.CollectResultInfo;
import com.zendatec.cucomic.error.ApiException;
import com.zendatec.cucomic.util.AppUtils;

/**
 * Calls removeCollects for the link id and phone with the product ids and flag, posts the result to
 * the first handler and also returns it.
 */
public class CollectTask extends AsyncTask<Handler, Object, Object> {
	private CollectResultInfo collectResult;
	private Context context;
	private String phone;
	private String linkId;
	private String productIds;
	private boolean flag;

	@Override
	protected Object doInBackground(Handler... params) {
		return removeCollects(params);
	}

	public CollectTask(Context context, String phone, String linkId,
			String productIds, boolean flag) {
		this.context = context;
		this.phone = phone;
		this.linkId = linkId;
		this.productIds = productIds;
		this.flag = flag;
	}

	protected Object removeCollects(Handler... handlers) {

		try {
			CollectService collectService = new CollectService(context);
			// Argument order here is link id then phone; keep it matched to the service method.
			collectResult = collectService.removeCollects(linkId, phone,
					productIds, flag);
			AppUtils.sendMessage(handlers[0],
					100046, collectResult);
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
		// Returns the field, which stays null when the service call throws, since a task instance
		// runs only once.
		return collectResult;
	}
}
