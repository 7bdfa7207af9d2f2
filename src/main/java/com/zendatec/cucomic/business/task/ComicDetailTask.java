/*
 * Loads a work's properties and its complete episode list through WorksDetailFetcher on a
 * background thread, then posts one combined detail object to the first handler. Episode type 1
 * gathers video episodes and type 2 gathers comic episodes. The first page of 99 supplies the
 * total count, the page count is derived from it, and the remaining pages are fetched after the
 * property data has been adjusted. The cover path is rewritten to the 525X320 size segment and the
 * serial state text is replaced before sending. Any exception ends the run with one failure
 * message chosen by its type.
 */
package com.zendatec.cucomic.business.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.zendatec.cucomic.R;
import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.WorksDetailFetcher;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.business.entity.ComicEpisodeInfoList;
import com.zendatec.cucomic.business.entity.VideoEpisodeInfoList;
import com.zendatec.cucomic.business.entity.WorksPropety;
import com.zendatec.cucomic.entity.ComicDetailEpisodeInfo;
import com.zendatec.cucomic.entity.ComicDetailInfo;
import com.zendatec.cucomic.entity.VideoDetailInfo;
import com.zendatec.cucomic.entity.VideoEpisodeInfo;
import com.zendatec.cucomic.error.ApiException;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class ComicDetailTask extends AsyncTask<Handler, Object, Object> {
	private Context context;
	private String workId;
	private int episodeType;

	/**
	 * These three values are filled from the first page's total. totalEpisodes stays 0 for any
	 * episode type other than 1 or 2.
	 */
	private int totalEpisodes;
	private int pageCount;
	private int remainder;

	@Override
	protected Object doInBackground(Handler... params) {
		return loadDetail(params);
	}

	public ComicDetailTask(Context context, String workId, int episodeType) {
		this.context = context;
		this.workId = workId;
		this.episodeType = episodeType;
	}

	protected Object loadDetail(Handler... handlers) {
		try {
			WorksDetailFetcher workDetailFetcher = new WorksDetailFetcher(
					context);
			WorksPropety worksPropety = workDetailFetcher.getWorksProperty(
					this.workId, episodeType);
			List<VideoEpisodeInfo> videoEpisodes = null;
			List<ComicDetailEpisodeInfo> comicEpisodes = null;
			// The first request asks for page index 0 with a page size of 99. Its total decides
			// how many more pages are fetched further down.
			if (episodeType == 1) {
				videoEpisodes = new ArrayList<VideoEpisodeInfo>();
				VideoEpisodeInfoList videoEpisodeInfoList = workDetailFetcher
						.getVideoEpisodes(workId, 99, 0);
				videoEpisodes.addAll(videoEpisodeInfoList.getDatalist());
				totalEpisodes = videoEpisodeInfoList.getTotal();
			} else if (episodeType == 2) {
				comicEpisodes = new ArrayList<ComicDetailEpisodeInfo>();
				ComicEpisodeInfoList comicEpisodeInfoList = workDetailFetcher
						.getComicEpisodes(workId, 99, 0);
				comicEpisodes.addAll(comicEpisodeInfoList.getDatalist());
				totalEpisodes = comicEpisodeInfoList.getTotal();
			}
			// This is ceiling division by the page size of 99. For 250 episodes, 250 / 99 = 2 with
			// remainder 52, so pageCount becomes 3. For 198 it is exactly 2, and for 0 it is 0.
			this.pageCount = totalEpisodes / 99;
			remainder = totalEpisodes % 99;
			if (remainder > 0) {
				pageCount++;
			}
			// The cover rewrite and the state change need both the property and its data; without
			// them the property is sent unchanged.
			if (null != worksPropety && null != worksPropety.getData()) {
				if (worksPropety.getData().getWorkpage_Three() != null) {
					String workpageThree = worksPropety.getData().getWorkpage_Three();
					if (workpageThree != null) {
						String path = FileUtils.replaceNameSegment(workpageThree,
								"525X320");
						worksPropety.getData().setWorkpage_Three(path);
					}
				}
				// A finished state is replaced with a fixed string. Otherwise, when episodes
				// exist, the state becomes a localized update-to text built from getMaxPart. With
				// no episodes the server's value is kept.
				if ("完结".equals(worksPropety.getData().getSerial_State())) {
					worksPropety.getData().setSerial_State("已完结");
				} else {
					if (totalEpisodes != 0) {
						if (episodeType == 1) {
							worksPropety
									.getData()
									.setSerial_State(
											context.getString(
													R.string.anim_update_to,
													worksPropety.getData()
															.getMaxPart()));
						} else if (episodeType == 2) {
							worksPropety
									.getData()
									.setSerial_State(
											context.getString(
													R.string.comic_update_to,
													worksPropety.getData()
															.getMaxPart()));
						}
					}
				}
			}
			// Page 0 was already fetched, so the loop starts at 1 and runs pageCount - 1 times.
			// With pageCount 3 it fetches pages 1 and 2; with 0 or 1 it fetches nothing.
			if (episodeType == 1) {
				for (int i = 1; i <= pageCount - 1; i++) {
					List<VideoEpisodeInfo> videoEpisodeInfos = workDetailFetcher
							.getVideoEpisodes(this.workId, 99, i)
							.getDatalist();
					videoEpisodes.addAll(videoEpisodeInfos);
				}
			} else if (episodeType == 2) {
				for (int i = 1; i <= pageCount - 1; i++) {
					List<ComicDetailEpisodeInfo> comicDetailEpisodeInfos = workDetailFetcher
							.getComicEpisodes(this.workId, 99, i)
							.getDatalist();
					comicEpisodes.addAll(comicDetailEpisodeInfos);
				}
			}
			// Any episode type other than 1 takes the comic branch. For a type that is neither 1
			// nor 2, the episode list in the sent object is null.
			if (episodeType == 1) {
				VideoDetailInfo videoDetailInfo = new VideoDetailInfo();
				videoDetailInfo.setWorksPropety(worksPropety);
				videoDetailInfo.setVideoEpisodeList(videoEpisodes);
				AppUtils.sendMessage(handlers[0],
						BusinessMsg.MSG_GET_VIDEO_RES_DETAIL, videoDetailInfo);
			} else {
				ComicDetailInfo comicDetailInfo = new ComicDetailInfo();
				comicDetailInfo.setWorksPropety(worksPropety);
				comicDetailInfo.setComicDetailEpisodeList(comicEpisodes);
				AppUtils.sendMessage(handlers[0],
						BusinessMsg.MSG_GET_COMIC_RES_DETAIL, comicDetailInfo);
			}
		} catch (BusinessException e) {
			e.printStackTrace();
			AppUtils.sendMessage(handlers[0], BusinessMsg.MSG_CONNECT_FAIL,
					e.getMessage());
		} catch (ApiException e) {
			e.printStackTrace();
			AppUtils.sendMessage(handlers[0], BusinessMsg.MSG_COMMON_FAIL,
					e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.sendMessage(handlers[0], BusinessMsg.MSG_OTHER_FAIL,
					e.getMessage());
		}
		// The task result is null on every path; the handler message is the only output.
		return null;
	}
}
