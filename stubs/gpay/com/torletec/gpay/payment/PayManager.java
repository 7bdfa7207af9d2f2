// Stand-in for the payment SDK's PayManager, as the sdk input screens call it. It answers
// unpaid: both senders report c.UNPAID to the screen's callback and close the screen.
package com.torletec.gpay.payment;

import android.app.ProgressDialog;
import android.content.Context;

import com.torletec.gpay.sdk.AccountInputActivity;
import com.torletec.gpay.sdk.PhoneInputActivity;
import com.torletec.gpay.sdk.model.OrderRequest;

public class PayManager {
	private static PayManager instance;
	private final ChargeSender chargeSender = new ChargeSender();
	private final ParamSender paramSender = new ParamSender();

	public static synchronized PayManager getInstance(Context context) {
		if (instance == null) {
			instance = new PayManager();
		}
		return instance;
	}

	/** Nothing to build: the stand-in sends no SMS. */
	public void buildSmsParams(String number) {
	}

	public OrderRequest fetchPhoneParams(String phone) {
		return new OrderRequest();
	}

	public ChargeSender getChargeSender() {
		return chargeSender;
	}

	public ParamSender getParamSender() {
		return paramSender;
	}

	public static class ChargeSender {
		public void sendCharge(AccountInputActivity activity, ProgressDialog dialog) {
			if (AccountInputActivity.callback != null) {
				AccountInputActivity.callback.onResult(c.UNPAID, "");
			}
			activity.finish();
		}
	}

	public static class ParamSender {
		public void sendParams(PhoneInputActivity activity, OrderRequest request,
				ProgressDialog dialog) {
			if (PhoneInputActivity.callback != null) {
				PhoneInputActivity.callback.onResult(c.UNPAID, "");
			}
			activity.finish();
		}
	}
}
