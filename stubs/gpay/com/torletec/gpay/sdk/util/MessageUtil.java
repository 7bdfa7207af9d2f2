// Stand-in for the payment SDK's MessageUtil (part of the billing stand-in that answers unpaid):
// shows a short toast.
package com.torletec.gpay.sdk.util;

import android.content.Context;
import android.widget.Toast;

public class MessageUtil {
	public static void showMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
