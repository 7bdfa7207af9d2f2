/*
 * Fetches recommendation data in two chained asynchronous steps that report back through one
 * handler: first a session id, then the recommendation list, which is split by type and passed to
 * the registered RecCallBack. The getmainData flag tells the handler which step a failure belongs
 * to. A failure while getting the session still goes on to fetch recommendations, while a failure
 * in the recommendation step is reported to the callback. setMcallBack should be called before
 * getMainData, or the results are dropped.
 */
package com.zendatec.cucomic.utils;

import android.content.Context;
import android.os.Message;

import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.asy.ClientRecommendAsy;
import com.zendatec.cucomic.business.asy.ClientSessionAsy;
import com.zendatec.cucomic.business.entity.RecommandInfo;
import com.zendatec.cucomic.business.test.PicMapTest;
import com.zendatec.cucomic.business.cache.WeakContextHandler;

import java.util.ArrayList;
import java.util.List;

public class GetLinkIdAndRecDataUtil {

	private Logger mLogger = Logger.createLogger(GetLinkIdAndRecDataUtil.class.getSimpleName());
	
	/**
	 * false while the session request is pending, true once the recommendation request has
	 * started.
	 */
	private boolean getmainData = false;
	private boolean isPullDown = false;
	public static final int LIST_ID = 1;
	public static final String PHONE_STRING = "";
	private List<RecommandInfo> recAnimLists;
	private List<RecommandInfo> recComicLists;
	private Context mContext;
	private RecCallBack mcallBack;
	
	public GetLinkIdAndRecDataUtil(Context mContext){
		this.mContext = mContext;
	}
	
	/**
	 * isPullDown is assigned after the session request starts; it is read only in getRecData,
	 * which runs later from the handler.
	 */
	public void getMainData(boolean isPullDown){
		getLinkId();
		this.isPullDown = isPullDown;
	}
	
	private WeakContextHandler mHandler = new WeakContextHandler(mContext){
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		switch(msg.what){
    		
    		// 获取会话ID成功
    		case BusinessMsg.MSG_GET_SESSION:
    			String defaultSessionId = (String) msg.obj;
    			// The session id is stored on the application before the recommendation request is
    			// made.
    			CuComicApplication.instance.setExtraInfo(defaultSessionId);
    			getRecData();
    			break;
    			
    		// 网络异常
    		case BusinessMsg.MSG_CONNECT_FAIL:
    			if(!getmainData){
    				getRecData();
    			}else{
    				if(mcallBack != null){
    					mcallBack.getRecFailedNetError();
    				}
    			}
    			break;
    			
    		// 其他异常
    		case BusinessMsg.MSG_COMMON_FAIL:
    		case BusinessMsg.MSG_OTHER_FAIL:
    			if(!getmainData){
    				getRecData();
    			}else{
    				if(mcallBack != null){
    					mcallBack.getRecFailedOtherEx();
    				}
    			}
    			break;
    			
    		// 获取推荐数据成功
    		case BusinessMsg.MSG_GET_RECOMMAND_LIST:
    			mLogger.d("获取推荐数据成功");
				List<RecommandInfo> source = (List<RecommandInfo>) msg.obj;
				// Fresh lists are built on every success, so earlier results are not merged in.
				recAnimLists = new ArrayList<RecommandInfo>();
				recComicLists = new ArrayList<RecommandInfo>();
				for(RecommandInfo item: source){
					// When the application flag is on, three resized variants of each item's path
					// are registered with PicMapTest; for example, 'x/p_1.jpg' gives
					// 'x/p_1060X540.jpg'.
					if(CuComicApplication.instance.enabled){
						String testUrl1 = FileUtils.pathConvert(item.getPath(), "1060X540");
						PicMapTest.addPicUrlToMap(testUrl1, 1)  ;
						String testUrl2 = FileUtils.pathConvert(item.getPath(), "525X645");
						PicMapTest.addPicUrlToMap(testUrl2, 1);
						String testUrl3 = FileUtils.pathConvert(item.getPath(), "525X320");
						PicMapTest.addPicUrlToMap(testUrl3, 1);
					}
					
					// Type 1 goes to the first list and type 2 to the second; items of any other
					// type are dropped.
					if(item.getType() == 1){
						recAnimLists.add(item);
					}else if(item.getType() == 2){
						recComicLists.add(item);
					}
					
				}
				if(mcallBack != null){
					mcallBack.getRecSuccess(recAnimLists, recComicLists);
				}
				break;
    		}
    	}
    };
    
    private void getLinkId(){
    	getmainData = false;
    	ClientSessionAsy asy = new ClientSessionAsy(CuComicApplication.instance.getApplicationContext(), PHONE_STRING);
    	asy.execute(mHandler);
    }
    
    private void getRecData(){
    	getmainData = true;
    	// Passes LIST_ID and the latest isPullDown to the request, with this object's handler
    	// receiving the outcome.
    	ClientRecommendAsy asy = new ClientRecommendAsy(CuComicApplication.instance.getApplicationContext(), LIST_ID, isPullDown) ;
    	asy.execute(mHandler);
    }
    
    public void setMcallBack(RecCallBack mcallBack) {
		this.mcallBack = mcallBack;
	}

	/**
     * 动漫列表返回callback
     */
    public interface RecCallBack{
    	public void getRecSuccess(List<RecommandInfo> lists1, List<RecommandInfo> lists2);
    	public void getRecFailedNetError();
    	public void getRecFailedOtherEx();
    }
}
