/*
 * Runs the app's search requests against a remote HTTP service and turns each JSON reply into an
 * entity object. Every public method works in the same order: it rejects the call when the network
 * state reports disconnected, and rejects it when GetLinkId says the link id is not usable. It
 * then calls getParamInfo to create the NetworkUtil helper and set the URL fields, builds a query
 * map and a header map, fetches the reply text, parses it with Gson, and throws CommonException
 * when the reply's code is not 0. mHttpBase and the URL fields are shared instance state filled by
 * getParamInfo, so getParamInfo must run before any request.
 */
package com.zendatec.cucomic.business;

import android.content.Context;

import com.google.gson.Gson;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.business.entity.SearchAllInfo;
import com.zendatec.cucomic.business.entity.SearchAllInfoList;
import com.zendatec.cucomic.business.entity.WorkMaxNumList;
import com.zendatec.cucomic.business.entity.WorksInfoList;
import com.zendatec.cucomic.business.net.NetworkUtil;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.error.ApiException;
import com.zendatec.cucomic.business.test.JsonStringTest;
import com.zendatec.cucomic.exception.CommonException;
import com.zendatec.cucomic.util.DateUtils2;

import java.util.HashMap;
import java.util.List;

/**
 * 搜索接口实现类
 */
public class ClientSearch
{
	/**
	 * Created on the first getParamInfo call and reused afterwards; it stays null until then.
	 */
	private NetworkUtil mHttpBase = null;
	private Context    mContext  = null;

	/**
	 * These endpoint fields are assigned in getParamInfo rather than in the constructor; each
	 * public method reads one of them.
	 */
	private String     mstrKeyWordURL;
	private String     mstrOtherConditionURL;
	private String     mstrAuthURL;
	private String     mstrSearchAllURL;
	private String     mstrSearchByCategory;
	private String     mstrGetWorksMaxNum;
	
	public ClientSearch(Context aContext)
	{
		// Only the context is kept here; the HTTP helper and the URLs are set up later by
		// getParamInfo, so constructing the object does no network work.
		mContext = aContext;

	}

	/**
	 * 获得所有所有检索信息
	 * @param iWorkType int 作品类型 1 : 漫画  2 ： 动画
	 * @return List<SearchAllInfo> 
	 * @throws BusinessException 网络状态未连接 
	 * @throws CommonException 参数错误信息
	 */
	public List<SearchAllInfo> searchAllInfoList(int iWorkType) throws BusinessException,ApiException,CommonException
	{
		// 3 : 网络未连接
		if(NetworkUtil.getNetworkState(mContext) == 3)
		{
			throw new BusinessException(-1, "网络未连接");
		}
		// A new GetLinkId is built from the same context on each call; when its check fails the
		// call stops before any request is built.
		if(!(new GetLinkId(mContext)).getLinkIdIsOK())
		{
			throw new CommonException("参数错误");
		}
		// Must come before the request, because mHttpBase and the URL field used below are
		// assigned there.
		getParamInfo();
		HashMap<String,String> aParamMap = new HashMap<String, String>();
		// The link id sent with the request is read from the application instance, not from the
		// GetLinkId object checked above.
		aParamMap.put("linkid", CuComicApplication.instance.getExtraInfo());
		aParamMap.put("workstype", String.valueOf(-1));

		HashMap<String,String> aHeaderMap = new HashMap<String, String>();
		aHeaderMap.put("spid", (CuComicApplication.instance.getSpid()));
		aHeaderMap.put("password", (CuComicApplication.instance.getPassword()));
		// The timestamp is the current time as 14 digits (year, month, day, hour, minute, second),
		// formatted again for each request.
		aHeaderMap.put("timestamp", DateUtils2.formatNow("yyyyMMddHHmmss"));
		aHeaderMap.put("sourcetype", (CuComicApplication.instance.getSourceType()));

		String strResult = "";

		// When the application's enabled flag is set, the reply text comes from JsonStringTest and
		// no request is sent; the parameter and header maps built above are then not read.
		if (CuComicApplication.instance.enabled)
		{
			strResult = JsonStringTest.searchAllJson();
		}
		else
		{
			strResult = mHttpBase.get(mContext, mstrSearchAllURL, aParamMap,aHeaderMap);
		}

		Gson gson = new Gson();
		// Gson maps the reply's JSON fields onto SearchAllInfoList; text that is not valid JSON
		// makes Gson throw before the code check below.
		SearchAllInfoList aRespInfo = gson.fromJson(strResult, SearchAllInfoList.class);

		// 检查返回数据是错误码
		if (Integer.parseInt(aRespInfo.getCode()) != 0)
		{
			// The code field is a string parsed as an int. For example "0" passes, while "1001"
			// throws with that code and the server's desc; a code that is not numeric throws
			// NumberFormatException instead.
			throw new CommonException(aRespInfo.getCode(), aRespInfo.getDesc());
		}

		// Only the data list is returned; the code and desc wrapper is dropped once the check
		// passes.
		return aRespInfo.getDatalist();
	}

	/**
	 * 根据关键字查询信息
	 * @param paramKeyWord String 检索关键字
	 * @param iWorkType int 作品类型 1 : 漫画  2 ： 动画
	 * @param iMaxItem int 最大条数
	 * @param iCurPage int 当前页码
	 * @return WorksInfoList 响应数据
	 * @throws BusinessException 网络状态未连接 
	 * @throws CommonException 参数错误信息
	 */
	public WorksInfoList searchByKeyWords(String paramKeyWord,int iWorkType,int iMaxItem,int iCurPage) throws BusinessException,ApiException,CommonException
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
		aParamMap.put("linkid", CuComicApplication.instance.getExtraInfo());
		// The keyword is passed as given; showNum and pageNo carry the paging, so iMaxItem 20 and
		// iCurPage 3 send showNum=20 and pageNo=3.
		aParamMap.put("name", paramKeyWord);
		aParamMap.put("showNum", String.valueOf(iMaxItem));
		aParamMap.put("pageNo", String.valueOf(iCurPage));
		aParamMap.put("workstype", String.valueOf(iWorkType));

		HashMap<String,String> aHeaderMap = new HashMap<String, String>();
		aHeaderMap.put("spid", (CuComicApplication.instance.getSpid()));
		aHeaderMap.put("password", (CuComicApplication.instance.getPassword()));
		aHeaderMap.put("timestamp", DateUtils2.formatNow("yyyyMMddHHmmss"));
		aHeaderMap.put("sourcetype", (CuComicApplication.instance.getSourceType()));

		String strResult = "";

		if (CuComicApplication.instance.enabled)
		{
			strResult = JsonStringTest.searchByKeyWordJson();
		}
		else
		{
			strResult = mHttpBase.get(mContext, mstrKeyWordURL, aParamMap,aHeaderMap);
		}

		Gson gson = new Gson();
		WorksInfoList aRespInfo = gson.fromJson(strResult, WorksInfoList.class);

		// 检查返回数据是错误码
		if (Integer.parseInt(aRespInfo.getCode()) != 0)
		{
			throw new CommonException(aRespInfo.getCode(), aRespInfo.getDesc());
		}

		// Unlike searchAllInfoList, this returns the whole parsed WorksInfoList, code and desc
		// included.
		return aRespInfo;
	}
	/**
	 * 根据其他条件查询信息
	 * @param paramArea String 区域
	 * @param paramSceneType String 场景
	 * @param serialState String 更新状态：0已完结，1连载中
	 * @param iWorkType int 作品类型 1 : 漫画  2 ： 动画
	 * @param iMaxItem int 最大条数
	 * @param iCurPage int 当前页码
	 * @return WorksInfoList 响应数据
	 * @throws BusinessException 网络状态未连接 
	 * @throws CommonException 参数错误信息
	 */
	public WorksInfoList searchByOtherConditions(String paramArea,
			                       String paramSceneType,
			                        String serialState,
			                        int iWorkType,
			                        int iMaxItem,
			                        int iCurPage) throws BusinessException,ApiException,CommonException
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
		aParamMap.put("linkid", CuComicApplication.instance.getExtraInfo());
		// Null filters become empty strings, so the map always holds all three keys even when a
		// filter is unset.
		aParamMap.put("area", paramArea==null ? "" : paramArea);
		aParamMap.put("scenetype", paramSceneType==null ? "" : paramSceneType);
		aParamMap.put("serialstate", serialState == null ? "" : serialState);
		aParamMap.put("showNum", String.valueOf(iMaxItem));
		aParamMap.put("pageNo", String.valueOf(iCurPage));
		aParamMap.put("workstype", String.valueOf(iWorkType));

		HashMap<String,String> aHeaderMap = new HashMap<String, String>();
		aHeaderMap.put("spid", (CuComicApplication.instance.getSpid()));
		aHeaderMap.put("password", (CuComicApplication.instance.getPassword()));
		aHeaderMap.put("timestamp", DateUtils2.formatNow("yyyyMMddHHmmss"));
		aHeaderMap.put("sourcetype", (CuComicApplication.instance.getSourceType()));

		String strResult = "";

		if (CuComicApplication.instance.enabled)
		{
			// In enabled mode this method and searchByCategory read the same JsonStringTest
			// resource list, chosen only by iWorkType, so the area, scene and serial-state filters
			// do not change the result.
			strResult = JsonStringTest.getResourceListJson(mContext,iWorkType);
		}
		else
		{
			strResult = mHttpBase.get(mContext, mstrOtherConditionURL, aParamMap,aHeaderMap);
		}

		Gson gson = new Gson();
		WorksInfoList aRespInfo = gson.fromJson(strResult, WorksInfoList.class);

		// 检查返回数据是错误码
		if (Integer.parseInt(aRespInfo.getCode()) != 0)
		{
			throw new CommonException(aRespInfo.getCode(), aRespInfo.getDesc());
		}

		return aRespInfo;
	}
	/**
	 * 根据分类查询信息
	 * @param resWorkType String 类型
	 * @param iWorkType int 作品类型 1 : 漫画  2 ： 动画
	 * @param iMaxItem int 最大条数
	 * @param iCurPage int 当前页码
	 * @return WorksInfoList 响应数据
	 * @throws BusinessException 网络状态未连接 
	 * @throws CommonException 参数错误信息
	 */
	public WorksInfoList searchByCategory(String resWorkType,int iWorkType,int iMaxItem,int iCurPage) throws BusinessException,ApiException,CommonException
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
		aParamMap.put("linkid", CuComicApplication.instance.getExtraInfo());
		aParamMap.put("showNum", String.valueOf(iMaxItem));
		aParamMap.put("pageNo", String.valueOf(iCurPage));
		aParamMap.put("workstype", String.valueOf(iWorkType));
		// resWorkType is put in as given; unlike the filters in searchByOtherConditions, null is
		// not turned into an empty string.
		aParamMap.put("resWorkType", resWorkType);


		
		HashMap<String,String> aHeaderMap = new HashMap<String, String>();
		aHeaderMap.put("spid", (CuComicApplication.instance.getSpid()));
		aHeaderMap.put("password", (CuComicApplication.instance.getPassword()));
		aHeaderMap.put("timestamp", DateUtils2.formatNow("yyyyMMddHHmmss"));
		aHeaderMap.put("sourcetype", (CuComicApplication.instance.getSourceType()));

		String strResult = "";

		if (CuComicApplication.instance.enabled)
		{
			strResult = JsonStringTest.getResourceListJson(mContext,iWorkType);
		}
		else
		{
			strResult = mHttpBase.get(mContext, mstrSearchByCategory, aParamMap,aHeaderMap);
		}

		Gson gson = new Gson();
		WorksInfoList aRespInfo = gson.fromJson(strResult, WorksInfoList.class);

		// 检查返回数据是错误码
		if (Integer.parseInt(aRespInfo.getCode()) != 0)
		{
			throw new CommonException(aRespInfo.getCode(), aRespInfo.getDesc());
		}

		return aRespInfo;	
	}
	
	/**
	 * 获取作品总集数,最新一集,最新一期,树立列表
	 * @param iWorkType int 作品类型 1 : 漫画  2 ： 动画
	 * @param iWorkidList String 作品ID列表
	 * @return WorkMaxNumList 响应结果
	 * @throws BusinessException 网络状态未连接 
	 * @throws CommonException 参数错误信息
	 */
	public WorkMaxNumList getWorksMaxNum(int iWorkType,String iWorkidList) throws BusinessException,ApiException,CommonException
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
		aParamMap.put("linkid", CuComicApplication.instance.getExtraInfo());
		aParamMap.put("workstype", String.valueOf(iWorkType));
		// The id list goes as a single string value, in whatever separator format the caller
		// built.
		aParamMap.put("worksidList", iWorkidList);

		HashMap<String,String> aHeaderMap = new HashMap<String, String>();
		aHeaderMap.put("spid", (CuComicApplication.instance.getSpid()));
		aHeaderMap.put("password", (CuComicApplication.instance.getPassword()));
		aHeaderMap.put("timestamp", DateUtils2.formatNow("yyyyMMddHHmmss"));
		aHeaderMap.put("sourcetype", (CuComicApplication.instance.getSourceType()));

		String strResult = "";

		// This method has no enabled-flag branch, so it always sends a network request, even when
		// the other searches read JsonStringTest.
		strResult = mHttpBase.get(mContext, mstrGetWorksMaxNum, aParamMap,aHeaderMap);
		Gson gson = new Gson();
		WorkMaxNumList aRespInfo = gson.fromJson(strResult, WorkMaxNumList.class);

		// 检查返回数据是错误码
		if (Integer.parseInt(aRespInfo.getCode()) != 0)
		{
			throw new CommonException(aRespInfo.getCode(), aRespInfo.getDesc());
		}

		return aRespInfo;
	}

	/**
	 * 初始化参数信息
	 */
	private void getParamInfo()
	{
		// The helper is created once and kept; the URL fields below are written again on every
		// call with the same values.
		if (null == mHttpBase)
		{
			mHttpBase = new NetworkUtil();
		}

		mstrKeyWordURL        = "http://203.0.113.34:9008/openapi/workResServices/searchWorksRes.json";
		mstrOtherConditionURL = "http://203.0.113.34:9008/openapi/workResServices/searchWorksResByother.json";
		mstrAuthURL           = "http://203.0.113.34:9008/openapi/userServices/auth.json";
		mstrSearchAllURL      = "http://203.0.113.34:9008/openapi/workResServices/getAllworksname.json";
		mstrSearchByCategory  = "http://203.0.113.34:9008/openapi/workResServices/searchResWorkType.json";
		mstrGetWorksMaxNum    = "http://203.0.113.34:9008/openapi/workResServices/getworksMaxNum.json";
		return;
	}
}
