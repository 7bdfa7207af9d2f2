// Stand-in for the payment SDK's ErrorInfo (part of the billing stand-in that answers unpaid):
// a failure code and its text, sent by the sdk tasks.
package com.torletec.gpay.sdk.error;

public class ErrorInfo {
	public final int code;
	public final String message;

	public ErrorInfo(int code, String message) {
		this.code = code;
		this.message = message;
	}
}
