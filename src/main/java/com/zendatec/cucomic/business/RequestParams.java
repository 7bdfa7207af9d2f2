/*
 * Builds a new map of parameters shared by requests: spid, password and source type from the
 * application instance, plus the current time as a 14-digit yyyyMMddHHmmss timestamp; callers may
 * add to the returned map.
 */
package com.zendatec.cucomic.business;

import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.util.DateUtils2;

import java.util.HashMap;

public class RequestParams {
	
	/**
	 * 创建公共的请求参数map
	 * @return
	 */
	public static HashMap<String, String> buildCommonParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("spid", CuComicApplication.instance.getSpid());
		params.put("password", CuComicApplication.instance.getPassword());
		params.put("timestamp", DateUtils2.formatNow("yyyyMMddHHmmss"));
		params.put("sourcetype", CuComicApplication.instance.getSourceType());
		return params;
	}

}
