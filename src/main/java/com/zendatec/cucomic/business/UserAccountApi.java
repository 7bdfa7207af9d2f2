/*
 * Client for account endpoints: requesting an SMS verification code, registering, logging in,
 * changing or resetting a password, updating the profile and reading the profile. Every public
 * method follows one order. It fails with BusinessException when NetworkUtil reports state 3,
 * fails with ApiException when LinkIdChecker cannot ensure a link id, and calls initUrls() to
 * create the shared httpRequester. It then fills a per-call parameter map plus a common map of
 * spid, password, timestamp and sourcetype, parses the JSON with Gson and raises ApiException for
 * any non-zero code. Passwords are put into the request only after DigestUtil.sha and Base64
 * encoding. When CuComicApplication.instance.enabled is true, every method except getUserInfo
 * skips the request and parses JSON built locally by successResponseJson or mockLoginJson.
 */
package com.zendatec.cucomic.business;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.business.entity.ResponseBaseInfo;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.business.net.NetworkUtil;
import com.zendatec.cucomic.entity.UserInfo;
import com.zendatec.cucomic.entity.UserLoginInfo;
import com.zendatec.cucomic.error.ApiException;
import com.zendatec.cucomic.util.DateUtils2;
import com.zendatec.cucomic.util.DigestUtil;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class UserAccountApi {

	private Context context;

	/**
	 * Null until initUrls() first runs; each public method calls initUrls() before using it.
	 */
	private NetworkUtil httpRequester = null;

	private String authUrl;
	private String sendSmsCodeUrl;
	private String registerUrl;
	private String loginUrl;
	private String changePasswordUrl;
	private String resetUserInfoUrl;
	private String logoffUrl;
	private String resetPasswordUrl;
	private String getUserInfoUrl;

	public UserAccountApi(Context context) {
		this.context = context;
	}

	/**
	 * Serializes a ResponseBaseInfo whose code is "0", so the caller's code check passes and the
	 * method returns normally.
	 */
	private String successResponseJson()
	{
		ResponseBaseInfo info = new ResponseBaseInfo();
		info.setCode("0");
		info.setDesc("success");
		info.setLinkId("124567890");
		
		Gson gson = new Gson();
		String responseJson = gson.toJson(info);
		return responseJson;
	}
	
	/**
	 * Produces a UserLoginInfo JSON with code "0" and a filled UserInfo, so login() can parse it
	 * exactly like a server reply and return a non-null user.
	 */
	private String mockLoginJson()
	{
		UserLoginInfo info = new UserLoginInfo();
		info.setCode("0");
		info.setDesc("success");
		info.setLinkId("124567890");
		
		UserInfo user = new UserInfo();
		user.setPhone("13900000000");
		user.setUserId("7889556");
		user.setPhotoIndex(1);
		user.setNickName("好");
		user.setUserName("测试用户");
		user.setSourceType(1);
		user.setStatus(1);
		user.setSignName("傲娇 御姐");
		info.setUser(user);
		
		Gson gson = new Gson();
		String responseJson = gson.toJson(info);
		return responseJson;
	}
	
	/**
	 * 获取短信验证码
	 */
	public void sendSmsVerifyCode(String phone,int type)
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
		// The link id is read from the application's extra info, which ensureLinkId() has just
		// been required to succeed for.
		params.put("linkid", CuComicApplication.instance.getExtraInfo());
		params.put("phone", phone);
		params.put("type", String.valueOf(type));

		// Built inline with the four common keys; the timestamp is the current time as 14 digits,
		// year first and second last.
		HashMap<String, String> common = new HashMap<String, String>();
		common.put("spid", CuComicApplication.instance.getSpid());
		common.put("password", CuComicApplication.instance.getPassword());
		common.put("timestamp", DateUtils2.formatNow("yyyyMMddHHmmss"));
		common.put("sourcetype", CuComicApplication.instance.getSourceType());
		// post request
		String response;
		// With enabled set, no request is made and the locally built success JSON goes through the
		// same parsing below.
		if (CuComicApplication.instance.enabled) {
			response = successResponseJson();
		} else {
			response = httpRequester.post(context, sendSmsCodeUrl,
					params, common);
		}

		Gson gson = new Gson();
		ResponseBaseInfo info = gson.fromJson(response, ResponseBaseInfo.class);

		// A code of "0" means success; any other number, such as "1", throws ApiException with the
		// server's code and desc, and a non-numeric code throws NumberFormatException from
		// parseInt.
		if (Integer.parseInt(info.getCode()) != 0) {
			throw new ApiException(info.getCode(), info.getDesc());
		}
	}

	/**
	 * 注册用户
	 * 
	 * @param phone
	 * @param password
	 * @param smsVerifyCode
	 */
	public void register(String phone, String password, String smsVerifyCode)
			throws ApiException, BusinessException, NoSuchAlgorithmException {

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
		// The password is digested by DigestUtil.sha and the bytes are Base64 encoded; flag 0 is
		// Base64.DEFAULT, which ends the text with a line terminator, and that text is what is
		// sent as pwd.
		byte[] pbytes = DigestUtil.sha(password);

		String pwBase64 = Base64.encodeToString(pbytes, 0);
		params.put("linkid", CuComicApplication.instance.getExtraInfo());
		params.put("phone", phone);
		params.put("pwd", pwBase64);
		params.put("smsVerifyCode", smsVerifyCode);

		HashMap<String, String> common = new HashMap<String, String>();
		common.put("spid", CuComicApplication.instance.getSpid());
		common.put("password", CuComicApplication.instance.getPassword());
		common.put("timestamp", DateUtils2.formatNow("yyyyMMddHHmmss"));
		common.put("sourcetype", CuComicApplication.instance.getSourceType());
		// post request
		String response;
		if (CuComicApplication.instance.enabled) {
			response = successResponseJson();
		} else {
			// Same POST pattern as sendSmsVerifyCode, with the register URL and the hashed pwd.
			response = httpRequester.post(context, registerUrl, params,
					common);
		}

		Gson gson = new Gson();
		ResponseBaseInfo info = gson.fromJson(response, ResponseBaseInfo.class);

		if (Integer.parseInt(info.getCode()) != 0) {
			throw new ApiException(info.getCode(), info.getDesc());
		}
	}

	/**
	 * 登录
	 * 
	 * @param phone
	 * @param password
	 * @throws NoSuchAlgorithmException
	 */
	public UserInfo login(String phone, String password) throws ApiException,
			BusinessException, NoSuchAlgorithmException {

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

		byte[] pbytes = DigestUtil.sha(password);
		String pwBase64 = Base64.encodeToString(pbytes, 0);
		params.put("linkid", CuComicApplication.instance.getExtraInfo());
		params.put("phone", phone);
		params.put("pwd", pwBase64);

		HashMap<String, String> common = new HashMap<String, String>();
		common.put("spid", CuComicApplication.instance.getSpid());
		common.put("password", CuComicApplication.instance.getPassword());
		common.put("timestamp", DateUtils2.formatNow("yyyyMMddHHmmss"));
		common.put("sourcetype", CuComicApplication.instance.getSourceType());
		// post request
		String response;
		if (CuComicApplication.instance.enabled) {
			// In the enabled branch the reply comes from mockLoginJson(), which carries a user, so
			// getUser() below returns an object there.
			response = mockLoginJson();
		} else {
			response = httpRequester
					.post(context, loginUrl, params, common);
		}

		Gson gson = new Gson();
		// Parsed as UserLoginInfo rather than ResponseBaseInfo so that the nested user object is
		// kept.
		UserLoginInfo info = gson.fromJson(response, UserLoginInfo.class);

		if (Integer.parseInt(info.getCode()) != 0) {
			throw new ApiException(info.getCode(), info.getDesc());
		}

		// Returns only the nested user and drops the reply's code, desc and linkId; Gson leaves it
		// null if a successful reply has no user field.
		return info.getUser();
	}

	/**
	 * 修改密码
	 * 
	 * @param phone
	 * @param oldPassword
	 * @param newPassword
	 * @throws NoSuchAlgorithmException
	 */
	public void changePassword(String phone, String oldPassword,
			String newPassword) throws ApiException, BusinessException,
			NoSuchAlgorithmException {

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
		// Old and new passwords are encoded the same way as login's pwd; the old one is sent as
		// pwd and the new one as newpwd.
		byte[] pbytes_old = DigestUtil.sha(oldPassword);
		String pwBase64_old = Base64.encodeToString(pbytes_old, 0);

		byte[] pbytes_new = DigestUtil.sha(newPassword);
		String pwBase64_new = Base64.encodeToString(pbytes_new, 0);

		params.put("linkid", CuComicApplication.instance.getExtraInfo());
		params.put("phone", phone);
		params.put("pwd", pwBase64_old);
		params.put("newpwd", pwBase64_new);

		HashMap<String, String> common = new HashMap<String, String>();
		common.put("spid", CuComicApplication.instance.getSpid());
		common.put("password", CuComicApplication.instance.getPassword());
		common.put("timestamp", DateUtils2.formatNow("yyyyMMddHHmmss"));
		common.put("sourcetype", CuComicApplication.instance.getSourceType());
		// post request
		String response;
		if (CuComicApplication.instance.enabled) {
			response = successResponseJson();
		} else {
			response = httpRequester.post(context, changePasswordUrl,
					params, common);
		}

		Gson gson = new Gson();
		ResponseBaseInfo info = gson.fromJson(response, ResponseBaseInfo.class);

		if (Integer.parseInt(info.getCode()) != 0) {
			throw new ApiException(info.getCode(), info.getDesc());
		}
	}

	/**
	 * resetPassword 密码重置
	 * 
	 * @param phone
	 * @param newPassword
	 * @param verifycode
	 */
	public void resetPassword(String phone, String newPassword,
			String verifycode) throws ApiException, BusinessException,
			NoSuchAlgorithmException {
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
		// Only the new password is encoded; instead of an old password, the SMS verification code
		// is sent as smsVerifyCode.
		byte[] pbytes_new = DigestUtil.sha(newPassword);
		String pwBase64_new = Base64.encodeToString(pbytes_new, 0);

		params.put("linkid", CuComicApplication.instance.getExtraInfo());
		params.put("phone", phone);
		params.put("pwd", pwBase64_new);
		params.put("smsVerifyCode", verifycode);

		HashMap<String, String> common = new HashMap<String, String>();
		common.put("spid", CuComicApplication.instance.getSpid());
		common.put("password", CuComicApplication.instance.getPassword());
		common.put("timestamp", DateUtils2.formatNow("yyyyMMddHHmmss"));
		common.put("sourcetype", CuComicApplication.instance.getSourceType());
		// post request
		String response;
		if (CuComicApplication.instance.enabled) {
			response = successResponseJson();
		} else {
			response = httpRequester.post(context, resetPasswordUrl,
					params, common);
		}

		Gson gson = new Gson();
		ResponseBaseInfo info = gson.fromJson(response, ResponseBaseInfo.class);

		if (Integer.parseInt(info.getCode()) != 0) {
			throw new ApiException(info.getCode(), info.getDesc());
		}
	}

	/**
	 * 修改用户信息
	 * 
	 * @param phone
	 * @param userName
	 * @param photoIndex
	 */
	public void resetUserInfo(String phone, String nickName, String signName,
			String userName, int photoIndex) throws ApiException,
			BusinessException {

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
		params.put("phone", phone);

		// Each profile text field is optional: a null or empty string leaves its key out, so only
		// the supplied fields reach the server.
		if (!TextUtils.isEmpty(nickName)) {
			params.put("nickName", nickName);
		}
		if (!TextUtils.isEmpty(signName)) {
			params.put("signName", signName);
		}
		if (!TextUtils.isEmpty(userName)) {
			params.put("userName", userName);
		}
		// -1 means leave the avatar index out; any other value, including 0, is sent, e.g. 3
		// becomes "3".
		if (photoIndex != -1) {
			params.put("photoIndex", String.valueOf(photoIndex));
		}

		// Here the common map comes from RequestParams.buildCommonParams() rather than being built
		// inline as in the other methods.
		HashMap<String, String> commonParams = RequestParams.buildCommonParams();
		// post request
		String response;
		if (CuComicApplication.instance.enabled) {
			response = successResponseJson();
		} else {
			response = httpRequester.post(context, resetUserInfoUrl,
					params, commonParams);
		}

		Gson gson = new Gson();
		ResponseBaseInfo info = gson.fromJson(response, ResponseBaseInfo.class);

		if (Integer.parseInt(info.getCode()) != 0) {
			throw new ApiException(info.getCode(), info.getDesc());
		}
	}


	/**
	 * getUser
	 * 
	 * @param phone
	 * @throws ApiException
	 * @throws BusinessException
	 * @return ：UserInfo
	 */
	public UserInfo getUserInfo(String phone) throws ApiException,
			BusinessException {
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
		params.put("phone", phone);

		// This method has no enabled branch, so the GET below always goes through httpRequester,
		// even when enabled is set.
		HashMap<String, String> common = new HashMap<String, String>();
		common.put("spid", CuComicApplication.instance.getSpid());
		common.put("password", CuComicApplication.instance.getPassword());
		common.put("timestamp", DateUtils2.formatNow("yyyyMMddHHmmss"));
		common.put("sourcetype", CuComicApplication.instance.getSourceType());
		// get request
		String response = httpRequester.get(context, getUserInfoUrl,
				params, common);

		Gson gson = new Gson();
		UserLoginInfo info = gson.fromJson(response, UserLoginInfo.class);

		if (Integer.parseInt(info.getCode()) != 0) {
			throw new ApiException(info.getCode(), info.getDesc());
		}
		// Like login(), returns just the nested user, which may be null if the reply has no user
		// field.
		return info.getUser();
	}

	/**
	 * Creates httpRequester once per instance; the URL fields are set to the same constant values
	 * on every call.
	 */
	private void initUrls() {
		if (httpRequester == null) {
			httpRequester = new NetworkUtil();
		}

		// 认证
		authUrl = "http://api.example/V2/userServices/auth.json";
		// 获取手机验证码 
		sendSmsCodeUrl = "http://api.example/V2/userServices/sendSmsVerifyCode.json";
		// 注册
		registerUrl = "http://api.example/V2/userServices/register.json";
		// 登录
		loginUrl = "http://api.example/V2/userServices/login.json";
		// 修改密码
		changePasswordUrl = "http://api.example/V2/userServices/changePassword.json";
		// 修改用户资料
		resetUserInfoUrl = "http://api.example/V2/userServices/resetUserInfo.json";
		// 用户注销 
		logoffUrl = "http://api.example/V2/userServices/userLogoff.json";
		// 密码重置
		resetPasswordUrl = "http://api.example/V2/userServices/resetPassword.json";
		// 获取用户信息
		getUserInfoUrl = "http://api.example/V2/userServices/getUserInfo.json";
	}
}
