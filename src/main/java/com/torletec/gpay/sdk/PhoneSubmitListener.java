/*
 * Confirm action for the phone screen. It stores the entered text in the activity, then shows a
 * format message unless PhoneValidator accepts the text and it is exactly 11 characters long.
 * Valid input becomes an OrderRequest from PayManager, which the param sender sends with the
 * activity's progress dialog.
 */
package com.torletec.gpay.sdk;

import android.text.TextUtils;
import android.view.View;

import com.torletec.gpay.payment.PayManager;
import com.torletec.gpay.sdk.model.OrderRequest;
import com.torletec.gpay.sdk.util.MessageUtil;
import com.torletec.gpay.sdk.util.PhoneValidator;

class PhoneSubmitListener implements View.OnClickListener {
	final PhoneInputActivity activity;

	PhoneSubmitListener(PhoneInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.phoneNumber = activity.phoneInput.getText().toString();// 获取用户
		if (PhoneValidator.isPhoneNumber(activity.phoneNumber) == false) {
			MessageUtil.showMessage(activity, "请输入正确格式的手机号码");
		} else {
			// A second gate after the validator: whatever the validator accepts must also be
			// exactly 11 characters long, so ten digits, for example, still get the same message.
			if (TextUtils.isEmpty(activity.phoneNumber)
					|| activity.phoneNumber.length() != 11) {
				MessageUtil.showMessage(activity, "请输入正确格式的手机号码");
			} else {
				PayManager pm = PayManager.getInstance(activity);
				OrderRequest request = pm.fetchPhoneParams(activity.phoneNumber);
				pm.getParamSender().sendParams(activity, request, activity.progressDialog);
			}
		}
	}
}
