/*
 * Sends login, SMS and content-authorization requests as HTTP POSTs and returns the link id
 * carried in each JSON reply. Each public method checks the network state and builds a query map
 * plus a header map of spid, password, timestamp and sourcetype taken from the application
 * instance. It then posts through NetworkUtil, parses the reply into ResponseBaseInfo with Gson
 * and throws CommonException when the reply's code is not 0. getParamInfo must run before posting,
 * because it creates the NetworkUtil helper and sets the URL fields.
 */
package com.zendatec.cucomic.business;

import android.content.Context;

import com.google.gson.Gson;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.business.entity.ResponseBaseInfo;
import com.zendatec.cucomic.business.net.NetworkUtil;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.error.ApiException;
import com.zendatec.cucomic.exception.CommonException;
import com.zendatec.cucomic.util.DateUtils2;

import java.util.HashMap;

/**
 * 用户管理接口实现类
 */
public class ClientUserManager
{
	private NetworkUtil mHttpBase = null;
	private Context    mContext  = null;

	/**
	 * These URL fields are assigned on each getParamInfo call; each public method reads one of
	 * them.
	 */
	private String     mstrUserLoginURL;
	private String     mstrSendSMSURL;
	private String     mstrAuthURL;

	public ClientUserManager(Context aContext)
	{
		mContext = aContext;
	}

	/**
	 * Builds a ResponseBaseInfo with code "0", desc "success" and a fixed link id, then serializes
	 * it with Gson; parsing that text passes the code check and yields that link id.
	 */
	private String getFakeJson()
	{
		ResponseBaseInfo aRespInfo = new ResponseBaseInfo();

		aRespInfo.setCode("0");
		aRespInfo.setDesc("success");
		aRespInfo.setLinkId("124567890");
		
		Gson gson = new Gson();
		return gson.toJson(aRespInfo);
	}
	
	/**
	 * 用户登陆
	 * @param paramPhone String 用户的手机或者手机号码
	 * @param paramVerifyCode String 短信验证码
	 * @return String 返回用户会话ID
	 * @throws BusinessException 网络状态未连接 
	 * @throws CommonException 参数错误信息
	 */
	public String userLogin(String paramPhone,
			                String paramVerifyCode) throws BusinessException,ApiException,CommonException
	{
		// 3 : 网络未连接
		if(NetworkUtil.getNetworkState(mContext) == 3)
		{
			throw new BusinessException(-1, "网络未连接");
		}
		// Login and SMS both need a usable link id before anything is sent; userContentAuth does
		// not make this check.
		if(!(new GetLinkId(mContext)).getLinkIdIsOK())
		{
			throw new CommonException("参数错误");
		}
		getParamInfo();
		HashMap<String,String> aParamMap = new HashMap<String, String>();
		// This class sends the link id under the key linkId, while the search requests use linkid.
		aParamMap.put("linkId", CuComicApplication.instance.getExtraInfo());
		aParamMap.put("phone", paramPhone);
		aParamMap.put("code", paramVerifyCode);
		HashMap<String,String> aHeaderMap = new HashMap<String, String>();
		aHeaderMap.put("spid", (CuComicApplication.instance.getSpid()));
		aHeaderMap.put("password", (CuComicApplication.instance.getPassword()));
		aHeaderMap.put("timestamp", DateUtils2.formatNow("yyyyMMddHHmmss"));
		aHeaderMap.put("sourcetype", (CuComicApplication.instance.getSourceType()));

		// The reply is parsed only after post returns its text; the same Gson step and code check
		// follow in every method here.
		String strResult = mHttpBase.post(mContext, mstrUserLoginURL, aParamMap,aHeaderMap);
		
		Gson gson = new Gson();
		ResponseBaseInfo aRespInfo = gson.fromJson(strResult, ResponseBaseInfo.class);

		// 检查返回数据是错误码
		if (Integer.parseInt(aRespInfo.getCode()) != 0)
		{
			throw new CommonException(aRespInfo.getCode(), aRespInfo.getDesc());
		}

		// The value returned is the reply's link id field, which is not a separate session token.
		return aRespInfo.getLinkId();
	}
	
	/**
	 * 发送短信
	 * @param paramPhone String 用户的手机号码
	 * @param paramSMSContent String 短信内容  如：验证码：2103 
	 * @return String 返回session
	 * @throws BusinessException 网络状态未连接 
	 * @throws CommonException 参数错误信息
	 */
	public String userSendSMS(String paramPhone,
			                        String paramSMSContent) throws BusinessException,ApiException,CommonException
	{
		if(NetworkUtil.getNetworkState(mContext) == 3)
		{
			throw new BusinessException(-1, "网络未连接");
		}
		if(!(new GetLinkId(mContext)).getLinkIdIsOK())
		{
			throw new CommonException("参数错误");
		}
		
		getParamInfo();
		HashMap<String,String> aParamMap = new HashMap<String, String>();
		// Same link id and header set as login; only the phone and the message content differ in
		// the body.
		aParamMap.put("linkId", CuComicApplication.instance.getExtraInfo());
		aParamMap.put("phone", paramPhone);
		aParamMap.put("content", paramSMSContent);


		HashMap<String,String> aHeaderMap = new HashMap<String, String>();
		aHeaderMap.put("spid", (CuComicApplication.instance.getSpid()));
		aHeaderMap.put("password", (CuComicApplication.instance.getPassword()));
		aHeaderMap.put("timestamp", DateUtils2.formatNow("yyyyMMddHHmmss"));
		aHeaderMap.put("sourcetype", (CuComicApplication.instance.getSourceType()));

		String strResult = "";

		strResult = mHttpBase.post(mContext, mstrSendSMSURL, aParamMap,aHeaderMap);


		Gson gson = new Gson();
		ResponseBaseInfo aRespInfo = gson.fromJson(strResult, ResponseBaseInfo.class);

		// 检查返回数据是错误码
		if (Integer.parseInt(aRespInfo.getCode()) != 0)
		{
			throw new CommonException(aRespInfo.getCode(), aRespInfo.getDesc());
		}

		return aRespInfo.getLinkId();
	}
	
	/**
	 * 用户授权认证
	 * @param paramPhone
	 * @param paramWorkID
	 * @param paramContentID
	 * @param paramWorkType
	 * @return String 返回session
	 * @throws BusinessException 网络状态未连接 
	 * @throws CommonException 参数错误信息
	 */
	public String userContentAuth(String paramPhone,
            						String paramWorkID,
            						String paramContentID,
            						int paramWorkType) throws BusinessException,ApiException,CommonException
	{
		// The work type is checked first, so any value other than 1 or 2, such as 3, fails with
		// CommonException before the network state is even read.
		if(paramWorkType != 1 && paramWorkType != 2)
		{
			throw new CommonException("参数错误");
		}
		if(NetworkUtil.getNetworkState(mContext) == 3)
		{
			throw new BusinessException(-1, "网络未连接");
		}
		
		getParamInfo();
		HashMap<String,String> aParamMap = new HashMap<String, String>();
		aParamMap.put("linkId", CuComicApplication.instance.getExtraInfo());
		aParamMap.put("phone", paramPhone);
		aParamMap.put("worksid", paramWorkID);
		aParamMap.put("contentid", paramContentID);
		aParamMap.put("workstype", String.valueOf(paramWorkType));
		
		HashMap<String,String> aHeaderMap = new HashMap<String, String>();
		aHeaderMap.put("spid", (CuComicApplication.instance.getSpid()));
		aHeaderMap.put("password", (CuComicApplication.instance.getPassword()));
		aHeaderMap.put("timestamp", DateUtils2.formatNow("yyyyMMddHHmmss"));
		aHeaderMap.put("sourcetype", (CuComicApplication.instance.getSourceType()));

		String strResult = "";

		strResult = mHttpBase.post(mContext, mstrAuthURL, aParamMap,aHeaderMap);


		Gson gson = new Gson();
		ResponseBaseInfo aRespInfo = gson.fromJson(strResult, ResponseBaseInfo.class);

		// 检查返回数据是错误码
		if (Integer.parseInt(aRespInfo.getCode()) != 0)
		{
			throw new CommonException(aRespInfo.getCode(), aRespInfo.getDesc());
		}

		// A zero code returns the link id; a code that is not numeric makes Integer.parseInt throw
		// NumberFormatException rather than CommonException.
		return aRespInfo.getLinkId();
	}
	
	/**
	 * 初始化参数信息
	 */
	private void getParamInfo()
	{
		// The helper is created once; the URL fields below are written again on every call with
		// the same values.
		if (null == mHttpBase)
		{
			mHttpBase = new NetworkUtil();
		}

		mstrUserLoginURL    = "http://203.0.113.34:9008/openapi/baseServices/login.json";
		mstrSendSMSURL      = "http://203.0.113.34:9008/openapi/baseServices/sendsms.json";
		mstrAuthURL         = "http://203.0.113.34:9008/openapi/userServices/auth.json";
		return;
	}
}
