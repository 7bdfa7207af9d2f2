// Stand-in for the payment SDK's pay facade (obfuscated name c). It answers unpaid: a(Map, j)
// asks for the phone, a(phone) asks for the SMS code, b(code) reports a failure.
package com.torletec.gpay.payment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class c {
	/** Result code of this stand-in: not paid, billing is not available. */
	public static final int UNPAID = 1;
	/** Result code for a verify code that is not three digits. */
	public static final int WRONG_CODE = 604;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private j listener;

	public static c a(Context context) {
		return new c();
	}

	/** Starts a payment: asks for the phone number. */
	public void a(Map<String, Object> params, j listener) {
		this.listener = listener;
		final j l = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				l.showPhoneView();
			}
		});
	}

	/** Takes the phone number (or a resend request): asks for the SMS code. */
	public void a(String phone) {
		final j l = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				l.showSmsVerifyCodeView();
			}
		});
	}

	/** Takes the SMS code: answers wrong code, or unpaid. */
	public void b(String code) {
		final j l = listener;
		final int resultCode = code == null || !code.matches("\\d{3}") ? WRONG_CODE : UNPAID;
		handler.post(new Runnable() {
			@Override
			public void run() {
				l.payResult(resultCode, "", 0);
			}
		});
	}
}
