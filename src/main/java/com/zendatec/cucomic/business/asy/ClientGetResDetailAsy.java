/*
 * Builds the full detail of one work on a background thread: its property record plus every
 * episode, fetched in pages of 99. Type 1 uses the animation episode query and posts a
 * VideoDetailInfo. Any other type posts a ComicDetailInfo, whose episode list is filled only for
 * type 2. The first page supplies the total, which decides the page count, the serial-state label
 * and how many more pages to request. The property's image path is also rewritten for size 525X645
 * before anything is posted.
 */
package com.zendatec.cucomic.business.asy;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.ClientWorksQuery;
import com.zendatec.cucomic.business.entity.ComicEpisodeInfoList;
import com.zendatec.cucomic.business.entity.VideoEpisodeInfoList;
import com.zendatec.cucomic.business.entity.WorksPropety;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.entity.ComicDetailEpisodeInfo;
import com.zendatec.cucomic.entity.ComicDetailInfo;
import com.zendatec.cucomic.entity.VideoDetailInfo;
import com.zendatec.cucomic.entity.VideoEpisodeInfo;
import com.zendatec.cucomic.exception.CommonException;
import com.zendatec.cucomic.utils.FileUtils;
import com.zendatec.cucomic.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ClientGetResDetailAsy extends AsyncTask<Handler, Object, Object>{
	public final static String TAG = "ClientGetResDetailAsy";
	private Context mContext;
	private int miResType;     //查询资源类型
	private String mstrResID;
	private int mTotal;       //返回作品总数
	private int mPage;        //返回总页码
	private int mResidueNum;   //余数
	
	public ClientGetResDetailAsy(Context paramContext, String paramResID,
			int paramResType) {
		mContext = paramContext;
		mstrResID = paramResID;
		miResType = paramResType;
	}
	
	/**
	 * doInBackground - performs the request in the background.
	 */
	@Override
	protected Object doInBackground(Handler... params) {
	
			try {
				ClientWorksQuery aClientWorksQuery = new ClientWorksQuery(mContext);
				WorksPropety aWorksPropety = aClientWorksQuery.queryPropetyByWordsID(mstrResID, miResType);
				List<VideoEpisodeInfo> allVideoEpisodeList = null;
				List<ComicDetailEpisodeInfo> allComicDetailEpisodeList = null;
				// Pages are zero-based: page 0 is fetched right away, and the loops below ask for
				// pages 1 to mPage-1.
				int iCurPage = 0;
				// The page size for every episode request and the divisor for the page count.
				int iMaxItem = 99;
				
				if(miResType == 1){
					allVideoEpisodeList = new ArrayList<VideoEpisodeInfo>();
					VideoEpisodeInfoList aVideoEpisodeInfoList = aClientWorksQuery.queryAnimationsDetail(mstrResID, iMaxItem, iCurPage);
					List<VideoEpisodeInfo> aVideoList = aVideoEpisodeInfoList.getDatalist();
					allVideoEpisodeList.addAll(aVideoList);
					mTotal = aVideoEpisodeInfoList.getTotal();
				}else if(miResType == 2){
					allComicDetailEpisodeList = new ArrayList<ComicDetailEpisodeInfo>();
					ComicEpisodeInfoList aComicEpisodeInfoList = aClientWorksQuery.queryCatoonDetail(mstrResID, iMaxItem, iCurPage);
					List<ComicDetailEpisodeInfo> aComicList = aComicEpisodeInfoList.getDatalist();
					allComicDetailEpisodeList.addAll(aComicList);
					mTotal = aComicEpisodeInfoList.getTotal();
				}
				
				
				// Ceiling division: a total of 250 gives 250/99 = 2 with remainder 52, so 3 pages;
				// 198 gives exactly 2; 0 gives 0, and the later loops then make no requests.
				mPage = mTotal/iMaxItem;
				mResidueNum = mTotal%iMaxItem;
				if (mResidueNum>0) 	++ mPage;
				
				// When the property or its data is null, both the image path and the serial state
				// are left as the server sent them.
				if(aWorksPropety != null && aWorksPropety.getData() != null){
					if(aWorksPropety.getData().getWorkpage_Three() != null){
						String  strTemp = aWorksPropety.getData().getWorkpage_Three();
						if(strTemp != null){
							strTemp = FileUtils.pathConvert(strTemp, "525X645");
							aWorksPropety.getData().setWorkpage_Three(strTemp);
						}
					}
					// A state equal to "完结" is replaced by "已完结". Otherwise a non-zero total
					// replaces the state with the count plus a unit chosen by type; for example, a
					// total of 12 for type 1 gives "12集".
					if("完结".equals(aWorksPropety.getData().getSerial_State())){
						aWorksPropety.getData().setSerial_State("已完结");
					}else{
						// With a total of 0, the server's own state string is kept.
						if(mTotal != 0){
							if(miResType == 1){
								aWorksPropety.getData().setSerial_State(mTotal+"集");
							}else if(miResType == 2){
								aWorksPropety.getData().setSerial_State(mTotal+"话");
							}
						}
					}
					
				}
				
				// Fetch the remaining pages after the first one
				if(miResType == 1){
					// Later pages are appended after page 0 in page order, so the merged list
					// follows the request order.
					for (int i = 1; i <= mPage - 1; i++) {
						VideoEpisodeInfoList aVideoEpisodeInfoList = aClientWorksQuery.queryAnimationsDetail(mstrResID, iMaxItem, i);
						List<VideoEpisodeInfo> aVideoList = aVideoEpisodeInfoList.getDatalist();
						allVideoEpisodeList.addAll(aVideoList);
					}
				}else if(miResType == 2){
					for (int i = 1; i <= mPage - 1; i++) {
						ComicEpisodeInfoList aComicEpisodeInfoList = aClientWorksQuery.queryCatoonDetail(mstrResID, iMaxItem, i);
						List<ComicDetailEpisodeInfo> aComicList = aComicEpisodeInfoList.getDatalist();
						allComicDetailEpisodeList.addAll(aComicList);
					}
				}
				
				if(miResType == 1){
					VideoDetailInfo aVideoDetailInfo = new VideoDetailInfo();
					aVideoDetailInfo.setWorksPropety(aWorksPropety);
					aVideoDetailInfo.setVideoEpisodeList(allVideoEpisodeList);
					AppUtils.sendMessage(params[0], BusinessMsg.MSG_GET_VIDEO_RES_DETAIL, aVideoDetailInfo);
				}else{
					ComicDetailInfo aVideoDetailInfo = new ComicDetailInfo();
					aVideoDetailInfo.setWorksPropety(aWorksPropety);
					aVideoDetailInfo.setComicDetailEpisodeList(allComicDetailEpisodeList);
					AppUtils.sendMessage(params[0], BusinessMsg.MSG_GET_COMIC_RES_DETAIL, aVideoDetailInfo);
				}
				
			} catch (BusinessException e) {
				// An exception on any page aborts the whole task, so the receiver never gets a
				// partial episode list, only the failure message.
				e.printStackTrace();
				AppUtils.sendMessage(params[0], BusinessMsg.MSG_CONNECT_FAIL, e.getMessage());
			} catch (CommonException e) {
				e.printStackTrace();
				AppUtils.sendMessage(params[0], BusinessMsg.MSG_COMMON_FAIL, e.getMessage());
			} catch (Exception e){
				e.printStackTrace();
				AppUtils.sendMessage(params[0], BusinessMsg.MSG_OTHER_FAIL, e.getMessage());
			}
		// Results are delivered through the handler, so onPostExecute receives null.
		return null;
	}
	
	
}
