// Stand-in for the payment SDK's result callback, used by the sdk input screens. The stand-in
// answers unpaid (see PayManager).
package com.torletec.gpay.payment;

public interface SimpleCallback {
	void onResult(int code, String message);
}
