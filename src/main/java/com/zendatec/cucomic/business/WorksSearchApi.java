/*
 * Looks up works by name or by filter fields and fetches hot search words, each returning the
 * parsed Gson entity. All three public methods share the order of steps. They reject state 3,
 * require LinkIdChecker.ensureLinkId(), and call initUrls() to create httpRequester before
 * building their params. They then either read JSON from MockResponses when enabled is set or call
 * the server, and finally raise ApiException for any non-zero code. The two searches send GET with
 * a common map of spid, password, timestamp and sourcetype; hot words go by POST with no common
 * map.
 */
package com.zendatec.cucomic.business;

import android.content.Context;

import com.google.gson.Gson;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.business.cache.MockResponses;
import com.zendatec.cucomic.business.entity.SearchHotWordsInfo;
import com.zendatec.cucomic.business.entity.WorksInfoList;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.business.net.NetworkUtil;
import com.zendatec.cucomic.error.ApiException;
import com.zendatec.cucomic.util.DateUtils2;

import java.util.HashMap;

public class WorksSearchApi{

	private Context context;
	private String worksSearchUrl;

	/**
	 * Null until the first initUrls() call; afterwards shared by all three methods.
	 */
	private NetworkUtil httpRequester = null;

	private String searchWorksByOtherUrl;
	private String authUrl;
	private String allWorksNameUrl;
	private String resWorkTypeUrl;
	private String maxNumUrl;
	private String hotWordsUrl;

	public WorksSearchApi(Context context) {
		this.context = context;
	}

	/**
	 * searchByName
	 * 
	 * @param name
	 * @param extname
	 * @throws ApiException
	 * @throws BusinessException
	 * @return ：WorksInfoList
	 */
	public WorksInfoList searchWorks(
			String name,
			String extname,
			int workstype,
			int shownum,
			int pageno)
			throws ApiException, BusinessException {

		// checkNetwork (state 3: no network)
		if (NetworkUtil.getNetworkState(context) == 3) {
			throw new BusinessException(-1, "网络未连接");
		}

		// check linkid
		LinkIdChecker checker = new LinkIdChecker(context);
		boolean checkResult = checker.ensureLinkId();
		if (!checkResult) {
			throw new ApiException("参数错误");
		}

		initUrls();
		
		// set params
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("linkid", CuComicApplication.instance.getExtraInfo());
		params.put("name", name);
		// Paging and type values are sent as decimal text, e.g. shownum 10 and pageno 1 become
		// "10" and "1".
		params.put("showNum", String.valueOf(shownum));
		params.put("pageNo", String.valueOf(pageno));
		params.put("workstype", String.valueOf(workstype));

		// Common map built inline: the current time is formatted as 14 digits, year through
		// second.
		HashMap<String,String> commonParams = new HashMap<String,String>();
		commonParams.put("spid", CuComicApplication.instance.getSpid());
		commonParams.put("password", CuComicApplication.instance.getPassword());
		commonParams.put("timestamp", DateUtils2.formatNow("yyyyMMddHHmmss"));
		commonParams.put("sourcetype", CuComicApplication.instance.getSourceType());

		// get request
		String response;
		if (CuComicApplication.instance.enabled) {
			// With enabled set, the list JSON from MockResponses.buildWorksListResponse() is
			// parsed instead of calling the server.
			response = MockResponses.buildWorksListResponse();
		} else {
			response = httpRequester.get(context, worksSearchUrl,
					params, commonParams);
		}

		Gson gson = new Gson();
		WorksInfoList info = gson.fromJson(response, WorksInfoList.class);

		// "0" returns the list; any other numeric code throws ApiException with the server's code
		// and desc, and a non-numeric code throws NumberFormatException.
		if (Integer.parseInt(info.getCode()) != 0) {
			throw new ApiException(info.getCode(), info.getDesc());
		}

		return info;
	}

	public WorksInfoList searchWorksByOther(
			String area,
			String type,
			String serial,
			String date,
			int isChage,
			int worktype,
			int shownum,
			int pageno)
			throws ApiException, BusinessException {

		// checkNetwork (state 3: no network)
		if (NetworkUtil.getNetworkState(context) == 3) {
			throw new BusinessException(-1, "网络未连接");
		}

		// check linkid
		LinkIdChecker checker = new LinkIdChecker(context);
		boolean checkResult = checker.ensureLinkId();
		if (!checkResult) {
			throw new ApiException("参数错误");
		}

		initUrls();

		// set params
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("linkid", CuComicApplication.instance.getExtraInfo());
		// Null filters are sent as empty strings rather than left out, so all four filter keys are
		// always present; e.g. area null gives valid_Area "".
		params.put("valid_Area", (area==null)?"":area);
		params.put("work_Type",(type==null)?"":type);
		params.put("serial_State", (serial==null)?"":serial);
		params.put("play_Date", (date==null)?"":date);
		// The isChage argument is sent under the key isCharge.
		params.put("isCharge", String.valueOf(isChage));
		params.put("showNum", String.valueOf(shownum));
		params.put("pageNo", String.valueOf(pageno));
		params.put("workstype", String.valueOf(worktype));
		
		HashMap<String,String> commonParams = new HashMap<String,String>();
		commonParams.put("spid", CuComicApplication.instance.getSpid());
		commonParams.put("password", CuComicApplication.instance.getPassword());
		commonParams.put("timestamp", DateUtils2.formatNow("yyyyMMddHHmmss"));
		commonParams.put("sourcetype", CuComicApplication.instance.getSourceType());
		// get request
		String response;
		if (CuComicApplication.instance.enabled) {
			// In enabled mode, the JSON depends only on context and worktype; the filter values
			// are not consulted.
			response = MockResponses.loadResourceJson(context, worktype);
		} else {
			response = httpRequester.get(context, searchWorksByOtherUrl,
					params, commonParams);
		}

		Gson gson = new Gson();
		WorksInfoList info = gson.fromJson(response, WorksInfoList.class);

		if (Integer.parseInt(info.getCode()) != 0) {
			throw new ApiException(info.getCode(), info.getDesc());
		}

		return info;
	}

	
	public SearchHotWordsInfo getHotWords(int hotType)
			throws ApiException, BusinessException {

		// checkNetwork (state 3: no network)
		if (NetworkUtil.getNetworkState(context) == 3) {
			throw new BusinessException(-1, "网络未连接");
		}

		// check linkid
		LinkIdChecker checker = new LinkIdChecker(context);
		boolean checkResult = checker.ensureLinkId();
		if (!checkResult) {
			throw new ApiException("参数错误");
		}

		initUrls();

		// set params
		HashMap<String, String> params = new HashMap<String, String>();
		// The key is spelled linkId here, as in the portal calls, not linkid as in the two
		// searches.
		params.put("linkId", CuComicApplication.instance.getExtraInfo());
		params.put("hotType", String.valueOf(hotType));

		// post request
		String response;
		if (CuComicApplication.instance.enabled) {
			// Uses the same loadResourceJson helper as the filter search, this time given hotType.
			response = MockResponses.loadResourceJson(context, hotType);
		} else {
			// POST with a null common map, unlike the two GET searches.
			response = httpRequester.post(context, hotWordsUrl,
					params, null);
		}

		Gson gson = new Gson();
		SearchHotWordsInfo info = gson.fromJson(response, SearchHotWordsInfo.class);

		// Same code check: anything other than "0" becomes an ApiException.
		if (Integer.parseInt(info.getCode()) != 0) {
			throw new ApiException(info.getCode(), info.getDesc());
		}

		return info;
	}

	/**
	 * Only httpRequester is guarded against re-creation; the URL fields are reassigned with the
	 * same values each call, and hotWordsUrl points at the portal host, not the API host the
	 * searches use.
	 */
	private void initUrls() {
		if (httpRequester == null) {
			httpRequester = new NetworkUtil();
		}

		worksSearchUrl = "http://api.example/V2/workResServices/searchWorksRes.json";
		searchWorksByOtherUrl = "http://api.example/V2/workResServices/searchWorksResByother.json";

		authUrl = "http://api.example/V2/userServices/auth.json";
		allWorksNameUrl = "http://api.example/V2/workResServices/getAllworksname.json";
		resWorkTypeUrl = "http://api.example/V2/workResServices/searchResWorkType.json";
		maxNumUrl = "http://api.example/workResServices/getworksMaxNum.json";
		hotWordsUrl = "http://portal.example/openapi/portalServices/v2/getHotword.json";
	}
}
