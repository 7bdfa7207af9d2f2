/*
 * Obtains and releases a session link ID through the portal API. Both getSession and removeSession
 * build a map describing the device (phone, fixed channel "1" and portal "2", OS version, model,
 * timestamp, IP, network type and MAC) and post it after getParamInfo has lazily created
 * NetworkUtil and set the URLs. Each reply is parsed into ResponseBaseInfo, and its link ID is
 * returned unless the code is nonzero, which throws CommonException. When
 * CuComicApplication.instance.enabled is true, both methods read the same JsonStringTest string
 * instead of posting.
 */
package com.zendatec.cucomic.business;

import android.content.Context;

import com.google.gson.Gson;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.business.entity.ResponseBaseInfo;
import com.zendatec.cucomic.business.net.NetworkUtil;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.error.ApiException;
import com.zendatec.cucomic.business.test.JsonStringTest;
import com.zendatec.cucomic.exception.CommonException;
import com.zendatec.cucomic.utils.MobileDeviceInfoUtils;
import com.zendatec.cucomic.util.DateUtils2;

import java.util.HashMap;

public class ClientLinkID {
	private NetworkUtil mHttpBase = null;
	private String mstrGetSessionURL;
	private String mstrRemoveSessionURL;
	private Context mContext;

	public ClientLinkID(Context paramContext) {
		mContext = paramContext;
	}


	// 取sessionID
	public String getSession(String paramPhone) throws BusinessException, ApiException,
			CommonException {
		// No GetLinkId check here, since this call is the one that obtains a link ID; the device
		// details below are gathered even if the network check then fails.
		getParamInfo();
		HashMap<String, String> aParamMap = new HashMap<String, String>();
		aParamMap.put("phone", paramPhone);// 电话
		aParamMap.put("channel", "1");// 渠道号
		aParamMap.put("portal", "2");// 平台号
		aParamMap.put("os", MobileDeviceInfoUtils.getPhoneVersion());// 系统号
		aParamMap.put("terminal", MobileDeviceInfoUtils.getModel());// 设备号
		// Fourteen digits, year through seconds with no separators, taken when the map is built.
		aParamMap.put("time", DateUtils2.formatNow("yyyyMMddHHmmss"));// 访问时间
		aParamMap.put("ip", MobileDeviceInfoUtils.getLocalIP(mContext));// ip
		aParamMap.put("network",
				MobileDeviceInfoUtils.getNetworkTypeEx(mContext));// network
		aParamMap.put("mac", MobileDeviceInfoUtils.getMacAddress(mContext));// mac
		// 判断网络是否连接
		if (NetworkUtil.getNetworkState(mContext) == 3) {
			throw new BusinessException(-1, "网络未连接");
		}
		String strResult = null;
		if (CuComicApplication.instance.enabled) {
			strResult = JsonStringTest.getOrRemoveSessionJson();
		} else {
			strResult = mHttpBase.post(mContext, mstrGetSessionURL,
					aParamMap, null);
		}

		Gson gson = new Gson();
		ResponseBaseInfo aRespInfo = gson.fromJson(strResult,
				ResponseBaseInfo.class);
		// A nonzero code throws with the server's code and description; a null or non-numeric code
		// throws NumberFormatException instead.
		if (Integer.parseInt(aRespInfo.getCode()) != 0)
			throw new CommonException(aRespInfo.getCode(), aRespInfo.getDesc());
		// The link ID is handed to the caller; this class keeps no copy of it.
		return aRespInfo.getLinkId();

	}

	// 删除sessionID
	public String removeSession(String paramPhone) throws BusinessException, ApiException,
			CommonException {
		// Unlike getSession, the network check runs before anything else, followed by the link-id
		// check.
		if (NetworkUtil.getNetworkState(mContext) == 3) {
			throw new BusinessException(-1, "网络未连接");
		}
		if (!new GetLinkId(mContext).getLinkIdIsOK())
			throw new CommonException("参数错误");
		getParamInfo();
		HashMap<String, String> aParamMap = new HashMap<String, String>();
		// Sends the link ID the application currently holds as the session to remove.
		aParamMap.put("linkId", CuComicApplication.instance.getExtraInfo());
		aParamMap.put("phone", paramPhone);// 电话
		aParamMap.put("channel", "1");// 渠道号
		aParamMap.put("portal", "2");// 平台号
		aParamMap.put("os", MobileDeviceInfoUtils.getPhoneVersion());// 系统号
		aParamMap.put("terminal", MobileDeviceInfoUtils.getModel());// 设备号
		aParamMap.put("time", DateUtils2.formatNow("yyyyMMddHHmmss"));// 访问时间
		aParamMap.put("ip", MobileDeviceInfoUtils.getLocalIP(mContext));// ip
		aParamMap.put("network",
				MobileDeviceInfoUtils.getNetworkTypeEx(mContext));// network
		aParamMap.put("mac", MobileDeviceInfoUtils.getMacAddress(mContext));// mac

		String strResult = null;
		if (CuComicApplication.instance.enabled) {
			// Same canned string as getSession, so both methods parse the same reply in this mode.
			strResult = JsonStringTest.getOrRemoveSessionJson();
		} else {
			strResult = mHttpBase.post(mContext, mstrRemoveSessionURL,
					aParamMap, null);
		}

		Gson gson = new Gson();
		ResponseBaseInfo aRespInfo = gson.fromJson(strResult,
				ResponseBaseInfo.class);
		if (Integer.parseInt(aRespInfo.getCode()) != 0)
			throw new CommonException(aRespInfo.getCode(), aRespInfo.getDesc());
		return aRespInfo.getLinkId();

	}
	/**
	 * Builds NetworkUtil only when it is still null; both URLs are reset on every call.
	 */
	private void getParamInfo() {

		if (mHttpBase == null)
			mHttpBase = new NetworkUtil();
		mstrGetSessionURL = "http://203.0.113.1:9009/portalapi/openapi/services/userdateservice/initUserData";
		mstrRemoveSessionURL = "http://203.0.113.1:9009/portalapi/openapi/services/userdateservice/logoutUserData";
	}
}
