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
 * <p>Title:用户获取SessionID操作类 </p>
 * <p>Description: 用户获取SessionID线程类</p>
 * 调用方法:new ClientSessionAsy(this, strPhone).execute(new Handler[]{mHandler});  
 */
public  class ClientSessionAsy extends AsyncTask<Handler, Object, Object>  {
    private static final String TAG = "ClientSessionAsy";
    private Context mContext ;
    private String mstrPhone;
    public ClientSessionAsy(Context context, String strPhone)
    {
    	this.mContext = context;
    	this.mstrPhone = strPhone;
    }

    /**
     * Only params[0] gets output, so at least one handler must be passed. Success sends 100007
     * with the getSession result. Failures send 100003 for BusinessException, 100005 for
     * CommonException and 100006 for anything else, each with the exception message.
     */
    @Override
    protected Object doInBackground(Handler... params)
    {
           try
           {
        	   ClientLinkID aClientLinkID = new ClientLinkID(mContext);
               String strLinkID = aClientLinkID.getSession(this.mstrPhone);
               // Holds the success message back one second. An interrupt ends up in the generic
               // catch.
               Thread.sleep(1000);
               AppUtils.sendMessage(params[0], BusinessMsg.MSG_GET_SESSION, strLinkID);
           }
           catch (BusinessException e)
           {
               e.printStackTrace();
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
           return null;
    }
 
}
