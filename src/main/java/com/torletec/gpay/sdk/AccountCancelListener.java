/*
 * Cancels account entry: a click reports code 10000002 with an empty message through
 * AccountInputActivity's static callback, then closes that activity.
 */
package com.torletec.gpay.sdk;

import android.view.View;

class AccountCancelListener implements View.OnClickListener {
	final AccountInputActivity activity;

	AccountCancelListener(AccountInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AccountInputActivity.callback.onResult(10000002, "");// 返回错误码
		activity.finish();
	}
}
