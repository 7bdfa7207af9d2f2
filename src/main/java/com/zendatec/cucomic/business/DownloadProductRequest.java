/*
 * Asks the server to record a download of one works for the current user, sending the works id, a
 * product type and a list of requested records. The constructor fixes all request data.
 * downloadProduct then checks connectivity, ensures a link id, prepares the client, and builds the
 * parameters with the phone read through UserOrderFetcher. It posts them and turns a non-zero
 * reply code into an ApiException.
 */
package com.zendatec.cucomic.business;

import android.content.Context;

import com.google.gson.Gson;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.business.entity.DownloadProductResp;
import com.zendatec.cucomic.business.entity.ReqRecordInfo;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.business.net.NetworkUtil;
import com.zendatec.cucomic.error.ApiException;
import com.zendatec.cucomic.util.DateUtils2;
import com.zendatec.cucomic.util.UserOrderFetcher;

import java.util.HashMap;
import java.util.List;

public class DownloadProductRequest {
	/**
	 * Values callers can pass as productType; the class itself sends whatever int it was given.
	 */
	public static int TYPE_VIDEO = 11;
	public static int TYPE_COMIC = 12;
	private Context context;
	private NetworkUtil httpRequester = null;
	private String worksId;
	private int productType;
	private List<ReqRecordInfo> recordList;
	private String downloadUrl;

	public DownloadProductRequest(Context context, String worksId, int productType, List<ReqRecordInfo> recordList) {
		this.context = context;
		this.worksId = worksId;
		this.productType = productType;
		this.recordList = recordList;
	}

	public DownloadProductResp downloadProduct() throws ApiException, BusinessException {
		if (NetworkUtil.getNetworkType(context) == 3) {
			throw new BusinessException(-1, "网络未连接");
		}
		LinkIdChecker linkIdChecker = new LinkIdChecker(context);
		if (!linkIdChecker.ensureLinkId()) {
			throw new ApiException("参数错误");
		}
		// Must run before the post, because it creates httpRequester on first use and sets
		// downloadUrl.
		initClient();

		Gson gson = new Gson();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", UserOrderFetcher.getUserPhone(context));
		params.put("linkid", CuComicApplication.instance.getExtraInfo());
		params.put("worksId", worksId);
		params.put("productType", String.valueOf(productType));
		// The record list travels as one JSON string, so an empty list is sent as "[]".
		params.put("recordlist", gson.toJson(recordList));

		// The common parameters are assembled here from the application's spid, password and
		// source type, plus the current time formatted from year to second as a 14-digit string.
		HashMap<String, String> commonParams = new HashMap<String, String>();
		commonParams.put("spid", CuComicApplication.instance.getSpid());
		commonParams.put("password", CuComicApplication.instance.getPassword());
		commonParams.put("timestamp", DateUtils2.formatNow("yyyyMMddHHmmss"));
		commonParams.put("sourcetype", CuComicApplication.instance.getSourceType());

		String result = httpRequester.post(context, downloadUrl, params, commonParams);

		DownloadProductResp resp = gson.fromJson(result, DownloadProductResp.class);
		// Code 0 is the only success; a code that is not an integer makes parseInt throw
		// NumberFormatException instead of ApiException.
		if (Integer.parseInt(resp.getCode()) != 0) {
			throw new ApiException(resp.getCode(), resp.getDesc());
		}
		return resp;
	}

	private void initClient() {
		if (httpRequester == null) {
			httpRequester = new NetworkUtil();
		}
		this.downloadUrl = "http://api.comicservice.example/V2/userServices/downloadProduct.json";
	}
}
