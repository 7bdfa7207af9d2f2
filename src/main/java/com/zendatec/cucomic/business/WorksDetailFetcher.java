/*
 * Loads the details of a works: its property record, paged video or comic episode lists, and pages
 * of comic pictures for one content id. Each public method checks connectivity and the link id and
 * calls initUrls. It then adds linkid to its own parameters and sends them with common spid,
 * password, timestamp and source type values. The JSON comes from the server, or from asset-based
 * mock data when the application's enabled flag is set. Results are parsed with Gson and checked
 * differently in each method, so a change to one check does not carry over to the others.
 */
package com.zendatec.cucomic.business;

import android.content.Context;

import com.google.gson.Gson;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.business.cache.WorksJsonCache;
import com.zendatec.cucomic.business.entity.ComicEpisodeInfoList;
import com.zendatec.cucomic.business.entity.CommicPicList;
import com.zendatec.cucomic.business.entity.VideoEpisodeInfoList;
import com.zendatec.cucomic.business.entity.WorksPropety;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.business.net.NetworkUtil;
import com.zendatec.cucomic.entity.ComicDetailEpisodeInfo;
import com.zendatec.cucomic.entity.VideoEpisodeInfo;
import com.zendatec.cucomic.error.ApiException;
import com.zendatec.cucomic.util.DateUtils2;
import com.zendatec.cucomic.util.FileUtils;
import com.zendatec.cucomic.util.TaggedLogger;

import java.util.HashMap;
import java.util.List;

public class WorksDetailFetcher {
	private Context context;
	/**
	 * Created lazily by initUrls and then shared by all four public methods.
	 */
	private NetworkUtil httpRequester = null;
	private String workPropertyUrl;
	private String videoEpisodesUrl;
	private String comicEpisodesUrl;
	private String commicPicUrl;
	private String adaptationPicUrl;
	private String commicPic2Url;

	public WorksDetailFetcher(Context context) {
		this.context = context;
	}

	/**
	 * type is sent as workstype and, in mock mode, chooses the asset: 1 reads VideoDetail.txt and
	 * 2 reads ComicDetail.txt. Only a null parse is an error here. A non-zero code is returned to
	 * the caller, and code 10000031 also marks the property as offline.
	 */
	public WorksPropety getWorksProperty(String worksId, int type) throws ApiException, BusinessException {
		if (NetworkUtil.getNetworkType(context) == 3) {
			throw new BusinessException(-1, "网络未连接");
		}
		LinkIdChecker linkIdChecker = new LinkIdChecker(context);
		if (!linkIdChecker.ensureLinkId()) {
			throw new ApiException("参数错误");
		}
		initUrls();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("linkid", CuComicApplication.instance.getExtraInfo());
		params.put("worksid", worksId);
		params.put("workstype", String.valueOf(type));

		HashMap<String, String> commonParams = new HashMap<String, String>();
		commonParams.put("spid", CuComicApplication.instance.getSpid());
		commonParams.put("password", CuComicApplication.instance.getPassword());
		commonParams.put("timestamp", DateUtils2.formatNow("yyyyMMddHHmmss"));
		commonParams.put("sourcetype", CuComicApplication.instance.getSourceType());


		String result = null;
		if (CuComicApplication.instance.enabled) {
			result = loadMockDetail(type, worksId);
			// Mock replies are logged in full at debug level.
			TaggedLogger.create(this.getClass().getSimpleName()).logDebug("strResult:" + result);
		} else {
			result = httpRequester.request(context, workPropertyUrl, params, commonParams);
		}
		Gson gson = new Gson();
		WorksPropety property = gson.fromJson(result, WorksPropety.class);
		if (property == null) {
			throw new ApiException("获取数据错误");
		}
		// parseInt runs on the code of every reply, so a missing or non-numeric code throws
		// NumberFormatException.
		if (Integer.parseInt(property.getCode()) == 10000031) {
			property.setOffline(true);
		}
		return property;
	}

	/**
	 * Returns a page of video episodes. A missing or empty list is an error, and each episode
	 * whose contentid parses to 0 is flagged as an entry episode. For contentids "0" and "15",
	 * only the first is flagged.
	 */
	public VideoEpisodeInfoList getVideoEpisodes(String worksId, int showNum, int pageNo) throws ApiException, BusinessException {
		if (NetworkUtil.getNetworkType(context) == 3) {
			throw new BusinessException(-1, "网络未连接");
		}
		LinkIdChecker linkIdChecker = new LinkIdChecker(context);
		if (!linkIdChecker.ensureLinkId()) {
			throw new ApiException("参数错误");
		}
		initUrls();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("linkid", CuComicApplication.instance.getExtraInfo());
		params.put("worksid", worksId);
		params.put("showNum", String.valueOf(showNum));
		params.put("pageNo", String.valueOf(pageNo));

		HashMap<String, String> commonParams = new HashMap<String, String>();
		commonParams.put("spid", CuComicApplication.instance.getSpid());
		commonParams.put("password", CuComicApplication.instance.getPassword());
		commonParams.put("timestamp", DateUtils2.formatNow("yyyyMMddHHmmss"));
		commonParams.put("sourcetype", CuComicApplication.instance.getSourceType());

		String result = null;
		if (CuComicApplication.instance.enabled) {
			// Mock mode reads the video episode asset and ignores worksId, showNum and pageNo.
			result = loadMockEpisodes(1);
			TaggedLogger.create(this.getClass().getSimpleName()).logDebug("strResult:" + result);
		} else {
			result = httpRequester.request(context, videoEpisodesUrl, params, commonParams);
		}
		Gson gson = new Gson();
		VideoEpisodeInfoList resultList = gson.fromJson(result, VideoEpisodeInfoList.class);
		if (resultList == null) {
			throw new ApiException("获取数据错误");
		}
		if (Integer.parseInt(resultList.getCode()) != 0) {
			throw new ApiException(resultList.getCode(), resultList.getDesc());
		}
		// Video lists must hold at least one episode; the comic method below accepts an empty
		// list.
		if (resultList.getDatalist() == null || resultList.getDatalist().size() == 0) {
			throw new ApiException("获取数据错误");
		}
		for (VideoEpisodeInfo info : resultList.getDatalist()) {
			// A null or non-numeric contentid makes parseInt throw, which ends the whole call.
			if (Integer.parseInt(info.getContentid()) == 0) {
				info.setEntryEpisode(true);
			}
		}
		return resultList;
	}

	/**
	 * Same flow as getVideoEpisodes but for comics, with one difference: an empty list passes and
	 * is returned, and only a null list is rejected.
	 */
	public ComicEpisodeInfoList getComicEpisodes(String worksId, int showNum, int pageNo) throws ApiException, BusinessException {
		if (NetworkUtil.getNetworkType(context) == 3) {
			throw new BusinessException(-1, "网络未连接");
		}
		LinkIdChecker linkIdChecker = new LinkIdChecker(context);
		if (!linkIdChecker.ensureLinkId()) {
			throw new ApiException("参数错误");
		}
		initUrls();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("linkid", CuComicApplication.instance.getExtraInfo());
		params.put("worksid", worksId);
		params.put("showNum", String.valueOf(showNum));
		params.put("pageNo", String.valueOf(pageNo));

		HashMap<String, String> commonParams = new HashMap<String, String>();
		commonParams.put("spid", CuComicApplication.instance.getSpid());
		commonParams.put("password", CuComicApplication.instance.getPassword());
		commonParams.put("timestamp", DateUtils2.formatNow("yyyyMMddHHmmss"));
		commonParams.put("sourcetype", CuComicApplication.instance.getSourceType());

		String result = null;
		if (CuComicApplication.instance.enabled) {
			// Mock mode reads ComicDetailEpisodes.txt and ignores worksId, showNum and pageNo.
			result = loadMockEpisodes(2);
			TaggedLogger.create(this.getClass().getSimpleName()).logDebug("strResult:" + result);
		} else {
			result = httpRequester.request(context, comicEpisodesUrl, params, commonParams);
		}
		Gson gson = new Gson();
		ComicEpisodeInfoList resultList = gson.fromJson(result, ComicEpisodeInfoList.class);
		if (resultList == null) {
			throw new ApiException("获取数据错误");
		}
		if (Integer.parseInt(resultList.getCode()) != 0) {
			throw new ApiException(resultList.getCode(), resultList.getDesc());
		}
		if (resultList.getDatalist() == null) {
			throw new ApiException("获取数据错误");
		}
		for (ComicDetailEpisodeInfo info : resultList.getDatalist()) {
			if (Integer.parseInt(info.getContentid()) == 0) {
				info.setEntryEpisode(true);
			}
		}
		return resultList;
	}

	/**
	 * Fetches a page of pictures for one content id from the second picture endpoint. The argument
	 * order is pageno before shownum, unlike the episode methods. The common parameters come from
	 * the static RequestParams.buildCommonParams.
	 */
	public CommicPicList getCommicPics(String contentid, int adaptationtype, int pageno, int shownum) throws ApiException, BusinessException {
		if (NetworkUtil.getNetworkType(context) == 3) {
			throw new BusinessException(-1, "网络未连接");
		}
		LinkIdChecker linkIdChecker = new LinkIdChecker(context);
		if (!linkIdChecker.ensureLinkId()) {
			throw new ApiException("参数错误");
		}
		initUrls();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("linkid", CuComicApplication.instance.getExtraInfo());
		params.put("contentid", contentid);
		params.put("adaptationtype", String.valueOf(adaptationtype));
		params.put("showNum", String.valueOf(shownum));
		params.put("pageNo", String.valueOf(pageno));

		HashMap<String, String> commonParams = RequestParams.buildCommonParams();

		String result;
		if (CuComicApplication.instance.enabled) {
			// In mock mode the reply is an empty string, which Gson parses to null, so the call
			// ends in the data error below.
			result = "";
		} else {
			result = httpRequester.request(context, commicPic2Url, params, commonParams);
		}

		// Logged for both real and mock replies.
		TaggedLogger.create(this.getClass().getSimpleName()).logDebug("strResult" + result);
		Gson gson = new Gson();
		CommicPicList resultList = gson.fromJson(result, CommicPicList.class);
		if (resultList == null) {
			throw new ApiException("获取数据错误");
		}
		// Code 0 is the only success; any other code becomes an ApiException with the server's
		// code and description.
		if (Integer.parseInt(resultList.getCode()) != 0) {
			throw new ApiException(resultList.getCode(), resultList.getDesc());
		}
		return resultList;
	}

	/**
	 * Creates the NetworkUtil once, but reassigns all six endpoint fields on each call.
	 */
	private void initUrls() {
		if (httpRequester == null) {
			httpRequester = new NetworkUtil();
		}
		this.workPropertyUrl = "http://api.comicservice.example/V2/workResServices/getworksResProperty.json";
		this.videoEpisodesUrl = "http://api.comicservice.example/V2/workResServices/searchcartooncontentlist2.json";
		this.comicEpisodesUrl = "http://api.comicservice.example/V2/workResServices/searchcontentlist2.json";
		this.commicPicUrl = "http://api.comicservice.example/workResServices/searchcommiccartooonPic.json";
		this.adaptationPicUrl = "http://api.comicservice.example/workResServices/searchAdaptationPic.json";
		this.commicPic2Url = "http://api.comicservice.example/V2/workResServices/searchcommiccartooonPic2.json";
	}

	/**
	 * Reads the asset for type 1 or 2 line by line, hands the lines to WorksJsonCache, and returns
	 * the cached JSON for worksId. Any other type passes null lines to cacheWorks.
	 */
	private String loadMockDetail(int type, String worksId) {
		List<String> lines = null;
		switch (type) {
			case 1:
				lines = FileUtils.readAssetLines(context, "VideoDetail.txt");
				break;
			case 2:
				lines = FileUtils.readAssetLines(context, "ComicDetail.txt");
				break;
		}
		WorksJsonCache.cacheWorks(type, lines);
		return WorksJsonCache.getWorkJson(worksId, type);
	}

	/**
	 * Reads the whole file. Type 1 and type 2 choose the video or the comic episode asset, and any
	 * other type returns an empty string.
	 */
	private String loadMockEpisodes(int type) {
		String result = "";
		switch (type) {
			case 1:
				result = FileUtils.readAssetString(context, "VideoDetailEpisodes.txt");
				break;
			case 2:
				result = FileUtils.readAssetString(context, "ComicDetailEpisodes.txt");
				break;
		}
		return result;
	}
}
