/*
 * Confirm action for the account screen. Empty text shows a message. Otherwise the text goes into
 * the PayManager instance's SMS parameters, and the charge sender then runs with the activity's
 * progress dialog.
 */
package com.torletec.gpay.sdk;

import android.text.TextUtils;
import android.view.View;

import com.torletec.gpay.payment.PayManager;
import com.torletec.gpay.sdk.util.MessageUtil;

class AccountSubmitListener implements View.OnClickListener {
	final AccountInputActivity activity;

	AccountSubmitListener(AccountInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String number = activity.inputField.getText().toString();// 获取用户
		if (TextUtils.isEmpty(number)) {
			MessageUtil.showMessage(activity, "");
		} else {
			PayManager pm = PayManager.getInstance(activity);
			// Called on the same manager instance before sendCharge.
			pm.buildSmsParams(number);
			pm.getChargeSender().sendCharge(activity, activity.progressDialog);
		}
	}
}
