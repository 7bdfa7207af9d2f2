/*
 * Fetches a works item's properties, its animation or comic episode pages, and its picture lists,
 * and returns each as a Gson-parsed response object. Each public query runs the same steps in
 * order: it rejects network state 3, rejects a failed GetLinkId check, calls getParamInfo, builds
 * query parameters and headers from CuComicApplication, and then gets a JSON body. When the
 * application's enabled flag is set, that body comes from asset files or a locally built object
 * instead of an HTTP GET. A null parse result or a non-zero response code becomes a
 * CommonException.
 */
package com.zendatec.cucomic.business;

import android.content.Context;

import com.google.gson.Gson;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.business.entity.ComicEpisodeInfoList;
import com.zendatec.cucomic.business.entity.PicturesInfoList;
import com.zendatec.cucomic.business.entity.PicturesSpecialInfo;
import com.zendatec.cucomic.business.entity.ResponseBaseInfo;
import com.zendatec.cucomic.business.entity.VideoEpisodeInfoList;
import com.zendatec.cucomic.business.entity.WorksInfo;
import com.zendatec.cucomic.business.entity.WorksPropety;
import com.zendatec.cucomic.business.net.NetworkUtil;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.error.ApiException;
import com.zendatec.cucomic.business.cache.WorksJsonCache;
import com.zendatec.cucomic.entity.ComicDetailEpisodeInfo;
import com.zendatec.cucomic.entity.VideoEpisodeInfo;
import com.zendatec.cucomic.exception.CommonException;
import com.zendatec.cucomic.utils.FileUtils;
import com.zendatec.cucomic.utils.Logger;
import com.zendatec.cucomic.util.DateUtils2;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The only state is the context, the HTTP helper and the endpoint URLs; getParamInfo rewrites the
 * URLs on every query, so repeated calls on one instance reuse the same helper.
 */
public class ClientWorksQuery {
	/**
	 * The endpoint fields stay null until getParamInfo runs, and every query runs it before any
	 * request uses them.
	 */
	private String mstrWorksPropetyURL;
	private String mstrAnimationDetailURL;
	private String mstrCatoonDetailURL;
	private String mstrCatoonImageListURL;
	private String mstrCatoonImageSpecialListURL;
	/**
	 * Starts null and is created once, on the first query, by getParamInfo.
	 */
	private NetworkUtil mHttpBase = null;
	/**
	 * Used for the network state check, the GetLinkId check, the HTTP call and every asset read.
	 */
	private Context mContext;

	/**
	 * 构造函数
	 */
	public ClientWorksQuery(Context paramContext) {
		mContext = paramContext;
	}

	/**
	 * Serializes a ResponseBaseInfo with code "0", so it would pass the code check in the query
	 * methods.
	 */
	private String getFakeJson() {
		ResponseBaseInfo aRespInfo = new ResponseBaseInfo();
		aRespInfo.setCode("0");
		aRespInfo.setDesc("success");
		aRespInfo.setLinkId("124567890");

		Gson gson = new Gson();
		return gson.toJson(aRespInfo);
	}

	// =================================================================================
	// 查询作品属性
	// =================================================================================
	public WorksPropety queryPropetyByWordsID(String paramResID, int paramWorkType)
			throws BusinessException, ApiException, CommonException {
		// 检测网络是否通畅
		if (NetworkUtil.getNetworkState(mContext) == 3) {
			// A network state of 3 stops the query here with code -1, before the link id is
			// checked or any request is built.
			throw new BusinessException(-1, "网络未连接");
		}

		// 检测linkid是否正常
		GetLinkId mGetLinkId = new GetLinkId(mContext);
		// A failed link id check throws CommonException before any URL or header is prepared.
		if (!mGetLinkId.getLinkIdIsOK()) {
			throw new CommonException("参数错误");
		}

		// Must run before the request: mHttpBase and the URL fields are assigned only inside
		// getParamInfo.
		getParamInfo();

		// 初始化待存放的键值对
		HashMap<String, String> aParamMap = new HashMap<String, String>();
		// The linkid parameter comes from getExtraInfo, not from the GetLinkId object checked
		// above.
		aParamMap.put("linkid", CuComicApplication.instance.getExtraInfo());
		aParamMap.put("worksid", paramResID);
		aParamMap.put("workstype", String.valueOf(paramWorkType));

		// 初始化header
		HashMap<String, String> aHeaderMap = new HashMap<String, String>();
		aHeaderMap.put("spid", CuComicApplication.instance.getSpid());
		aHeaderMap.put("password", CuComicApplication.instance.getPassword());
		// The timestamp has fourteen digits, from year down to second, taken at the moment the
		// headers are built.
		aHeaderMap.put("timestamp", DateUtils2.formatNow("yyyyMMddHHmmss"));
		aHeaderMap.put("sourcetype",
				CuComicApplication.instance.getSourceType());
		String strResult;

		// 执行HTTP请求
		if (CuComicApplication.instance.enabled) {
			// In enabled mode the work type also picks the asset: 1 reads VideoDetail.txt, 2 reads
			// ComicDetail.txt, and the id selects the entry through WorksJsonCache.
			strResult = getDetail(paramWorkType, paramResID);
			Logger.createLogger(getClass().getSimpleName()).d(
					"strResult:" + strResult);
		} else {
			strResult = mHttpBase.get(mContext, mstrWorksPropetyURL,
					aParamMap, aHeaderMap);
		}
		// 解析返回结果
		Gson gson = new Gson();
		// Gson returns null for an empty body, so an empty result reaches the null check below
		// rather than throwing here.
		WorksPropety aRespInfo = gson
				.fromJson(strResult, WorksPropety.class);

		// 检测请求结果，如果错误，抛出异常
		if (aRespInfo == null) {
			throw new CommonException("获取数据错误");
		}

		// A missing or non-numeric code makes parseInt throw NumberFormatException, which is
		// unchecked and escapes unwrapped. A code like "1001" becomes a CommonException that
		// carries the code and its description.
		if (Integer.parseInt(aRespInfo.getCode()) != 0) {
			throw new CommonException(aRespInfo.getCode(), aRespInfo.getDesc());
		}

		return aRespInfo;
	}

	/**
	 * Requests one page of animation episodes, with showNum as the page size and pageNo as the
	 * page index. In enabled mode the whole VideoDetailEpisodes.txt asset is returned, so iMaxItem
	 * and iCurPage have no effect there.
	 */
	public VideoEpisodeInfoList queryAnimationsDetail(String paramWorksID,
			int iMaxItem, int iCurPage) throws BusinessException, ApiException, CommonException {
		// 检测网络是否通畅
		if (NetworkUtil.getNetworkState(mContext) == 3) {
			throw new BusinessException(-1, "网络未连接");
		}

		// 检测linkid是否正常
		GetLinkId mGetLinkId = new GetLinkId(mContext);
		if (!mGetLinkId.getLinkIdIsOK()) {
			throw new CommonException("参数错误");
		}

		getParamInfo();

		// 初始化待存放的键值对
		HashMap<String, String> aParamMap = new HashMap<String, String>();
		aParamMap.put("linkid", CuComicApplication.instance.getExtraInfo());
		aParamMap.put("worksid", paramWorksID);
		aParamMap.put("showNum", String.valueOf(iMaxItem));
		aParamMap.put("pageNo", String.valueOf(iCurPage));

		// 初始化header
		HashMap<String, String> aHeaderMap = new HashMap<String, String>();
		aHeaderMap.put("spid", CuComicApplication.instance.getSpid());
		aHeaderMap.put("password", CuComicApplication.instance.getPassword());
		aHeaderMap.put("timestamp", DateUtils2.formatNow("yyyyMMddHHmmss"));
		aHeaderMap.put("sourcetype",
				CuComicApplication.instance.getSourceType());
		String strResult;

		// 执行HTTP请求
		if (CuComicApplication.instance.enabled) {
			// Type 1 selects the video episode asset in getDetailEpisodes.
			strResult = getDetailEpisodes(1);
			Logger.createLogger(getClass().getSimpleName()).d(
					"strResult:" + strResult);
		} else {
			strResult = mHttpBase.get(mContext, mstrAnimationDetailURL, aParamMap,
					aHeaderMap);
		}
		// 解析返回结果
		Gson gson = new Gson();
		VideoEpisodeInfoList aRespInfo = gson.fromJson(strResult, VideoEpisodeInfoList.class);

		// 检测请求结果，如果错误，抛出异常
		if (aRespInfo == null) {
			throw new CommonException("获取数据错误");
		}

		if (Integer.parseInt(aRespInfo.getCode()) != 0) {
			throw new CommonException(aRespInfo.getCode(), aRespInfo.getDesc());
		}

		return aRespInfo;
	}

	/**
	 * Mirrors queryAnimationsDetail but parses ComicEpisodeInfoList from the comic endpoint. In
	 * enabled mode it reads ComicDetailEpisodes.txt whole, again ignoring paging.
	 */
	public ComicEpisodeInfoList queryCatoonDetail(String paramWorksID,
			int iMaxItem, int iCurPage) throws BusinessException, ApiException,
			CommonException {
		// 检测网络是否通畅
		if (NetworkUtil.getNetworkState(mContext) == 3) {
			throw new BusinessException(-1, "网络未连接");
		}

		// 检测linkid是否正常
		GetLinkId mGetLinkId = new GetLinkId(mContext);
		if (!mGetLinkId.getLinkIdIsOK()) {
			throw new CommonException("参数错误");
		}

		getParamInfo();

		// 初始化待存放的键值对
		HashMap<String, String> aParamMap = new HashMap<String, String>();
		aParamMap.put("linkid", CuComicApplication.instance.getExtraInfo());
		aParamMap.put("worksid", paramWorksID);
		aParamMap.put("showNum", String.valueOf(iMaxItem));
		aParamMap.put("pageNo", String.valueOf(iCurPage));

		// 初始化header
		HashMap<String, String> aHeaderMap = new HashMap<String, String>();
		aHeaderMap.put("spid", CuComicApplication.instance.getSpid());
		aHeaderMap.put("password", CuComicApplication.instance.getPassword());
		aHeaderMap.put("timestamp", DateUtils2.formatNow("yyyyMMddHHmmss"));
		aHeaderMap.put("sourcetype",
				CuComicApplication.instance.getSourceType());
		String strResult;

		// 执行HTTP请求
		if (CuComicApplication.instance.enabled) {
			strResult = getDetailEpisodes(2);
			Logger.createLogger(getClass().getSimpleName()).d(
					"strResult:" + strResult);
		} else {
			strResult = mHttpBase.get(mContext, mstrCatoonDetailURL, aParamMap,
					aHeaderMap);
		}
		// 解析返回结果
		Gson gson = new Gson();
		ComicEpisodeInfoList aRespInfo = gson.fromJson(strResult, ComicEpisodeInfoList.class);

		// 检测请求结果，如果错误，抛出异常
		if (aRespInfo == null) {
			throw new CommonException("获取数据错误");
		}

		if (Integer.parseInt(aRespInfo.getCode()) != 0) {
			throw new CommonException(aRespInfo.getCode(), aRespInfo.getDesc());
		}

		return aRespInfo;
	}

	/**
	 * Sends only linkid and contentid. Unlike the episode queries, it writes no debug log of the
	 * result.
	 */
	public PicturesInfoList queryCatoonImageList(String paramcontentID) throws BusinessException, ApiException,
			CommonException {
		// 检测网络是否通畅
		if (NetworkUtil.getNetworkState(mContext) == 3) {
			throw new BusinessException(-1, "网络未连接");
		}

		// 检测linkid是否正常
		GetLinkId mGetLinkId = new GetLinkId(mContext);
		if (!mGetLinkId.getLinkIdIsOK()) {
			throw new CommonException("参数错误");
		}

		getParamInfo();

		// 初始化待存放的键值对
		HashMap<String, String> aParamMap = new HashMap<String, String>();
		aParamMap.put("linkid", CuComicApplication.instance.getExtraInfo());
		aParamMap.put("contentid", paramcontentID);

		// 初始化header
		HashMap<String, String> aHeaderMap = new HashMap<String, String>();
		aHeaderMap.put("spid", CuComicApplication.instance.getSpid());
		aHeaderMap.put("password", CuComicApplication.instance.getPassword());
		aHeaderMap.put("timestamp", DateUtils2.formatNow("yyyyMMddHHmmss"));
		aHeaderMap.put("sourcetype",
				CuComicApplication.instance.getSourceType());
		String strResult;

		// 执行HTTP请求
		if (CuComicApplication.instance.enabled) {

			strResult = getFakeQueryAppDetailJson(2);
		} else {
			strResult = mHttpBase.get(mContext, mstrCatoonImageListURL,
					aParamMap, aHeaderMap);
		}
		// 解析返回结果
		Gson gson = new Gson();
		PicturesInfoList aRespInfo = gson.fromJson(
				strResult, PicturesInfoList.class);

		// 检测请求结果，如果错误，抛出异常
		if (aRespInfo == null) {
			throw new CommonException("获取数据错误");
		}

		if (Integer.parseInt(aRespInfo.getCode()) != 0) {
			throw new CommonException(aRespInfo.getCode(), aRespInfo.getDesc());
		}

		return aRespInfo;
	}

	/**
	 * Adds adaptationtype to the contentid request. In enabled mode the body is the
	 * ComicReader.txt asset.
	 */
	public PicturesSpecialInfo queryCatoonImageSpecialList(String paramcontentID, int paramAdaptationType)
			throws BusinessException, ApiException, CommonException {
		// 检测网络是否通畅
		if (NetworkUtil.getNetworkState(mContext) == 3) {
			throw new BusinessException(-1, "网络未连接");
		}

		// 检测linkid是否正常
		GetLinkId mGetLinkId = new GetLinkId(mContext);
		if (!mGetLinkId.getLinkIdIsOK()) {
			throw new CommonException("参数错误");
		}

		getParamInfo();

		// 初始化待存放的键值对
		HashMap<String, String> aParamMap = new HashMap<String, String>();
		aParamMap.put("linkid", CuComicApplication.instance.getExtraInfo());
		aParamMap.put("contentid", paramcontentID);
		aParamMap.put("adaptationtype", String.valueOf(paramAdaptationType));

		// 初始化header
		HashMap<String, String> aHeaderMap = new HashMap<String, String>();
		aHeaderMap.put("spid", CuComicApplication.instance.getSpid());
		aHeaderMap.put("password", CuComicApplication.instance.getPassword());
		aHeaderMap.put("timestamp", DateUtils2.formatNow("yyyyMMddHHmmss"));
		aHeaderMap.put("sourcetype",
				CuComicApplication.instance.getSourceType());
		String strResult;

		// 执行HTTP请求
		if (CuComicApplication.instance.enabled) {

			strResult = getComicReader();
		} else {
			strResult = mHttpBase.get(mContext,
					mstrCatoonImageSpecialListURL, aParamMap, aHeaderMap);
		}
		// Logged for both the asset and the HTTP body, unlike the other queries, which log only
		// the asset body.
		Logger.createLogger(getClass().getSimpleName()).d(
				"strResult" + strResult);
		// 解析返回结果
		Gson gson = new Gson();
		PicturesSpecialInfo aRespInfo = gson.fromJson(strResult, PicturesSpecialInfo.class);

		// 检测请求结果，如果错误，抛出异常
		if (aRespInfo == null) {
			throw new CommonException("获取数据错误");
		}

		if (Integer.parseInt(aRespInfo.getCode()) != 0) {
			throw new CommonException(aRespInfo.getCode(), aRespInfo.getDesc());
		}

		return aRespInfo;
	}

	/**
	 * Reuses an existing NetworkUtil but reassigns all five endpoint URLs on every call, each one
	 * the same server prefix joined to a service path.
	 */
	private void getParamInfo() {
		if (mHttpBase == null) {
			mHttpBase = new NetworkUtil();
		}
		String strServer = "http://203.0.113.10:9008/";
		mstrWorksPropetyURL = strServer
				+ "openapi/workResServices/getworksResProperty.json";
		mstrAnimationDetailURL = strServer
				+ "openapi/workResServices/searchcartooncontentlist.json";
		mstrCatoonDetailURL = strServer
				+ "openapi/workResServices/searchcontentlist.json";
		mstrCatoonImageListURL = strServer
				+ "openapi/workResServices/searchcommiccartooonPic.json";
		mstrCatoonImageSpecialListURL = strServer
				+ "openapi/workResServices/searchAdaptationPic.json";
	}

	/**
	 * 读取具体作品信息
	 */
	private String getFakeQueryAppDetailJson(int type) {
		// Builds a WorksPropety with code "0" that wraps one WorksInfo. Type 2 selects one set of
		// name, serial state, genres, images and remark; any other value selects the other set.
		WorksPropety worksPropety = new WorksPropety();
		worksPropety.setCode("0");
		worksPropety.setDesc("success");
		worksPropety.setLinkid("11111111");

		WorksInfo worksInfo = new WorksInfo();
		worksInfo.setId(1);
		if (type == 2) {
			worksInfo.setName("樱桃小丸子");
		} else {
			worksInfo.setName("倒霉熊");
		}
		worksInfo.setEnname("en");
		worksInfo.setValid_Area("台湾");
		// The play date is Date.toString of the current time, so it differs on each call.
		worksInfo.setPaly_Date(String.valueOf(new Date()));
		worksInfo.setLanguage_Type("日语");
		if (type == 2) {
			worksInfo.setSerial_State("919话全");
			worksInfo.setScene_Type("少女/校园");
			worksInfo.setWork_Type("少女/校园");
			worksInfo
					.setWorkpage_Two("http://p1.qhimg.com/d/dy_f386e9a637900ea1f0523fa6c18d1ca4.jpg");
			worksInfo
					.setWorkpage_Four("http://p1.qhimg.com/d/dy_f386e9a637900ea1f0523fa6c18d1ca4.jpg");
			worksInfo
					.setRemark(" 樱桃小丸子，在学校担任小动物值日生，个性喜欢无理取闹、爱和姐姐争吵、平时爱看《Ribbon》漫画但不爱运动、耍笨耍宝不 收拾房间、对功课临时抱佛脚，爱占便宜、贪钱、贪新鲜并粗心大意，是个拥有不少小缺点的女孩。 她平常最喜爱和小玉玩太太游戏，遇到想学的事就半途而废，另外，还带给家人不少麻烦，性格兼且倔强，不听别人劝告。不过她一直为当漫画家的梦想而坚持、也曾在班上仗义执言、爱护小动物、有侦探头脑、乐观的小女孩");
		} else {
			worksInfo.setSerial_State("更新至4集");
			worksInfo.setScene_Type("幽默/经典");
			worksInfo.setWork_Type("幽默/经典");
			worksInfo
					.setWorkpage_Two("http://i3.hunantv.com/p1/20140925/1424464639C.jpg_220x308.jpg");
			worksInfo
					.setWorkpage_Four("http://i3.hunantv.com/p1/20140925/1424464639C.jpg_220x308.jpg");
			worksInfo
					.setRemark("《倒霉熊》是一部出自韩国人之手的可爱的北极熊Backkom的幽默搞笑动漫短片，全集共分八大部和一个剧场版。其中的主角“倒霉熊”是韩国EBS电台制作的一个卡通形象。在相继推出了流氓兔、Dinga猫之后，韩国的动画界一直致力于打造下一个有代表性的韩国卡通形象。片中的主人公是一个长在北极的胖胖的小熊，他的好奇心很强。他从遥远的北极来到了繁华的城市，从此便发生了很多令人啼笑皆非的故事。现在人们在开怀大笑的同时还会为倒霉熊的单纯而感动。");
		}
		worksInfo.setAcg_Type("acg");
		worksInfo.setIssue_Company("acg");
		worksInfo.setWork_Soriginal("acg");
		worksInfo.setWorkpage_One("acg");
		// This call runs after the type branch, so it replaces the workpage two value set there;
		// the serialized JSON carries this later value.
		worksInfo.setWorkpage_Two("acg");
		worksInfo.setWorkpage_Three("acg");
		worksInfo.setFee_Type("10");
		worksInfo.setFee_Discount(0);
		worksInfo.setContent_Fee(0);
		worksInfo.setCpid(0);
		worksInfo.setCpname("111");
		worksInfo.setCreateTime("111");
		worksInfo.setModiftTime("2014-12-17 14:07:39");

		worksPropety.setData(worksInfo);

		Gson gson = new Gson();
		return gson.toJson(worksPropety);
	}

	/**
	 * Builds one page out of a fixed total of 919 episodes, with iCurPage counted from zero. Each
	 * entry uses the episode number as its content number and content id, and that number plus 10
	 * as its num.
	 */
	private String getFakeQueryAppDetailJson(int iMaxItem, int iCurPage) {
		ComicEpisodeInfoList comicEpisodeInfoList = new ComicEpisodeInfoList();
		comicEpisodeInfoList.setCode("0");
		comicEpisodeInfoList.setDesc("success");
		comicEpisodeInfoList.setLinkid("1111111");
		comicEpisodeInfoList.setTotal(919);

		List<ComicDetailEpisodeInfo> datalist = new ArrayList<ComicDetailEpisodeInfo>();
		if (comicEpisodeInfoList.getTotal() > 0) {
			// Page count is the total divided by the page size, rounded up. For a page size of 20,
			// 919/20 = 45 with 19 left over, so there are 46 pages. A page size of 0 throws
			// ArithmeticException here.
			int mPage = comicEpisodeInfoList.getTotal() / iMaxItem;
			int mResidueNum = comicEpisodeInfoList.getTotal() % iMaxItem;
			if (mResidueNum > 0) {
				mPage = mPage + 1;
			}
			// Only the last page, index 45 in that example, takes the remainder branch and yields
			// episodes 901 through 919.
			if (iCurPage == mPage - 1 && mResidueNum > 0) {
				for (int episodeNo = iCurPage * iMaxItem + 1; episodeNo <= iCurPage
						* iMaxItem + mResidueNum; episodeNo++) {
					ComicDetailEpisodeInfo comicDetailEpisodeInfo = new ComicDetailEpisodeInfo();
					comicDetailEpisodeInfo.setContentnum(String
							.valueOf(episodeNo));
					comicDetailEpisodeInfo.setWorksid(123456);
					comicDetailEpisodeInfo.setContentid("" + episodeNo);
					comicDetailEpisodeInfo.setWorksname("樱桃小丸子");
					comicDetailEpisodeInfo.setNum(episodeNo + 10);
					datalist.add(comicDetailEpisodeInfo);
				}
			} else {
				// Every other page yields exactly iMaxItem entries. For example, page 0 with size
				// 20 yields episodes 1 through 20.
				for (int episodeNo = iCurPage * iMaxItem + 1; episodeNo <= (iCurPage + 1)
						* iMaxItem; episodeNo++) {
					ComicDetailEpisodeInfo comicDetailEpisodeInfo = new ComicDetailEpisodeInfo();
					comicDetailEpisodeInfo.setContentnum(String
							.valueOf(episodeNo));
					comicDetailEpisodeInfo.setWorksid(123456);
					comicDetailEpisodeInfo.setContentid("" + episodeNo);
					comicDetailEpisodeInfo.setWorksname("樱桃小丸子");
					comicDetailEpisodeInfo.setNum(episodeNo + 10);
					datalist.add(comicDetailEpisodeInfo);
				}
			}
		}

		comicEpisodeInfoList.setDatalist(datalist);

		Gson gson = new Gson();
		return gson.toJson(comicEpisodeInfoList);
	}

	/**
	 * Returns the same four episodes, with sn 1 to 4 and a total of 4, whatever iMaxItem and
	 * iCurPage are. One entry points at a network file and the others at local storage paths.
	 */
	private String getFakeQueryAppDetailAnimationJson(int iMaxItem,
			int iCurPage) {
		VideoEpisodeInfoList videoEpisodeInfoList = new VideoEpisodeInfoList();
		videoEpisodeInfoList.setCode("0");
		videoEpisodeInfoList.setDesc("success");
		videoEpisodeInfoList.setLinkid("1111111");
		videoEpisodeInfoList.setTotal(4);

		List<VideoEpisodeInfo> datalist = new ArrayList<VideoEpisodeInfo>();
		VideoEpisodeInfo firstEpisode = new VideoEpisodeInfo();
		firstEpisode.setSn(1);
		firstEpisode.setContentid("1");
		firstEpisode.setWorksid(234567);
		firstEpisode.setWorksname("倒霉熊历险记");
		firstEpisode.setVideo_file("/storage/sdcard0/default/倒霉熊1.mp4");
		datalist.add(firstEpisode);

		VideoEpisodeInfo secondEpisode = new VideoEpisodeInfo();
		secondEpisode.setSn(2);
		secondEpisode.setContentid("2");
		secondEpisode.setWorksid(234567);
		secondEpisode.setWorksname("小破孩禁毒历程");
		secondEpisode.setVideo_file("/storage/sdcard0/default/倒霉熊2.mp4");
		datalist.add(secondEpisode);

		VideoEpisodeInfo thirdEpisode = new VideoEpisodeInfo();
		thirdEpisode.setSn(3);
		thirdEpisode.setContentid("3");
		thirdEpisode.setWorksid(234567);
		thirdEpisode.setWorksname("网络动画视频展示");
		thirdEpisode.setVideo_file("http://203.0.113.20:41080/13/cartooncontent/305/1418785238452_tubage.mp4");
		datalist.add(thirdEpisode);

		VideoEpisodeInfo fourthEpisode = new VideoEpisodeInfo();
		fourthEpisode.setSn(4);
		fourthEpisode.setContentid("4");
		fourthEpisode.setWorksid(234567);
		fourthEpisode.setWorksname("Gif动画展示");
		fourthEpisode.setVideo_file("/storage/sdcard0/default/倒霉熊4.mp4");
		datalist.add(fourthEpisode);

		videoEpisodeInfoList.setDatalist(datalist);

		Gson gson = new Gson();
		return gson.toJson(videoEpisodeInfoList);
	}

	/**
	 * Serializes a single PicturesSpecialInfo that has a picture count of 30, a file path prefix
	 * and a JPG file type, with no list of pictures.
	 */
	private String getComicImageJson() {
		PicturesSpecialInfo picturesSpecialInfo = new PicturesSpecialInfo();
		picturesSpecialInfo.setCode("0");
		picturesSpecialInfo.setDesc("success");
		picturesSpecialInfo.setLinkid("1111111");
		picturesSpecialInfo.setWorksid("123456");
		picturesSpecialInfo.setContentid("10");
		picturesSpecialInfo.setPicNum(30);
		picturesSpecialInfo.setFilepath("http://cartoon/image/");
		picturesSpecialInfo.setFiletype("JPG");

		Gson gson = new Gson();
		return gson.toJson(picturesSpecialInfo);
	}

	private String getComicReader() {
		// Returns the whole asset file as one string, which queryCatoonImageSpecialList then
		// parses as PicturesSpecialInfo.
		return FileUtils.getFromAssets(mContext, "ComicReader.txt");
	}

	/**
	 * Reads the chosen asset line by line, hands the lines to WorksJsonCache, and then asks the
	 * cache for the JSON that matches this id and type. Types other than 1 or 2 leave the list
	 * null, and that null is still passed to cacheWorks.
	 */
	private String getDetail(int type, String id) {
		List<String> detailStr = null;
		switch (type) {
		case 1:
			detailStr = FileUtils.getLineFromAssets(mContext, "VideoDetail.txt");
			break;
		case 2:
			detailStr = FileUtils.getLineFromAssets(mContext, "ComicDetail.txt");
			break;
		}
		// The cache is filled in the same call, just before the lookup, so getWorkJson always sees
		// the lines read from the asset for this type.
		WorksJsonCache.cacheWorks(type, detailStr);
		String result = WorksJsonCache.getWorkJson(id, type);
		return result;
	}

	private String getDetailEpisodes(int type) {
		// Types other than 1 or 2 return an empty string. Gson parses that to null, and the caller
		// then throws CommonException.
		String result = "";
		switch (type) {
		case 1:
			result = FileUtils.getFromAssets(mContext,
					"VideoDetailEpisodes.txt");
			break;
		case 2:
			result = FileUtils.getFromAssets(mContext,
					"ComicDetailEpisodes.txt");
			break;
		}
		return result;
	}
}
