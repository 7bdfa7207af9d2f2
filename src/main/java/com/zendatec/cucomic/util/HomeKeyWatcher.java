/*
 * Wraps a BroadcastReceiver for ACTION_CLOSE_SYSTEM_DIALOGS. setOnHomePressedListener must come
 * first, because it creates the receiver. startWatch then registers that receiver with the stored
 * context, and stopWatch unregisters it. The receiver reads the broadcast's reason extra and calls
 * onHomePressed for "homekey" or onHomeLongPressed for "recentapps"; any other reason is ignored.
 */
package com.zendatec.cucomic.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches the home key through the ACTION_CLOSE_SYSTEM_DIALOGS broadcast and tells a listener
 * (short press and long press).
 */
public class HomeKeyWatcher {

	private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

	private Context mContext;
	private IntentFilter mFilter;
	private OnHomePressedListener mListener;
	private HomeKeyReceiver mReceiver;

	public interface OnHomePressedListener {
		void onHomePressed();

		void onHomeLongPressed();
	}

	public HomeKeyWatcher(Context context) {
		mContext = context;
		mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		mListener = listener;
		mReceiver = new HomeKeyReceiver();
	}

	/**
	 * 开始监听，注册广播
	 */
	public void startWatch() {
		// With no listener set there is no receiver yet, so this call does nothing.
		if (mReceiver != null) {
			mContext.registerReceiver(mReceiver, mFilter);
		}
	}

	/**
	 * 停止监听，注销广播
	 */
	public void stopWatch() {
		// Android's unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so this must follow a matching startWatch.
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
		}
	}

	class HomeKeyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				// A missing reason or listener ends handling; reasons are matched by exact string
				// equality.
				if (reason != null && mListener != null) {
					if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
						// 短按home键
						mListener.onHomePressed();
					} else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
						// 长按home键
						mListener.onHomeLongPressed();
					}
				}
			}
		}
	}
}
