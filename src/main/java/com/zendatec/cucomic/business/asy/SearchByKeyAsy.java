/*
 * Runs a paged keyword search on a background thread, stores the keyword on the returned list and
 * rewrites each cover path. It then fills in episode or chapter counts before sending the list to
 * the first Handler. Works are split by work type into two id lists, one for type 1 and one for
 * type 2, and each non-empty list triggers its own count request, with the type-1 pass running
 * first. Any exception stops the task and sends a fail message carrying its text instead.
 */
package com.zendatec.cucomic.business.asy;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.ClientSearch;
import com.zendatec.cucomic.business.entity.WorkMaxNumList;
import com.zendatec.cucomic.business.entity.WorksInfo;
import com.zendatec.cucomic.business.entity.WorksInfoList;
import com.zendatec.cucomic.business.entity.WorksMaxNumInfo;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.exception.CommonException;
import com.zendatec.cucomic.utils.FileUtils;
import com.zendatec.cucomic.util.AppUtils;

import java.util.List;

/**
 * 
 * <p>Title:SearchByKeyAsy </p>
 * <p>Description: 搜索关键字作品线程类</p>
 */
public  class SearchByKeyAsy extends AsyncTask<Handler, Object, Object>  {
	private Context mContext;
	private String keyWord;//搜索关键字
	private int currentPage;//请求第几页
    public static final int SHOW_NUM = 10;//每页显示多少条
    private int resType;//搜索类型
    /**
     * 
     * <p>Description: </p>
     * @param mContext  上下文
     * @param keyword 搜索的关键字
     * @param resType  搜索的类型 动漫（1） or 漫画（2）
     * @param currentPage  请求第几页
     */
	public SearchByKeyAsy(Context mContext, String keyword , int resType , int currentPage){
		this.mContext = mContext;
		this.keyWord=keyword;
		this.currentPage=currentPage;
		this.resType=resType;
	}
    @Override
	protected Object doInBackground(Handler... params) {
    	String strTempListAnim = "";
    	String strTempListComic = "";
		ClientSearch mSearch = new ClientSearch(mContext);
		try {
			// resType is passed only to the search; the count requests below use the fixed types 1
			// and 2, taken from each work's own type.
			WorksInfoList data = mSearch.searchByKeyWords(keyWord, resType, SHOW_NUM, currentPage);
			//搜索关键字保存
			data.setKeyWord(keyWord);
			List<WorksInfo> trdlist = data.getDatalist();
			//路径特殊处理
			for(WorksInfo aTemp : trdlist)
			{
				//判断加入哪个串
				if(aTemp.getWorkstype()==1){
					// Works whose type is neither 1 nor 2 join neither list. Example: ids 5 and 9
					// of type 1 and id 8 of type 2 give ",5,9" and ",8", which are trimmed to
					// "5,9" and "8".
					strTempListAnim = strTempListAnim + "," + aTemp.getId();
				}else if(aTemp.getWorkstype()==2){
					strTempListComic = strTempListComic + "," + aTemp.getId();
				}
				String strTemp = aTemp.getWorkpage_Three();
				if(strTemp != null)
				{
					strTemp = FileUtils.pathConvert(strTemp,"525X645");
					aTemp.setWorkpage_Three(strTemp);
				}
			}
			
			WorkMaxNumList worksMaxAnimList = new WorkMaxNumList();
			WorkMaxNumList worksMaxComicList = new WorkMaxNumList();
			//获取动漫更新信息
			if(strTempListAnim.length()>1){
			strTempListAnim = strTempListAnim.substring(1);
			if(!TextUtils.isEmpty(strTempListAnim))
			{
				worksMaxAnimList = mSearch.getWorksMaxNum(1, strTempListAnim);
			}
			//转化
			if(worksMaxAnimList.getDatalist()!=null && worksMaxAnimList.getDatalist().size()>0){
				for(WorksInfo worksInfo : data.getDatalist()){
					if("完结".equals(worksInfo.getSerial_State())){
						worksInfo.setSerial_State("已完结");
					}else{
						List<WorksMaxNumInfo> maxInfoList = worksMaxAnimList.getDatalist();
						for(WorksMaxNumInfo numInfo :maxInfoList ){
							if((worksInfo.getId() == numInfo.getWorksid()) && (worksInfo.getWorkstype()==1)){
										worksInfo.setSerial_State(numInfo.getNum() + "集");
										break;
								}
							}
						}
					}
				}
			}
			
			//获取漫画更新信息
			if(strTempListComic.length()>1){
			strTempListComic = strTempListComic.substring(1);
			if(!TextUtils.isEmpty(strTempListComic))
			{
				worksMaxComicList = mSearch.getWorksMaxNum(2, strTempListComic);
			}
			
			//转化
			if(worksMaxComicList.getDatalist()!=null && worksMaxComicList.getDatalist().size()>0){
				for(WorksInfo worksInfo : data.getDatalist()){
					if("完结".equals(worksInfo.getSerial_State())){
						worksInfo.setSerial_State("已完结");
					}else{
						List<WorksMaxNumInfo> maxInfoList = worksMaxComicList.getDatalist();
						for(WorksMaxNumInfo numInfo :maxInfoList ){
							// Runs after the type-1 pass and assigns a "话" count only to type-2
							// works whose id matches an entry.
							if((worksInfo.getId() == numInfo.getWorksid()) && (worksInfo.getWorkstype()==2)){
										worksInfo.setSerial_State(numInfo.getNum() + "话");
										break;
								}
							}
						}
					}
				}
			}
			
			// The one-second pause comes after both count requests, just before the list is sent
			// as MSG_SEARCH_BY_KEYWORD.
			Thread.sleep(1000);
			AppUtils.sendMessage(params[0], BusinessMsg.MSG_SEARCH_BY_KEYWORD, data);
		} catch (BusinessException e) {
			e.printStackTrace();
			// All three failure messages go to params[0], so at least one Handler must be passed
			// to execute.
			AppUtils.sendMessage(params[0], BusinessMsg.MSG_CONNECT_FAIL, e.getMessage());
		} catch (CommonException e) {
			e.printStackTrace();
			AppUtils.sendMessage(params[0], BusinessMsg.MSG_COMMON_FAIL, e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.sendMessage(params[0], BusinessMsg.MSG_OTHER_FAIL, e.getMessage());
		}
		return null;
	}

}
