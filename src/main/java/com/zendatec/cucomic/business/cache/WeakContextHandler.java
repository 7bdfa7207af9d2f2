/*
 * An Android Handler that holds its Context only through a WeakReference, so the handler itself
 * does not keep that Context from being garbage collected.
 */
package com.zendatec.cucomic.business.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakContextHandler extends Handler {

	WeakReference<Context> mActivityReference;
	
	public WeakContextHandler(Context context){
		mActivityReference = new WeakReference<Context>(context);
	}
	
	@Override
	public void handleMessage(Message msg) {
		Context actviyty = mActivityReference.get();
	}
}
