/*
 * Finds the image to show on the start page. getStartPageImage checks connectivity and the link
 * id, then requests the type 1 home page data, or builds a local sample when the application's
 * enabled flag is set. It rejects a non-zero code and returns the first suitable image URL, or an
 * empty string. The common parameter map comes from buildCommonParams, inherited from
 * RequestParams.
 */
package com.zendatec.cucomic.business;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.business.entity.StartPageInfo;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.business.net.NetworkUtil;
import com.zendatec.cucomic.error.ApiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StartPageLoader extends RequestParams {

	private Context context;
	private NetworkUtil httpRequester = null;
	private String startPageUrl;

	public StartPageLoader(Context context) {
		this.context = context;
	}

	/**
	 * Builds a reply shaped like the server's: code "0" and one type 1 entry with an image URL.
	 * Gson serializes it so the normal parsing path handles it. HomePage is an inner class, hence
	 * the startPageInfo.new form.
	 */
	private String mockStartPageJson() {
		StartPageInfo startPageInfo = new StartPageInfo();
		startPageInfo.setCode("0");
		startPageInfo.setDesc("success");
		StartPageInfo.HomePage homePage = startPageInfo.new HomePage();
		homePage.setType(1);
		homePage.setImgurl("http://img4q.duitang.com/uploads/item/201407" +
				"/02/20140702104819_cxxLz.jpeg");
		List<StartPageInfo.HomePage> datalists = new ArrayList<StartPageInfo.HomePage>();
		datalists.add(homePage);
		startPageInfo.setDatalist(datalists);
		return new Gson().toJson(startPageInfo);
	}

	public String getStartPageImage() throws ApiException, BusinessException {
		if (NetworkUtil.getNetworkType(context) == 3) {
			throw new BusinessException(-1, "网络未连接");
		}
		LinkIdChecker linkIdChecker = new LinkIdChecker(context);
		if (!linkIdChecker.ensureLinkId()) {
			throw new ApiException("参数错误");
		}
		initUrls();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("linkid", CuComicApplication.instance.getExtraInfo());
		// Type "1" is requested here and is also the only entry type the search below accepts.
		params.put("type", "1");

		HashMap<String, String> commonParams = buildCommonParams();

		String result;
		if (CuComicApplication.instance.enabled) {
			result = mockStartPageJson();
		} else {
			result = httpRequester.request(context, startPageUrl, params, commonParams);
		}
		Gson gson = new Gson();
		StartPageInfo response = gson.fromJson(result, StartPageInfo.class);
		// A null parse result skips both the code check and the search, so the method returns the
		// empty string.
		if (response != null && Integer.parseInt(response.getCode()) != 0) {
			throw new ApiException(response.getCode(), response.getDesc());
		}
		if (response != null) {
			// first type-1 page with an image wins
			for (StartPageInfo.HomePage page : response.getDatalist()) {
				if (!TextUtils.isEmpty(page.getImgurl())
						&& page.getType() == 1) {
					return page.getImgurl();
				}
			}
		}
		// An empty string means no type 1 entry had a non-empty image URL.
		return "";
	}

	private void initUrls() {
		if (httpRequester == null) {
			httpRequester = new NetworkUtil();
		}
		this.startPageUrl = "http://api.comicservice.example/V2/userServices/homepage.json";
	}
}
