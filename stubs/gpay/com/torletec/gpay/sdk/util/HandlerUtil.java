// Stand-in for the payment SDK's HandlerUtil (part of the billing stand-in that answers unpaid):
// sends a message to a handler. Also used by the app's PurchaseTask.
package com.torletec.gpay.sdk.util;

import android.os.Handler;
import android.os.Message;

public class HandlerUtil {
	public static void sendMessage(Handler handler, int what, Object obj) {
		Message message = handler.obtainMessage(what);
		message.obj = obj;
		message.sendToTarget();
	}
}
