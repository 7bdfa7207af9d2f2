/*
 * Sends user feedback text and a contact to the server, and returns silently unless the reply
 * carries a non-zero code. The parameters are built before the connectivity check. No link id
 * check is made, so linkid is whatever the application holds at that moment. When the
 * application's enabled flag is set, a canned success reply from MockResponses replaces the
 * network post.
 */
package com.zendatec.cucomic.business;

import android.content.Context;

import com.google.gson.Gson;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.business.cache.MockResponses;
import com.zendatec.cucomic.business.entity.ResponseBaseInfo;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.business.net.NetworkUtil;
import com.zendatec.cucomic.error.ApiException;
import com.zendatec.cucomic.util.DateUtils2;

import java.util.HashMap;

public class FeedbackSender {

	private Context context;
	private NetworkUtil httpRequester = null;
	private String feedbackUrl;

	public FeedbackSender(Context context) {
		this.context = context;
	}

	public void sendFeedback(String content, String contact) throws ApiException, BusinessException {
		initUrls();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("linkid", CuComicApplication.instance.getExtraInfo());
		params.put("content", content);
		// The contact argument goes out under the key contract_code.
		params.put("contract_code", contact);

		HashMap<String, String> commonParams = new HashMap<String, String>();
		commonParams.put("spid", CuComicApplication.instance.getSpid());
		commonParams.put("password", CuComicApplication.instance.getPassword());
		commonParams.put("timestamp", DateUtils2.formatNow("yyyyMMddHHmmss"));
		commonParams.put("sourcetype", CuComicApplication.instance.getSourceType());

		// Checked only after the maps are built; type 3 still stops the call before any post.
		if (NetworkUtil.getNetworkType(context) == 3) {
			throw new BusinessException(-1, "网络未连接");
		}
		String result;
		if (CuComicApplication.instance.enabled) {
			result = MockResponses.buildSuccessResponse();
		} else {
			result = httpRequester.post(context, feedbackUrl, params,
					commonParams);
		}
		Gson gson = new Gson();
		ResponseBaseInfo responseBaseInfo = gson.fromJson(result, ResponseBaseInfo.class);
		// Code 0 returns normally; any other numeric code becomes an ApiException carrying the
		// server's code and description.
		if (Integer.parseInt(responseBaseInfo.getCode()) != 0) {
			throw new ApiException(responseBaseInfo.getCode(), responseBaseInfo.getDesc());
		}
	}

	private void initUrls() {
		if (httpRequester == null) {
			httpRequester = new NetworkUtil();
		}
		this.feedbackUrl = "http://api.comicservice.example/V2/client/feedback.json";
	}
}
