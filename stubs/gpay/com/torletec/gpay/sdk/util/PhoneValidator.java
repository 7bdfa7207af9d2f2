// Stand-in for the payment SDK's PhoneValidator (part of the billing stand-in that answers
// unpaid): an 11-digit mobile number starting with 1.
package com.torletec.gpay.sdk.util;

public class PhoneValidator {
	public static boolean isPhoneNumber(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}
}
