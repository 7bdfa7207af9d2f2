/*
 * Defines a Handler that reaches its Context only through a WeakReference, so queued messages do
 * not keep that Context from being garbage-collected.
 */
package com.zendatec.cucomic.business.test;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 弱引用句柄
 */

public class SafeHandler extends Handler
{
    /***************************************** 变量 *****************************************/
    WeakReference<Context> mActivityReference;  // 弱引用

    /*
     * 构造子
     */
    public SafeHandler(Context context)
    {
        mActivityReference = new WeakReference<Context>(context);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public void handleMessage(Message msg)
    {
        // get() returns null once the Context has been collected, so any use of activity must
        // check for null first.
        Context activity = mActivityReference.get();
    }
}
