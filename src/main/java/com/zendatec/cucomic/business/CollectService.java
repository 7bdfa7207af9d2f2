/*
 * Talks to the server's user-store endpoints for one phone number: it lists stored items page by
 * page, removes items by product ids, and adds a list of records in one batch. Each public method
 * runs the same sequence. It refuses when NetworkUtil reports type 3, makes sure the application
 * holds a link id through LinkIdChecker, and calls initUrls so the shared NetworkUtil and endpoint
 * fields are ready. It then sends linkid and its own fields with RequestParams' common parameters
 * and maps the JSON reply with Gson. Replies are returned as parsed, without a check of their
 * result code.
 */
package com.zendatec.cucomic.business;

import android.content.Context;

import com.google.gson.Gson;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.business.entity.CollectInfoList;
import com.zendatec.cucomic.business.entity.CollectResultInfo;
import com.zendatec.cucomic.business.entity.RecordInfo;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.business.net.NetworkUtil;
import com.zendatec.cucomic.error.ApiException;

import java.util.HashMap;
import java.util.List;

public class CollectService{

	private Context context;
	/**
	 * Created lazily by initUrls and then reused by every later call on this instance.
	 */
	private NetworkUtil httpRequester = null;
	private String removeCollectUrl;
	private String addCollectUrl;
	private String getCollectUrl;

	public CollectService(Context context) {
		this.context = context;
	}

	/**
	 * Fetches one page of stored items; showNum and pageNo go to the server as decimal strings, so
	 * 20 and 1 become "20" and "1". The linkid sent is read from the application after
	 * ensureLinkId has run, so a freshly fetched id is used.
	 */
	public CollectInfoList getCollectList(String phone, String linkId, int showNum, int pageNo) throws ApiException, BusinessException {
		// Network type 3 ends the call before anything else, with the not-connected
		// BusinessException carrying code -1.
		if (NetworkUtil.getNetworkType(context) == 3) {
			throw new BusinessException(-1, "网络未连接");
		}
		
		LinkIdChecker linkIdChecker = new LinkIdChecker(context);
		// ensureLinkId may fetch and store a link id; false means none could be obtained, and that
		// is reported as an ApiException.
		if(!linkIdChecker.ensureLinkId()){
			throw new ApiException("参数错误");
		}
		// Must run before the request, because the URL fields and httpRequester stay null until
		// initUrls has run once.
		initUrls();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("linkid", CuComicApplication.instance.getExtraInfo());
		params.put("phone", phone);
		params.put("showNum", String.valueOf(showNum));
		params.put("pageNo", String.valueOf(pageNo));

		RequestParams rParams = new RequestParams();
		HashMap<String, String> commonParams = rParams.buildCommonParams();
		String result = httpRequester.request(context, getCollectUrl, params, commonParams);
		
		Gson gson = new Gson();
		// Gson returns null for an empty reply, so callers can receive null here.
		CollectInfoList resultList = gson.fromJson(result, CollectInfoList.class);
		return resultList;
	}

	/**
	 * Removes the stored items named by productIds, which is sent as one string exactly as given,
	 * and returns the parsed result without checking its code.
	 */
	public CollectResultInfo removeCollects(String linkId, String phone, String productIds, boolean isSubscription) throws ApiException, BusinessException {
		if (NetworkUtil.getNetworkType(context) == 3) {
			throw new BusinessException(-1, "网络未连接");
		}
		
		LinkIdChecker linkIdChecker = new LinkIdChecker(context);
		if(!linkIdChecker.ensureLinkId()){
			throw new ApiException("参数错误");
		}
		initUrls();
		Gson gson = new Gson();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("linkid", CuComicApplication.instance.getExtraInfo());
		params.put("phone", phone);
		params.put("productIds", productIds);

		RequestParams rParams = new RequestParams();
		HashMap<String, String> commonParams = rParams.buildCommonParams();
		
		String result = httpRequester.post(context, removeCollectUrl, params, commonParams);
		CollectResultInfo collectResult = gson.fromJson(result, CollectResultInfo.class);
		return collectResult;
	}

	/**
	 * Adds several records at once: the same Gson instance serializes the whole list into one JSON
	 * string under recordlist and then parses the reply.
	 */
	public CollectResultInfo addCollects(String linkId, String phone, List<RecordInfo> listRecord) throws ApiException, BusinessException {
		if (NetworkUtil.getNetworkType(context) == 3) {
			throw new BusinessException(-1, "网络未连接");
		}
		LinkIdChecker linkIdChecker = new LinkIdChecker(context);
		if(!linkIdChecker.ensureLinkId()){
			throw new ApiException("参数错误");
		}
		initUrls();
		Gson gson = new Gson();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("linkid", CuComicApplication.instance.getExtraInfo());
		params.put("phone", phone);
		params.put("recordlist", gson.toJson(listRecord));

		RequestParams rParams = new RequestParams();
		HashMap<String, String> commonParams = rParams.buildCommonParams();
		String result = httpRequester.post(context, addCollectUrl, params, commonParams);
		CollectResultInfo collectResult = gson.fromJson(result, CollectResultInfo.class);
		return collectResult;
	}

	/**
	 * Creates the NetworkUtil only on first use, but rewrites all three endpoint fields on every
	 * call.
	 */
	private void initUrls() {
		if (httpRequester == null) {
			httpRequester = new NetworkUtil();
		}
		this.getCollectUrl = "http://api.comicservice.example/V2/userServices/searchUserStore.json";
		this.removeCollectUrl = "http://api.comicservice.example/V2/userServices/delUserStore.json";
		this.addCollectUrl = "http://api.comicservice.example/V2/userServices/batchAddUserStore.json";
	}
	
}
