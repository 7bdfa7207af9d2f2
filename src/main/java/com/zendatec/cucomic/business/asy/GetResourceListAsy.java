/*
 * Fetches one page of works in a category on a background thread and rewrites each cover path. It
 * then asks for the latest count for the fetched works and writes it into their serial state
 * before sending the list to the first Handler. Ids are gathered into a comma list during the path
 * loop, so the count request runs only when the page held at least one work. Any exception sends
 * the matching fail message with its text instead.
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
 * <p>Title:GetResourceListAsy </p>
 * <p>Description: 获取资源作品线程</p>
 */
public  class GetResourceListAsy extends AsyncTask<Handler, Object, Object>  {
	private Context mContext;
	private int currentPage;//请求第几页
    public static final int SHOW_NUM = 30;//每页显示多少条
    private int resType;//搜索类型
    private String resWorkType;//分类第几列
    
    
	public GetResourceListAsy(Context mContext , String type , int currentPage , int resType){
		this.mContext = mContext;
		this.resWorkType=type;
		this.currentPage=currentPage;
		this.resType=resType;
	}
    @Override
	protected Object doInBackground(Handler... params) {
    	String strTempList = "";
		ClientSearch mSearch = new ClientSearch(mContext);
		try {
			// SHOW_NUM sets the page size and currentPage picks the page. resType goes to the
			// search and later also picks the count suffix.
			WorksInfoList worksInfoList = mSearch.searchByCategory(resWorkType, resType, SHOW_NUM, currentPage);
			List<WorksInfo> trdlist = worksInfoList.getDatalist();
			
			//路径特殊处理
			for(WorksInfo aTemp : trdlist)
			{
				String strTemp = aTemp.getWorkpage_Three();
				// Builds a list with a leading comma: ids 3 and 7 give ",3,7", which is trimmed
				// below to "3,7".
				strTempList = strTempList + "," + aTemp.getId();
				if(strTemp != null)
				{
					strTemp = FileUtils.pathConvert(strTemp,"525X645");
					aTemp.setWorkpage_Three(strTemp);
				}
			}
			
			//获取更新信息
			WorkMaxNumList worksMaxList = new WorkMaxNumList();
			// A length above one means at least one id was added. An empty page leaves the string
			// empty, which skips both the count request and the state rewrite.
			if(strTempList.length()>1){
			strTempList = strTempList.substring(1);
			if(!TextUtils.isEmpty(strTempList))
			{
				worksMaxList = mSearch.getWorksMaxNum(resType, strTempList);
			}
			//转化
			if(worksMaxList.getDatalist()!=null && worksMaxList.getDatalist().size()>0){
				for(WorksInfo worksInfo : trdlist){
					// A work whose state equals "完结" gets "已完结" instead of a count. Other works
					// take the first count entry with the same id, suffixed "集" for resType 1 or
					// "话" for resType 2. Any other resType leaves the state as it is.
					if("完结".equals(worksInfo.getSerial_State())){
						worksInfo.setSerial_State("已完结");
					}else{
						List<WorksMaxNumInfo> maxInfoList = worksMaxList.getDatalist();
						for(WorksMaxNumInfo numInfo :maxInfoList ){
							if(worksInfo.getId() == numInfo.getWorksid()){
								if(resType == 1){
									worksInfo.setSerial_State(numInfo.getNum() + "集");
								}else if(resType == 2){
										worksInfo.setSerial_State(numInfo.getNum() + "话");
								}
								break;
							}
						}
					}
				}
			}
		}
		
			
			AppUtils.sendMessage(params[0], BusinessMsg.MSG_GET_CLASSIFY_RES_LIST, worksInfoList);
			return null;
		} catch (BusinessException e) {
			e.printStackTrace();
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
