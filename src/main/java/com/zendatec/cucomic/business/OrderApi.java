/*
 * Wraps three order endpoints: paging a user's order records, authorizing a product for a phone
 * number, and confirming an uplink order with a formatted price. Each public method runs the same
 * sequence. It rejects the call when NetworkUtil reports state 3, requires
 * LinkIdChecker.ensureLinkId() to succeed, and calls initUrls() so the shared networkChecker
 * exists. It then builds a form map keyed by linkid from the application's extra info, sends it
 * with the common parameters from RequestParams, and parses the JSON with Gson, turning any
 * non-zero code into an ApiException. The only state kept between calls is the lazily created
 * networkChecker and the URL fields.
 */
package com.zendatec.cucomic.business;

import android.content.Context;

import com.google.gson.Gson;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.business.entity.OrderRecordList;
import com.zendatec.cucomic.business.entity.ResponseBaseInfo;
import com.zendatec.cucomic.business.entity.UserProductAuthInfo;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.business.net.NetworkUtil;
import com.zendatec.cucomic.error.ApiException;

import java.text.DecimalFormat;
import java.util.HashMap;

public class OrderApi 
{
	/**
	 * Used for the network-state check, for LinkIdChecker and as the Context passed into every
	 * request.
	 */
	private Context context;
	
	private String ordersUrl;
	private String authUrl;
	private String uplinkConfirmUrl;
	
	/**
	 * Null on a fresh instance; created by the first initUrls() call and then reused by every
	 * later request through this object.
	 */
	private NetworkUtil networkChecker = null;
	
	public OrderApi(Context context)
	{
		this.context = context;
	}
	
	/**
	 * 获取用户订购记录
	 */
	public OrderRecordList getUserOrders(String phone, 
			String startTime,
			String endTime,
			int showNum,
			int pageNo) 
					throws ApiException, BusinessException{
		
		// checkNetwork (state 3: no network)
		if(NetworkUtil.getNetworkState(context)==3){
			throw new BusinessException(-1,"网络未连接");
		}
		
		// check linkid
		LinkIdChecker checker = new LinkIdChecker(context);
		// A false result stops the call before any parameters are built, so no endpoint is reached
		// without a link id in the application.
		boolean checkResult = checker.ensureLinkId();
		if(!checkResult)
		{
			throw new ApiException("参数错误");
		}
		
		// Must run before the request: it creates networkChecker, which would otherwise be null,
		// and sets ordersUrl.
		initUrls();

		// set params
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("linkid", CuComicApplication.instance.getExtraInfo());
		params.put("phone", phone);
		params.put("startTime", startTime);
		params.put("endTime", endTime);
		// Paging values are sent as decimal text, e.g. showNum 20 and pageNo 1 become "20" and
		// "1".
		params.put("showNum", String.valueOf(showNum));
		params.put("pageNo", String.valueOf(pageNo));

		RequestParams rParams = new RequestParams();
		HashMap<String,String>rPerparams = rParams.buildCommonParams();
		// get request
		String response = networkChecker.get(context, ordersUrl, params, rPerparams);
		
		Gson gson = new Gson();
		OrderRecordList info = gson.fromJson(response, OrderRecordList.class);

		// The code field must be a decimal string: "0" returns the parsed list, any other number
		// becomes an ApiException carrying the server's code and desc, and a non-numeric code
		// makes parseInt throw NumberFormatException.
		if (Integer.parseInt(info.getCode()) != 0) {
			throw new ApiException(info.getCode(), info.getDesc());
		}

		return info;
	}
	
	public UserProductAuthInfo authProduct(String phone,String productId) 
			throws ApiException, BusinessException {

		// checkNetwork (state 3: no network)
		if(NetworkUtil.getNetworkState(context)==3){
			throw new BusinessException(-1,"网络未连接");
		}
				
		// check linkid
		LinkIdChecker checker = new LinkIdChecker(context);
		boolean checkResult = checker.ensureLinkId();
		if(!checkResult)
		{
			throw new ApiException("参数错误");
		}
		
		initUrls();

		// set params
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("linkid", CuComicApplication.instance.getExtraInfo());
		params.put("phone", phone);
		params.put("productId", productId);

		RequestParams rParams = new RequestParams();
		HashMap<String,String>rPerparams = rParams.buildCommonParams();
		// post request
		String response = networkChecker.post(context, authUrl, params, rPerparams);

		Gson gson = new Gson();
		UserProductAuthInfo info = gson.fromJson(response, UserProductAuthInfo.class);

		if (Integer.parseInt(info.getCode()) != 0) {
			throw new ApiException(info.getCode(), info.getDesc());
		}

		return info;
	}
	
	
	public void uplinkConfirm(
			String phone,
			String productId,
			String clientSerialNumber,
			float price,
			int orderType,
			int channelType
			) 
			throws ApiException, BusinessException {

		// checkNetwork (state 3: no network)
		if(NetworkUtil.getNetworkState(context)==3){
			throw new BusinessException(-1,"网络未连接");
		}
				
		// check linkid
		LinkIdChecker checker = new LinkIdChecker(context);
		boolean checkResult = checker.ensureLinkId();
		if(!checkResult)
		{
			throw new ApiException("参数错误");
		}
		
		initUrls();
		
		// Fixed two-decimal pattern, so price 3f is sent as "3.00" and 12.5f as "12.50".
		DecimalFormat format = new DecimalFormat("0.00");
		String priceString = format.format(price);

		// set params
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("linkid", CuComicApplication.instance.getExtraInfo());
		params.put("phone", phone);
		params.put("productId", productId);
		params.put("clientSerialNumber", clientSerialNumber);
		params.put("price", priceString);
		params.put("orderType", String.valueOf(orderType));
		params.put("channelType", String.valueOf(channelType));

		RequestParams rParams = new RequestParams();
		HashMap<String,String>rPerparams = rParams.buildCommonParams();
		// post request
		String response = networkChecker.post(context, uplinkConfirmUrl, params, rPerparams);

		Gson gson = new Gson();
		ResponseBaseInfo info = gson.fromJson(response, ResponseBaseInfo.class);

		// Nothing is returned; a normal return means the server answered with code 0.
		if (Integer.parseInt(info.getCode()) != 0) {
			throw new ApiException(info.getCode(), info.getDesc());
		}
	}
	
	
	private void initUrls()
	{
		// Only the requester is guarded so it is built once; the URL fields are reassigned with
		// the same values on every call.
		if(networkChecker==null)
		{
			networkChecker = new NetworkUtil();
		}
		
		ordersUrl = "http://api.example/V2/userServices/getUserOrders2.json";
		authUrl = "http://api.example/V2/billServices/auth.json";
		uplinkConfirmUrl = "http://api.example/V2/billServices/uplinkConfirm.json";
	}
}
