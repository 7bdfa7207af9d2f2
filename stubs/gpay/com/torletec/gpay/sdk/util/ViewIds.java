// Stand-in for the payment SDK's view ids (part of the billing stand-in that answers unpaid):
// ids of the label views on the sdk input screens.
package com.torletec.gpay.sdk.util;

public class ViewIds {
	public static final int ACCOUNT_LABEL = 0x1001;
	public static final int PHONE_LABEL = 0x1002;
}
