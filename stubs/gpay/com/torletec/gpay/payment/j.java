// Stand-in for the payment SDK's pay listener (obfuscated name j). The stand-in facade c
// answers unpaid through it; see c.
package com.torletec.gpay.payment;

public interface j {
	/** 0 = paid, 604 = wrong verify code, anything else = not paid. */
	void payResult(int resultCode, String serialNumber, int provId);

	void showPhoneView();

	void showSmsVerifyCodeView();
}
