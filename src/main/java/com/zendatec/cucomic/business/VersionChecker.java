/*
 * Asks the update endpoint whether a newer client exists, describing the device and the app. It
 * sends the Android release, model, channel, app name and version name, plus the phone given to
 * the constructor. After the usual network and link id checks, it sends a real request, or uses a
 * canned reply from MockResponses when the application's enabled flag is set. Only a reply with
 * code 0 is returned.
 */
package com.zendatec.cucomic.business;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.business.cache.MockResponses;
import com.zendatec.cucomic.business.entity.VersionUpdateInfo;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.business.net.NetworkUtil;
import com.zendatec.cucomic.error.ApiException;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.util.DateUtils2;

import java.util.HashMap;

public class VersionChecker {

	private Context context;
	private NetworkUtil httpRequester = null;
	private String downloadUrl;
	private String phone;

	public VersionChecker(Context context, String phone) {
		this.context = context;
		this.phone = phone;
	}

	public VersionUpdateInfo getVersionUpdate() throws ApiException,
			BusinessException {
		if (NetworkUtil.getNetworkType(context) == 3) {
			throw new BusinessException(-1, "网络未连接");
		}
		LinkIdChecker linkIdChecker = new LinkIdChecker(context);
		if (!linkIdChecker.ensureLinkId()) {
			throw new ApiException("参数错误");
		}
		initClient();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("linkid", CuComicApplication.instance.getExtraInfo());
		params.put("os", "Android");
		// os_version and terminal come from android.os.Build: the release string and the device
		// model name.
		params.put("os_version", Build.VERSION.RELEASE);
		params.put("terminal", Build.MODEL);
		// 获取渠道id
		params.put("channel_ID", CuComicApplication.instance.getChannel());

		params.put("client_name", context.getString(R.string.app_name));
		// If the version name cannot be read, the stack trace is printed and the request still
		// goes out with 1.0.0 as the version.
		try {
			params.put("client_version",
					AppUtils.getVersionName(context));
		} catch (Exception e) {
			e.printStackTrace();
			params.put("client_version", "1.0.0");
		}
		params.put("phone", phone);

		HashMap<String, String> commonParams = new HashMap<String, String>();
		commonParams.put("spid", CuComicApplication.instance.getSpid());
		commonParams.put("password", CuComicApplication.instance.getPassword());
		commonParams.put("timestamp", DateUtils2.formatNow("yyyyMMddHHmmss"));
		commonParams.put("sourcetype", CuComicApplication.instance.getSourceType());

		// Filled by one of the two branches below, so it is never left null by this method itself.
		String result = null;
		if (CuComicApplication.instance.enabled) {
			result = MockResponses.buildVersionUpdateResponse();
		} else {
			result = httpRequester.request(context, downloadUrl, params,
					commonParams);
		}
		Gson gson = new Gson();
		VersionUpdateInfo versionInfo = gson.fromJson(result,
				VersionUpdateInfo.class);
		if (Integer.parseInt(versionInfo.getCode()) != 0) {
			// Non-zero codes become an ApiException carrying the server's code and description.
			throw new ApiException(versionInfo.getCode(), versionInfo.getDesc());
		}
		return versionInfo;
	}

	private void initClient() {
		if (httpRequester == null) {
			httpRequester = new NetworkUtil();
		}
		// Rewritten on every call, while the client is created only once.
		this.downloadUrl = "http://api.comicservice.example/client/updateClient.json";
	}
}
