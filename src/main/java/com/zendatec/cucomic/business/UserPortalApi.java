/*
 * Posts a phone number with device details to two portal endpoints and returns the link id from
 * each reply. Both methods gather the OS version, device model, local IP, network type and MAC
 * address through com.zendatec.cucomic.util.NetworkUtil, along with the current time. They then
 * parse a ResponseBaseInfo and raise ApiException on a non-zero code. initUserData runs without a
 * link id check, while logoutUser requires ensureLinkId() to succeed first. When enabled is set,
 * both parse MockResponses.buildBaseResponse() instead of posting.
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

public class UserPortalApi {
	
	private Context context;
	
	/**
	 * Created lazily by initUrls(); both public methods call it before posting.
	 */
	private NetworkUtil httpRequester = null;
	
	private String initUrl;
	private String logoutUrl;
	
	public UserPortalApi(Context context)
	{
		this.context = context;
	}
	
	/**
	 * 初始化用户数据
	 * @param phone
	 * @return 返回的linkid
	 * @throws ApiException
	 * @throws BusinessException
	 */
	public String initUserData(String phone)
			throws ApiException, BusinessException {

		// Here initUrls() runs before the parameters and the network check, whereas logoutUser
		// checks the network and link id first.
		initUrls();

		// set params
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		// channel and portal are fixed values, identical in logoutUser.
		params.put("channel", "1");
		params.put("portal", "2");
		params.put("os", com.zendatec.cucomic.util.NetworkUtil.getOsVersion());
		params.put("terminal", com.zendatec.cucomic.util.NetworkUtil.getDeviceModel());
		// Current time as 14 digits in yyyyMMddHHmmss order.
		params.put("time", DateUtils2.formatNow("yyyyMMddHHmmss"));
		params.put("ip", com.zendatec.cucomic.util.NetworkUtil.getLocalIpAddress(context));
		params.put("network", com.zendatec.cucomic.util.NetworkUtil.getNetworkType(context));
		params.put("mac", com.zendatec.cucomic.util.NetworkUtil.getMacAddress(context));

		// post request
		// state 3: no network
		if (NetworkUtil.getNetworkState(context) == 3) {
			throw new BusinessException(-1, "网络未连接");
		}
		String response;
		if(CuComicApplication.instance.enabled){
			response = MockResponses.buildBaseResponse();
		} else{
			// No common parameter map is passed (null), unlike the account and order calls.
			response = httpRequester.post(context, initUrl,
					params, null);
		}
		

		Gson gson = new Gson();
		ResponseBaseInfo info = gson.fromJson(response, ResponseBaseInfo.class);

		if (Integer.parseInt(info.getCode()) != 0) {
			throw new ApiException(info.getCode(), info.getDesc());
		}

		// Returns the reply's linkId field; Gson leaves it null if the reply lacks it.
		return info.getLinkId();
	}
	
	
	public String logoutUser(String phone) 
			throws ApiException, BusinessException {

		// state 3: no network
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
		// The key is spelled linkId here, while the account and order calls send linkid.
		params.put("linkId", CuComicApplication.instance.getExtraInfo());
		params.put("phone", phone);
		params.put("channel", "1");
		params.put("portal", "2");
		params.put("os", com.zendatec.cucomic.util.NetworkUtil.getOsVersion());
		params.put("terminal", com.zendatec.cucomic.util.NetworkUtil.getDeviceModel());
		params.put("time", DateUtils2.formatNow("yyyyMMddHHmmss"));
		params.put("ip", com.zendatec.cucomic.util.NetworkUtil.getLocalIpAddress(context));
		params.put("network", com.zendatec.cucomic.util.NetworkUtil.getNetworkType(context));
		params.put("mac", com.zendatec.cucomic.util.NetworkUtil.getMacAddress(context));

		// post request
		
		String response;
		if(CuComicApplication.instance.enabled){
			response = MockResponses.buildBaseResponse();
		} else{
			response = httpRequester.post(context, logoutUrl,
					params, null);
		}
		

		Gson gson = new Gson();
		ResponseBaseInfo info = gson.fromJson(response, ResponseBaseInfo.class);

		if (Integer.parseInt(info.getCode()) != 0) {
			throw new ApiException(info.getCode(), info.getDesc());
		}

		// Returns the linkId carried by the logout reply, the same way initUserData does.
		return info.getLinkId();
	}
	
	private void initUrls()
	{
		if(httpRequester==null)
		{
			httpRequester = new NetworkUtil();
		}
		
		this.initUrl = "http://portal.example/openapi/portalServices/v2/initUserData.json";
		this.logoutUrl = "http://portal.example/openapi/portalServices/v2/logoutUserData.json";
	}
}
