/*
 * Opens and closes a user session with a remote service by sending device and channel details in
 * asynchronous xUtils GET requests. Both methods first copy the caller's map into the request
 * body, then add fixed and device fields. They report back to the supplied Handler through
 * AppUtils.sendMessage with BusinessMsg codes. Nothing is returned, so callers learn the outcome
 * only from Handler messages: start, then loading progress, then success or failure.
 */
package com.zendatec.cucomic.business;

import android.content.Context;
import android.os.Handler;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.business.entity.ResponseBaseInfo;
import com.zendatec.cucomic.utils.MobileDeviceInfoUtils;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.util.DateUtils2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ClientSession {
	private static final String TAG = "ClientSession";
	/**
	 * Extra request fields supplied by the caller; may be null, in which case only the fixed
	 * fields are sent.
	 */
	private HashMap<String, String> mReqParam = null;
	private Context mContext = null;
	private Handler mHandler = null;
	/**
	 * The context feeds the IP, network-type and MAC lookups; the handler receives every status
	 * message from the callbacks.
	 */
	public ClientSession(Context paramContext,HashMap<String, String> aHashMap,Handler paramHandler){
		mReqParam=aHashMap;
		mContext=paramContext;
		mHandler=paramHandler;
	}
	/*
	 * 获取session
	 */
	void getSession() {
		String strURL="http://203.0.113.34:9009/portalapi/openapi/services/userdateservice/initUserData";
		
		RequestParams requestParam = new RequestParams();
		// Caller entries are added before the fixed fields, so the request carries both sets.
		if(mReqParam!=null){
			Iterator<Map.Entry<String, String>> iter=mReqParam.entrySet().iterator();
			while(iter.hasNext()){
				Map.Entry<String, String> entry = (Map.Entry<String, String>) iter.next();
				String key=entry.getKey();
				String value=entry.getValue();
				requestParam.addBodyParameter(key, value);
			}
		}
		// Fixed fields: phone is empty, channel is "1" and portal is "2"; os, terminal, time, ip,
		// network and mac are read from the device at call time.
		requestParam.addBodyParameter("phone", "");
		requestParam.addBodyParameter("channel", "1");
		requestParam.addBodyParameter("portal", "2");
		requestParam.addBodyParameter("os",
			MobileDeviceInfoUtils.getPhoneVersion());
		requestParam.addBodyParameter("terminal",
			MobileDeviceInfoUtils.getModel());
		requestParam.addBodyParameter("time",
			DateUtils2.formatNow("yyyyMMddHHmmss"));
		requestParam.addBodyParameter("ip",	MobileDeviceInfoUtils.getLocalIP(mContext));
		requestParam.addBodyParameter("network",MobileDeviceInfoUtils.getNetworkTypeEx(mContext));
		requestParam.addBodyParameter("mac", MobileDeviceInfoUtils.getMacAddress(mContext));
		// send returns at once; the callbacks below run later, when xUtils reports progress or
		// completion.
		HttpUtils http = new HttpUtils();
		// 消息码: 100000 开始, 100001 加载/成功, 100003 失败
		http.send(HttpRequest.HttpMethod.GET,
			strURL, 
			requestParam,
			new RequestCallBack<String>() {

				@Override
				public void onLoading(long total, long current,
						boolean isUploading) {
					// The progress payload is "current/total", so 512 of 2048 gives "512/2048".
					// Success uses the same MSG_CONNECT_RATE code, and the handler tells the two
					// apart only by the text "sucess".
					AppUtils.sendMessage(mHandler,
						BusinessMsg.MSG_CONNECT_RATE,current+"/"+total);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// No HTTP status check is made here, unlike removeSession, and the reply body
					// is not read.
					AppUtils.sendMessage(mHandler,
						BusinessMsg.MSG_CONNECT_RATE, "sucess");
				}

				@Override
				public void onStart() {
					AppUtils
						.sendMessage(mHandler, BusinessMsg.MSG_CONNECT_START, null);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// The payload joins the code and the message with no separator, so code 404
					// with message "Not Found" gives "Error:404Desc:Not Found".
					AppUtils.sendMessage(mHandler,
						BusinessMsg.MSG_CONNECT_FAIL, "Error:"+error.getExceptionCode()+"Desc:"+msg);
				}
			});
	}
	/*
	 * 注销session
	 */
	void removeSession(){
		String strURL="http://203.0.113.34:9009/portalapi/openapi/services/userdateservice/logoutUserData";

		RequestParams requestParam = new RequestParams();
		if(mReqParam!=null){
			Iterator<Map.Entry<String, String>> iter=mReqParam.entrySet().iterator();
			while(iter.hasNext()){
				Map.Entry<String, String> entry = (Map.Entry<String, String>) iter.next();
				String key=entry.getKey();
				String value=entry.getValue();
				requestParam.addBodyParameter(key, value);
			}
		}
		// Unlike getSession, logout also sends the current link id from the application instance,
		// under the key linkId.
		requestParam.addBodyParameter("linkId",
			CuComicApplication.instance.getExtraInfo());
		requestParam.addBodyParameter("phone", "");
		requestParam.addBodyParameter("channel", "1");
		requestParam.addBodyParameter("portal", "2");
		requestParam.addBodyParameter("os",
			MobileDeviceInfoUtils.getPhoneVersion());
		requestParam.addBodyParameter("terminal",
			MobileDeviceInfoUtils.getModel());
		requestParam.addBodyParameter("time",
			DateUtils2.formatNow("yyyyMMddHHmmss"));
		requestParam.addBodyParameter("ip",	MobileDeviceInfoUtils.getLocalIP(mContext));
		requestParam.addBodyParameter("network",MobileDeviceInfoUtils.getNetworkTypeEx(mContext));
		requestParam.addBodyParameter("mac", MobileDeviceInfoUtils.getMacAddress(mContext));
		HttpUtils http = new HttpUtils();
		// 消息码: 100000 开始, 100001 加载/成功, 100003 失败, 100004 响应状态错误
		http.send(HttpRequest.HttpMethod.GET,
			strURL, 
			requestParam,
			new RequestCallBack<String>() {

				@Override
				public void onLoading(long total, long current,
						boolean isUploading) {
					AppUtils.sendMessage(mHandler,
						BusinessMsg.MSG_CONNECT_RATE,current+"/"+total);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					ResponseBaseInfo aBaseInfo=new ResponseBaseInfo();
					// Any status other than 200 is reported with MSG_CONNECT_STATE and the status
					// as text, such as "500"; only 200 yields the "sucess" message.
					if(responseInfo.statusCode!=200){
						AppUtils.sendMessage(mHandler,
							BusinessMsg.MSG_CONNECT_STATE,String.valueOf(responseInfo.statusCode) );
						
					}else{
						AppUtils.sendMessage(mHandler,
							BusinessMsg.MSG_CONNECT_RATE, "sucess");
					}
				}

				@Override
				public void onStart() {
					AppUtils
						.sendMessage(mHandler, BusinessMsg.MSG_CONNECT_START, null);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					AppUtils.sendMessage(mHandler,
						BusinessMsg.MSG_CONNECT_FAIL, "Error:"+error.getExceptionCode()+"Desc:"+msg);
				}
			});
	}
}
