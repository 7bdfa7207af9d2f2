/*
 * Asks ClientLinkID, on a background thread, to remove the session for the stored phone number,
 * then reports the outcome to the first Handler passed to execute. On success it pauses for one
 * second and sends MSG_REMOVE_SESSION with the string that removeSession returned.
 * BusinessException, CommonException and any other exception send MSG_CONNECT_FAIL,
 * MSG_COMMON_FAIL and MSG_OTHER_FAIL respectively, each with the exception message.
 */
package com.zendatec.cucomic.business.asy;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.ClientLinkID;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.exception.CommonException;
import com.zendatec.cucomic.util.AppUtils;

/**
 * <p>Title:用户注销sessionID操作类 </p>
 * <p>Description: 用户注销sessionID线程类</p>
 * 调用方法:new ClientRemoveSessionAsy(this, strPhone).execute(new Handler[]{mHandler});  
 */
public  class ClientRemoveSessionAsy extends AsyncTask<Handler, Object, Object>  {
    private static final String TAG = "ClientSessionAsy";
    private Context mContext ;
    private String mstrPhone;
    public ClientRemoveSessionAsy(Context context, String strPhone)
    {
    	this.mContext = context;
    	this.mstrPhone = strPhone;
    }

    @Override
    protected Object doInBackground(Handler... params)
    {
           try
           {
        	   ClientLinkID aClientLinkID = new ClientLinkID(mContext);
               String strLinkID = aClientLinkID.removeSession(this.mstrPhone);
               Thread.sleep(1000);
               AppUtils.sendMessage(params[0], BusinessMsg.MSG_REMOVE_SESSION, strLinkID);
           }
           catch (BusinessException e)
           {
               e.printStackTrace();
               // Only params[0] is used, on the failure paths as on success, so execute must be
               // given at least one Handler.
               AppUtils.sendMessage(params[0], BusinessMsg.MSG_CONNECT_FAIL, e.getMessage());
           }
           catch (CommonException e)
           {
               e.printStackTrace();
               AppUtils.sendMessage(params[0], BusinessMsg.MSG_COMMON_FAIL, e.getMessage());
           }
           catch (Exception e)
           {
               e.printStackTrace();
               AppUtils.sendMessage(params[0], BusinessMsg.MSG_OTHER_FAIL, e.getMessage());
           }
           // The outcome travels only through the handler message, so the task's own result is
           // always null.
           return null;
    }
 
}
