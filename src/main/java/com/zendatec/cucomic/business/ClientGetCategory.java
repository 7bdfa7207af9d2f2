/*
 * Fetches recommendation content and classification lists from a remote portal API and parses the
 * JSON replies with Gson. getRecContentLists first calls getRecIds for the available list IDs,
 * then requests the content of the first one and stores the raw reply through RecCacheOperation.
 * Every request method calls getParamInfo before posting, because that call creates the shared
 * NetworkUtil and sets the URL fields. When CuComicApplication.instance.enabled is true, the JSON
 * comes from JsonStringTest instead of an HTTP post. A reply code other than 0 becomes a
 * CommonException carrying the server's code and description.
 */
package com.zendatec.cucomic.business;

import android.content.Context;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.DbException;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.business.entity.RecommandIDs;
import com.zendatec.cucomic.business.entity.ClassifyInfo;
import com.zendatec.cucomic.business.entity.ClassifyInfoList;
import com.zendatec.cucomic.business.entity.RecommandInfo;
import com.zendatec.cucomic.business.entity.RecommandInfoList;
import com.zendatec.cucomic.business.net.NetworkUtil;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.error.ApiException;
import com.zendatec.cucomic.business.test.JsonStringTest;
import com.zendatec.cucomic.db.RecCacheOperation;
import com.zendatec.cucomic.entity.RecCacheInfo;
import com.zendatec.cucomic.exception.CommonException;

import java.util.HashMap;
import java.util.List;

public class ClientGetCategory {
	/**
	 * Stays null until getParamInfo runs; any post made before that call would fail on a null
	 * reference.
	 */
	private NetworkUtil mHttpBase = null;
	private String mstrGetCategoryIDURL;
	private String mstrGetCategoryContentURL;
	private String mstrGetClassifyURL;
	private Context mContext;
	// 列表属性
	private static final int LIST_TYPE = 4;
	/**
	 * ClientGetCategory的构造方法
	 * @param paramContext
	 */
	public ClientGetCategory(Context paramContext) {
		mContext = paramContext;
	}

	// 获取榜单ID列表，paramColumn 目前只支持 1
	private List<String> getRecIds(int paramColumn) throws BusinessException, ApiException,
			CommonException {
		// Only column 1 is accepted, and any other value throws before any network work or lookup.
		if (paramColumn != 1)
			throw new CommonException("参数错误");
		if (!new GetLinkId(mContext).getLinkIdIsOK())
			throw new CommonException("参数错误");
		getParamInfo();
		HashMap<String, String> aParamMap = new HashMap<String, String>();
		aParamMap.put("linkId", CuComicApplication.instance.getExtraInfo());
		aParamMap.put("portal", String.valueOf(2));
		aParamMap.put("column", String.valueOf(paramColumn));
		aParamMap.put("listType", String.valueOf(LIST_TYPE));
		// A state of 3 is treated as no connection and raises BusinessException code -1. Here the
		// check comes after the map is built; getRecContentLists checks first.
		if (NetworkUtil.getNetworkState(mContext) == 3) {
			throw new BusinessException(-1, "网络未连接");
		}
		String strResult = null;
		if (CuComicApplication.instance.enabled) {
			strResult = JsonStringTest.getRecIdsJson();
		} else {
			strResult = mHttpBase.post(mContext, mstrGetCategoryIDURL,
					aParamMap, null);
		}

		Gson gson = new Gson();
		RecommandIDs aRespInfo = gson.fromJson(strResult,
				RecommandIDs.class);
		// The code string is parsed as an int, so a null or non-numeric code throws
		// NumberFormatException rather than one of the declared exceptions.
		if (Integer.parseInt(aRespInfo.getCode()) != 0)
			throw new CommonException(aRespInfo.getCode(), aRespInfo.getDesc());
		return aRespInfo.getListIds();

	}

	// 只取第一个榜单ID查询榜单内容
	public List<RecommandInfo> getRecContentLists(int paramColumn)
			throws BusinessException, ApiException, CommonException {
		// The network, column and link-id checks are repeated inside getRecIds, so on success they
		// run twice; the first check that fails throws.
		if (NetworkUtil.getNetworkState(mContext) == 3) {
			throw new BusinessException(-1, "网络未连接");
		}
		if (paramColumn != 1)
			throw new CommonException("参数错误");
		if (!new GetLinkId(mContext).getLinkIdIsOK())
			throw new CommonException("参数错误");
		getParamInfo();
		List<String> listIDs = getRecIds(paramColumn);
		// Example: if the IDs are ["a","b"], only "a" is sent as listId below. A null or empty
		// list throws before the second request is made.
		if (listIDs == null || listIDs.size() == 0) {
			throw new CommonException("后台没有配置榜单下信息");
		}
		HashMap<String, String> aParamMap = new HashMap<String, String>();
		aParamMap.put("linkId", CuComicApplication.instance.getExtraInfo());
		aParamMap.put("listId", listIDs.get(0));
		String strResult = null;
		if (CuComicApplication.instance.enabled) {
			strResult = JsonStringTest.getRecContentJson(mContext);

		} else {
			strResult = mHttpBase.post(mContext,
					mstrGetCategoryContentURL, aParamMap, null);
		}

		Gson gson = new Gson();
		RecommandInfoList aRespInfo = gson.fromJson(strResult,
				RecommandInfoList.class);
		if (Integer.parseInt(aRespInfo.getCode()) != 0) {
			throw new CommonException(aRespInfo.getCode(), aRespInfo.getDesc());

		}
		//添加榜单缓存
		addRecCache(strResult);
		return aRespInfo.getCartoonList();

	}
	
	
	//添加榜单缓存数据库表
	private void addRecCache(String jsonString){
		RecCacheOperation recCacheOpt = new RecCacheOperation(mContext);
		RecCacheInfo info = new RecCacheInfo();
		// Recommendation replies are cached with resType 0.
		info.setResType(0);
		info.setJsonString(jsonString);
		try {
			recCacheOpt.insertRecCache(info);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public List<ClassifyInfo> getClassifyList(int paramContentType,
			int paramClassify) throws BusinessException, ApiException, CommonException {

		// The nested ifs accept contentType 1 or 2; for example, 3 fails both tests and throws.
		if (paramContentType != 1)
			if (paramContentType != 2)
				throw new CommonException("参数错误");

		// Likewise only classify values 1 and 2 pass.
		if (paramClassify != 2)
			if (paramClassify != 1)
				throw new CommonException("参数错误");

		if (!new GetLinkId(mContext).getLinkIdIsOK())
			throw new CommonException("参数错误");

		getParamInfo();
		HashMap<String, String> aParamMap = new HashMap<String, String>();
		aParamMap.put("linkId", CuComicApplication.instance.getExtraInfo());
		aParamMap.put("contentType", String.valueOf(paramContentType));
		aParamMap.put("classifyType", String.valueOf(paramClassify));
		if (NetworkUtil.getNetworkState(mContext) == 3) {
			throw new BusinessException(-1, "网络未连接");
		}
		String strResult = null;
		if (CuComicApplication.instance.enabled) {
			// The canned JSON varies with paramContentType, so each content type gets its own list
			// in this mode.
			strResult = JsonStringTest.getClassifyListJson(mContext,
					paramContentType);
		} else {
			strResult = mHttpBase.post(mContext, mstrGetClassifyURL,
					aParamMap, null);
		}

		Gson gson = new Gson();
		ClassifyInfoList aRespInfo = gson.fromJson(
				strResult, ClassifyInfoList.class);
		if (Integer.parseInt(aRespInfo.getCode()) != 0)
			throw new CommonException(aRespInfo.getCode(), aRespInfo.getDesc());
		return aRespInfo.getClassifyList();

	}

	/**
	 * Creates the NetworkUtil once and reuses it on later calls; the URL fields are reassigned to
	 * the same constants on every call.
	 */
	private void getParamInfo() {

		if (mHttpBase == null)
			mHttpBase = new NetworkUtil();
		mstrGetCategoryIDURL = "http://203.0.113.1:9009/portalapi/openapi/services/listservice/getlistIds";
		mstrGetCategoryContentURL = "http://203.0.113.1:9009/portalapi/openapi/services/listservice/getCartoon";
		mstrGetClassifyURL = "http://203.0.113.1:9009/portalapi/openapi/services/classifyservice/getClassify";
	}

}
