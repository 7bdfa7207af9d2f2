/*
 * Defines a test Activity that builds a column of five buttons in code and sends each click, by
 * view id, either to a launch of SplashACT or to a new background request object that is given
 * mHandler. mHandler is the state the clicks share: its handleMessage reads msg.what as a
 * BusinessMsg code and only logs, printing the session id or each element of a returned classify
 * or recommend list. onCreate must run setLinearLayout, since that is where the buttons get their
 * ids and listener and where the content view is set.
 */
package com.zendatec.cucomic.business.test;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.act.SplashACT;
import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.asy.ClientClassifyAsy;
import com.zendatec.cucomic.business.asy.ClientRemoveSessionAsy;
import com.zendatec.cucomic.business.asy.ClientSessionAsy;
import com.zendatec.cucomic.business.entity.ClassifyInfo;
import com.zendatec.cucomic.business.entity.RecommandInfo;
import com.zendatec.cucomic.business.cache.WeakContextHandler;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.utils.Logger;

import java.util.List;

public class BusinessTest extends Activity implements View.OnClickListener
{
    /************************************** Tag ******************************************/
    private static final String TAG = "BusinessTest";

    /************************************* 句柄 ****************************************/
    private WeakContextHandler mHandler = new WeakContextHandler(this)
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            // msg.what holds the BusinessMsg code; the session and list cases also expect their
            // result in msg.obj.
            int id = msg.what;
            switch (id)
            {
                case BusinessMsg.MSG_CONNECT_START:
                    Log.d(TAG, "请求开始");
                    break;
                case BusinessMsg.MSG_CONNECT_FAIL:
                    Log.d(TAG, "网络异常");
                    break;
                case BusinessMsg.MSG_CONNECT_RATE:
                    Log.d(TAG, "速率：");
                    break;

                // GetClientSession
                case BusinessMsg.MSG_GET_SESSION:
                {
                    // msg.obj must be a String here; any other non-null type throws
                    // ClassCastException at the cast.
                    Logger.createLogger(TAG).d("SessionID:" + (String) msg.obj);
                }
                    break;

                // RemoveClientSession
                case BusinessMsg.MSG_REMOVE_SESSION:
                {
                    Logger.createLogger(TAG).d("Remove SessionID successful!");
                }
                    break;
                case BusinessMsg.MSG_GET_CLASSIFY_LIST:
                {
                    Logger.createLogger(TAG).d("Get Classify successful!");
                    // The cast is unchecked: a null obj makes the for-each throw
                    // NullPointerException, and an element of another type throws
                    // ClassCastException when it is assigned to classifyInfo.
                    List<ClassifyInfo> classifyList = (List<ClassifyInfo>) msg.obj;
                    for (ClassifyInfo classifyInfo : classifyList)
                    {
                        Logger.createLogger(TAG).d(classifyInfo.toString());
                    }
                }
                    break;

                case BusinessMsg.MSG_GET_RECOMMAND_LIST:
                {
                    Logger.createLogger(TAG).d("Get Recommand successful!");
                    // Same contract as the classify case: obj must be a non-null list whose
                    // elements are RecommandInfo.
                    List<RecommandInfo> listRmd = (List<RecommandInfo>) msg.obj;
                    for (RecommandInfo aRmdInfo : listRmd)
                    {
                        Logger.createLogger(TAG).d(aRmdInfo.toString());
                    }
                }
                    break;
                // Any code without its own case, including new BusinessMsg codes, is only logged
                // here.
                default:
                    Log.d(TAG, "未知消息");
                    break;
            }
        }
    };

    /*********************************** onCreate **************************************/
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Views are built and attached in code; no layout resource is inflated.
        setLinearLayout();
    }

    @SuppressLint("NewApi")
    private void setLinearLayout()
    {
        LinearLayout llayout = new LinearLayout(this);
        llayout.setOrientation(LinearLayout.VERTICAL);
        // One LayoutParams object serves every button, so each spans the full width and wraps its
        // height.
        LinearLayout.LayoutParams ll_lpara = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        Button btnStartClient = new Button(this);
        btnStartClient.setText("启动客户端");
        btnStartClient.setTextColor(Color.GREEN);
        // Ids 1000 to 1004 are the only link to the cases in onClick, so a changed id needs the
        // matching case changed too.
        btnStartClient.setId(1000);
        btnStartClient.setOnClickListener(this);
        llayout.addView(btnStartClient, ll_lpara);

        Button btnGetSession = new Button(this);
        btnGetSession.setText("获取Session");
        btnGetSession.setTextColor(Color.GREEN);
        btnGetSession.setId(1001);
        btnGetSession.setOnClickListener(this);
        llayout.addView(btnGetSession, ll_lpara);

        Button btnRemoveSession = new Button(this);
        btnRemoveSession.setText("注销Session");
        btnRemoveSession.setTextColor(Color.GREEN);
        btnRemoveSession.setId(1002);
        btnRemoveSession.setOnClickListener(this);
        llayout.addView(btnRemoveSession, ll_lpara);

        Button btnGetRecommend = new Button(this);
        btnGetRecommend.setText("获取首页榜单信息");
        btnGetRecommend.setTextColor(Color.GREEN);
        // This button takes 1004 although it is added before the classify button (1003), so the
        // on-screen order does not follow id order.
        btnGetRecommend.setId(1004);
        btnGetRecommend.setOnClickListener(this);
        llayout.addView(btnGetRecommend, ll_lpara);

        Button btnGetClassify = new Button(this);
        btnGetClassify.setText("获取分类信息");
        btnGetClassify.setTextColor(Color.GREEN);
        btnGetClassify.setId(1003);
        btnGetClassify.setOnClickListener(this);
        llayout.addView(btnGetClassify, ll_lpara);

        // The finished column becomes the whole window content.
        this.setContentView(llayout);
    }

    public void onClick(View arg0)
    {
        // Dispatches on the ids given in setLinearLayout.
        switch (arg0.getId())
        {
            case 1000:
            {
                // Opens SplashACT through AppUtils, with null as the third argument.
                AppUtils.startActivity(this, SplashACT.class, null);
            }
                break;
            case 1001:
            {
                Log.d(TAG, "get-session");
                // The request gets the application context rather than this Activity, plus a fixed
                // number string; mHandler is its execute argument, and MSG_GET_SESSION is the
                // handler case that logs a session id.
                ClientSessionAsy asy = new ClientSessionAsy(CuComicApplication.instance
                        .getApplicationContext(), "13500000000");
                asy.execute(mHandler);
            }
                break;
            case 1002:
            {
                Log.d(TAG, "remove-session");
                // Built the same way as the get-session request, with the same number string;
                // MSG_REMOVE_SESSION is the matching handler case.
                ClientRemoveSessionAsy asy = new ClientRemoveSessionAsy(
                        CuComicApplication.instance.getApplicationContext(), "13500000000");
                asy.execute(mHandler);
            }
                break;
            case 1003:
            {
                // Both int arguments are 1; MSG_GET_CLASSIFY_LIST in mHandler logs each
                // ClassifyInfo of a returned list.
                ClientClassifyAsy mClassifyAsy = new ClientClassifyAsy(CuComicApplication.instance.getApplicationContext(), 1, 1);
                mClassifyAsy.execute(mHandler);
            }
                break;
            case 1004:
            {
            }
                break;

            // Ids without a case, such as any view not built in setLinearLayout, are only logged.
            default:
                Log.d(TAG, "default");
                break;
        }
    }
}
