/*
 * Cancels phone entry: a click reports code 10000002 with an empty message through
 * PhoneInputActivity's static callback, then closes that activity.
 */
package com.torletec.gpay.sdk;

import android.view.View;

class PhoneCancelListener implements View.OnClickListener {
	final PhoneInputActivity activity;

	PhoneCancelListener(PhoneInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		PhoneInputActivity.callback.onResult(10000002, "");// 返回错误码
		activity.finish();
	}
}
