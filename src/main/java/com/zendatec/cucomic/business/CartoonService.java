/*
 * Fetches home page, recommendation, classify and filter data and parses each JSON reply with
 * Gson. Every public fetch follows one path: check the link id through LinkIdChecker, call
 * initUrls to create NetworkUtil and set the endpoint addresses, build a parameter map, reject a
 * network type of 3 as not connected, then take a canned reply when the application's enabled flag
 * is set or send the request otherwise. A reply code that does not parse to zero becomes an
 * ApiException. The home page is also trimmed per module and saved to the recommendation cache.
 */
package com.zendatec.cucomic.business;

import android.content.Context;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.DbException;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.business.net.NetworkUtil;
import com.zendatec.cucomic.business.cache.MockResponses;
import com.zendatec.cucomic.business.entity.CategoryIDList;
import com.zendatec.cucomic.business.entity.CategoryIDListInfo;
import com.zendatec.cucomic.business.entity.ClassifyInfo;
import com.zendatec.cucomic.business.entity.ClassifyInfoList;
import com.zendatec.cucomic.business.entity.FilterList;
import com.zendatec.cucomic.business.entity.HomePageContentInfo;
import com.zendatec.cucomic.business.entity.HomePageInfo;
import com.zendatec.cucomic.business.entity.HomePageList;
import com.zendatec.cucomic.business.entity.RecommandInfoList;
import com.zendatec.cucomic.dao.RecCacheDao;
import com.zendatec.cucomic.entity.RecCacheInfo;
import com.zendatec.cucomic.error.ApiException;

import java.util.HashMap;
import java.util.List;

public class CartoonService {

	/**
	 * Endpoint addresses, filled in by initUrls before each request.
	 */
	private String homePageUrl;
	private String categoryIdsUrl;
	private String cartoonListUrl;
	private String classifyUrl;
	private String filterUrl;
	/**
	 * Created lazily in initUrls, so every request method must call initUrls before using it.
	 */
	private NetworkUtil networkUtil = null;
	private Context context;
	
	public CartoonService(Context context) {
		this.context = context;
	}

	public HomePageList getHomePage() throws ApiException, BusinessException {
		// A failed link id check aborts before any URL setup or network work.
		LinkIdChecker checker = new LinkIdChecker(context);
		if(!checker.ensureLinkId()) {
			throw new ApiException("参数错误");
		}
		initUrls();
		HashMap<String, String> params = new HashMap<String, String>();
		// Each request carries the link id and a portal value of 2.
		params.put("linkId", CuComicApplication.instance.getExtraInfo());
		params.put("portal", String.valueOf(2));
		
		String resultJson = "";
		// A network type of 3 is treated as no connection and reported with code -1.
		if(NetworkUtil.getNetworkType(context) == 3) {
			throw new BusinessException(-1, "网络未连接");
		}
		if(CuComicApplication.instance.enabled) {
			// With the enabled flag set, this fixed inline reply is parsed instead of calling the
			// server.
			resultJson = "{\"code\":\"00000000\",\"desc\":\"success\",\"homeSpecialLocation\":2," +
					"\"homePageList\":[{\"module\":\"homePoster\",\"cartoonList\":[{\"id\":373,\"title\":null,\"subtitle\":null,\"name\":\"小破孩一分笑\",\"resolution\":\"525X320 525X645 1060X540\",\"path\":\"http://203.0.113.10:41080/9/cartoonPage/2015-01-23/1421980848134_1060X540.jpg\",\"type\":1,\"url\":null},{\"id\":309,\"title\":\"1话1话1话1话1话1话1话1话1话1话1话1话1话1话\",\"subtitle\":\"\",\"name\":\"秦时明月之百步飞剑\",\"resolution\":\"525X320 525X645 1060X540\",\"path\":\"http://203.0.113.10:41080/34/comic/2014-12-29/1419834297400_1060X540.jpg\",\"type\":2,\"url\":\"\"}]},{\"module\":\"homeLatestComic\",\"cartoonList\":[{\"id\":351,\"title\":null,\"subtitle\":null,\"name\":\"功夫包子新版\",\"resolution\":\"525X320 525X645 1060X540\",\"path\":\"http://203.0.113.10:41080/9/comic/2015-01-19/1421659517815_1060X540.jpg\",\"type\":2,\"url\":null}]},{\"module\":\"homeLatestAnimation\",\"cartoonList\":[{\"id\":373,\"title\":null,\"subtitle\":null,\"name\":\"小破孩一分笑\",\"resolution\":\"525X320 525X645 1060X540\",\"path\":\"http://203.0.113.10:41080/9/cartoonPage/2015-01-23/1421980848134_1060X540.jpg\",\"type\":1,\"url\":null}]},{\"module\":\"homeComic\",\"cartoonList\":[{\"id\":309,\"title\":\"1话1话1话1话1话1话1话1话1话1话1话1话1话1话\",\"subtitle\":\"\",\"name\":\"秦时明月之百步飞剑\",\"resolution\":\"525X320 525X645 1060X540\",\"path\":\"http://203.0.113.10:41080/34/comic/2014-12-29/1419834297400_1060X540.jpg\",\"type\":2,\"url\":\"\"}]},{\"module\":\"homeAnimation\",\"cartoonList\":[{\"id\":373,\"title\":null,\"subtitle\":null,\"name\":\"小破孩一分笑\",\"resolution\":\"525X320 525X645 1060X540\",\"path\":\"http://203.0.113.10:41080/9/cartoonPage/2015-01-23/1421980848134_1060X540.jpg\",\"type\":1,\"url\":null}]},{\"module\":\"homeHotComic\",\"cartoonList\":[{\"id\":351,\"title\":null,\"subtitle\":null,\"name\":\"功夫包子新版\",\"resolution\":\"525X320 525X645 1060X540\",\"path\":\"http://203.0.113.10:41080/9/comic/2015-01-19/1421659517815_1060X540.jpg\",\"type\":2,\"url\":null}]},{\"module\":\"homeHotAnimation\",\"cartoonList\":[{\"id\":373,\"title\":null,\"subtitle\":null,\"name\":\"小破孩一分笑\",\"resolution\":\"525X320 525X645 1060X540\",\"path\":\"http://203.0.113.10:41080/9/cartoonPage/2015-01-23/1421980848134_1060X540.jpg\",\"type\":1,\"url\":null}]},{\"module\":\"homeSpecial\",\"cartoonList\":[]}]}";
		} else {
			resultJson = networkUtil.request(context, homePageUrl, params, null);
		}
		Gson gson = new Gson();
		HomePageList response = gson.fromJson(resultJson, HomePageList.class);
		// A code such as 00000000 parses to 0 and counts as success; a non-numeric code throws
		// NumberFormatException.
		if(Integer.parseInt(response.getCode()) != 0) {
			throw new ApiException(response.getCode(), response.getDesc());
		}
		// Each entry's module and cartoon list are dereferenced, so neither may be null.
		List<HomePageInfo> homepagelist = response.getHomePageList();
		// 处理显示数量问题
		for(HomePageInfo info : homepagelist) {
			int truncateNum = 0;
			String module = info.getModule();
			// Display limits per module: poster 10, special 4, latest 9, comic and animation 8,
			// hot 5; an unmatched module keeps limit 0, so all of its items are removed.
			if(module.equalsIgnoreCase("homePoster")) {
				truncateNum = 10;
			} else if(module.equalsIgnoreCase("homeSpecial")) {
				truncateNum = 4;
			} else if(module.equalsIgnoreCase("homeLatestComic") || module.equalsIgnoreCase("homeLatestAnimation")) {
				truncateNum = 9;
			} else if(module.equalsIgnoreCase("homeComic") || module.equalsIgnoreCase("homeAnimation")) {
				truncateNum = 8;
			} else if(module.equalsIgnoreCase("homeHotComic") || module.equalsIgnoreCase("homeHotAnimation")) {
				truncateNum = 5;
			}
			// Lists already within the limit are left untouched.
			if(info.getCartoonList().size() > truncateNum) {
				info.setCartoonList(truncateList(info.getCartoonList(), truncateNum));
			}
		}
		// The cached copy is the trimmed reply, serialised back to JSON.
		this.saveCache(gson.toJson(response, HomePageList.class));
		return response;
	}
	
	/**
	 * Trims the given list in place to its first size items and returns that same list, or null
	 * for null input. Items are removed from the end: 12 items with size 10 gives subsize 2 and
	 * removes index 11, then 10. A size at or above the length changes nothing.
	 */
	public List<HomePageContentInfo> truncateList(List<HomePageContentInfo> contentList, int size) {
		List<HomePageContentInfo> rtList = null;
		int total;
		int subsize;
		if(contentList == null) {
			rtList = null;
		} else {
			rtList = contentList;
			total = rtList.size();
			subsize = total - size;
			if(total > size) {
				for(int i = 0; i < subsize; i++) {
					rtList.remove(total - i - 1);
				}
			}
		}
		return rtList;
	}

	/**
	 * 获取差异化推荐业务的列表id
	 * 
	 * @param listType 列表类型
	 * @return
	 * @throws ApiException
	 * @throws BusinessException
	 */
	public List<CategoryIDListInfo> getCategoryIds(int listType) throws ApiException, BusinessException {
		LinkIdChecker checker = new LinkIdChecker(context);
		if(!checker.ensureLinkId()) {
			throw new ApiException("参数错误");
		}
		initUrls();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("linkId", CuComicApplication.instance.getExtraInfo());
		params.put("portal", String.valueOf(2));
		// listType is sent to the server unchecked; the canned reply does not receive it.
		params.put("listType", String.valueOf(listType));
		// 检查网络
		String resultJson = "";
		if(NetworkUtil.getNetworkType(context) == 3) {
			throw new BusinessException(-1, "网络未连接");
		}
		if(CuComicApplication.instance.enabled) {
			resultJson = MockResponses.buildRecommendIdsResponse();
		} else {
			resultJson = networkUtil.request(context, categoryIdsUrl, params, null);
		}
		Gson gson = new Gson();
		CategoryIDList response = gson.fromJson(resultJson, CategoryIDList.class);
		if(Integer.parseInt(response.getCode()) != 0) {
			throw new ApiException(response.getCode(), response.getDesc());
		}
		return response.getListIds();
	}
	
	/**
	 * 获取差异化某一套推荐的所有漫画列表
	 * @param listId
	 * @return 推荐漫画列表
	 */
	public RecommandInfoList getRecommendList(int listId) throws ApiException, BusinessException {
		// 首先检查网络
		if(NetworkUtil.getNetworkType(context) == 3) {
			throw new BusinessException(-1, "网络未连接");
		}
		// Unlike the other fetches, the network check here comes before the link id check, so an
		// offline call fails with BusinessException even when the link id is missing.
		LinkIdChecker checker = new LinkIdChecker(context);
		if(!checker.ensureLinkId()) {
			throw new ApiException("参数错误");
		}
		initUrls();
		// Only linkId and listId are sent here; no portal value.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("linkId", CuComicApplication.instance.getExtraInfo());
		params.put("listId", String.valueOf(listId));
		String resultJson = "";
		if(CuComicApplication.instance.enabled) {
			// The canned reply is loaded through MockResponses with the context instead of calling
			// the server.
			resultJson = MockResponses.loadRecommendJson(context);
		} else {
			resultJson = networkUtil.request(context, cartoonListUrl, params, null);
		}
		Gson gson = new Gson();
		RecommandInfoList response = gson.fromJson(resultJson, RecommandInfoList.class);
		if(Integer.parseInt(response.getCode()) != 0) {
			throw new ApiException(response.getCode(), response.getDesc());
		}
		return response;
	}
	
	/**
	 * Stores the JSON as a record with resource type 0; a database failure is printed and
	 * swallowed, so the caller still gets its result.
	 */
	private void saveCache(String json) {
		RecCacheDao dao = new RecCacheDao(context);
		RecCacheInfo info = new RecCacheInfo();
		info.setResType(0);
		info.setJsonString((json));
		try {
			dao.save(info);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取特定contentype， 特定classifytype的分类列表。
	 * @param contentType 内容类别：Integer,必填
	 * @param classifyType 分类类别：Integer,必填
	 * @return
	 * @throws ApiException
	 * @throws BusinessException
	 */
	public List<ClassifyInfo> getClassifyList(int contentType, int classifyType) throws ApiException, BusinessException {
		// Arguments are validated first: contentType must be 1, 2 or -1 and classifyType 1 or 2,
		// otherwise ApiException is thrown before any link id or network work.
		if(contentType != 1 && contentType != 2 && contentType != -1) {
			throw new ApiException("参数错误");
		}
		if(classifyType != 2 && classifyType !=1) {
			throw new ApiException("参数错误");
		}
		LinkIdChecker checker = new LinkIdChecker(context);
		if(!checker.ensureLinkId()) {
			throw new ApiException("参数错误");
		}
		initUrls();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("linkId", CuComicApplication.instance.getExtraInfo());
		params.put("contentType", String.valueOf(contentType));
		params.put("classifyType", String.valueOf(classifyType));
		
		String resultJson = "";
		if(NetworkUtil.getNetworkType(context) == 3) {
			throw new BusinessException(-1, "网络未连接");
		}
		if(CuComicApplication.instance.enabled) {
			// Canned classify reply used when the enabled flag is set; the parameters are not
			// applied to it.
			resultJson = "{\"code\":\"00000000\",\"desc\":\"success\",\"classifyList\":" +
					"[{\"id\":27,\"name\":\"格斗\",\"resolution\":\"525X320 525X645\",\"path\":\"http://203.0.113.10:41080/cmsphoto/uploadImages/classify/27_525X645.jpg\"}," +
					"{\"id\":175,\"name\":\"示例23\",\"resolution\":\"525X320 525X645\",\"path\":\"http://203.0.113.10:41080/cmsphoto/uploadImages/classify/175_525X645.jpg\"}]}";
		} else {
			resultJson = networkUtil.request(context, classifyUrl, params, null);
		}
		Gson gson = new Gson();
		ClassifyInfoList response = gson.fromJson(resultJson, ClassifyInfoList.class);
		if(Integer.parseInt(response.getCode()) != 0) {
			throw new ApiException(response.getCode(), response.getDesc());
		}
		return response.getClassifyList();
	}
	
	/**
	 * 获取总的筛选列表
	 * @param contentType 内容类别：Integer,必填
	 * @return FilterList类型
	 * @throws ApiException
	 * @throws BusinessException
	 */
	public FilterList getFilterList(int contentType) throws ApiException, BusinessException {
		// Same contentType rule as getClassifyList, checked before the link id.
		if(contentType != 1 && contentType != 2 && contentType != -1) {
			throw new ApiException("参数错误");
		}
		LinkIdChecker checker = new LinkIdChecker(context);
		if(!checker.ensureLinkId()) {
			throw new ApiException("参数错误");
		}
		initUrls();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("linkId", CuComicApplication.instance.getExtraInfo());
		params.put("contentType", String.valueOf(contentType));
		String resultJson = "";
		if(NetworkUtil.getNetworkType(context) == 3) {
			throw new BusinessException(-1, "网络未连接");
		}
		if(CuComicApplication.instance.enabled) {
			// contentType is passed to the canned loader as well.
			resultJson = MockResponses.loadClassifyJson(context, contentType);
		} else {
			resultJson = networkUtil.request(context, filterUrl, params, null);
		}
		Gson gson = new Gson();
		FilterList response = gson.fromJson(resultJson, FilterList.class);
		if(Integer.parseInt(response.getCode()) != 0) {
			throw new ApiException(response.getCode(), response.getDesc());
		}
		return response;
	}
	

	/**
	 * Creates NetworkUtil on the first call only and reassigns the fixed endpoint addresses on
	 * every call.
	 */
	private void initUrls() {
		if(networkUtil == null) {
			networkUtil = new NetworkUtil();
		}
		homePageUrl = "http://api.example/openapi/portalServices/v2/getHomePage.json";
		categoryIdsUrl = "http://api.example/openapi/portalServices/v2/getlistIds.json";
		cartoonListUrl = "http://api.example/openapi/portalServices/v2/getCartoonList.json";
		classifyUrl = "http://api.example/openapi/portalServices/v2/getClassify.json";
		filterUrl = "http://api.example/openapi/portalServices/v2/getFilterInfo.json";
	}
	
}
