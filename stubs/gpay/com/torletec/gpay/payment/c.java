// Stand-in for the payment SDK's pay facade (obfuscated name c). It answers unpaid: a(Map, j)
// asks for the phone, a(phone) asks for the SMS code, b(code) reports a failure. Only a test
// may set testPaid to make b(code) answer paid.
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
	/** provId reported when a test makes b(code) answer paid. */
	public static final int TEST_PROV_ID = 1;
	/** Test only: when true, b(code) answers paid. No main code sets it. */
	public static boolean testPaid = false;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private Map<String, Object> params;
	private j listener;

	public static c a(Context context) {
		return new c();
	}

	/** Starts a payment: asks for the phone number. */
	public void a(Map<String, Object> params, j listener) {
		this.params = params;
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

	/** Takes the SMS code: answers wrong code, or unpaid (paid only when a test set testPaid). */
	public void b(String code) {
		final j l = listener;
		final int resultCode;
		final String serial;
		final int provId;
		if (code == null || !code.matches("\\d{3}")) {
			resultCode = WRONG_CODE;
			serial = "";
			provId = 0;
		} else if (testPaid) {
			Object s = params == null ? null : params.get("clientSerialNumber");
			resultCode = 0;
			serial = s == null ? "" : s.toString();
			provId = TEST_PROV_ID;
		} else {
			resultCode = UNPAID;
			serial = "";
			provId = 0;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				l.payResult(resultCode, serial, provId);
			}
		});
	}
}
