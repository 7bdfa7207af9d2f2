/*
 * Maps the current connection to a number: 1 for Wi-Fi, 3 for mobile whose extra info is cmnet, 2
 * for other mobile, 4 for other types or any error, and -1 when no usable network is active.
 */
package com.zendatec.cucomic.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zendatec.cucomic.CuComicApplication;

public class NetworkTypeUtil {
	public static int getNetworkCode(Context context) {
		int netCode = -1;
		// When the application's enabled flag is set, the connectivity lookup is skipped and 1 is
		// returned.
		if (CuComicApplication.instance.enabled) {
			netCode = 1;
			return netCode;
		}
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity.getActiveNetworkInfo();

			if (info != null && info.isAvailable()) {
				int netWorkType = info.getType();
				if (netWorkType == ConnectivityManager.TYPE_MOBILE) {
					// A null extra info throws here and is caught below, ending as 4.
					if (info.getExtraInfo().toLowerCase().equals("cmnet")) {
						netCode = 3;
					} else {
						netCode = 2;
					}
				} else if (netWorkType == ConnectivityManager.TYPE_WIFI) {
					netCode = 1;
				} else {
					netCode = 4;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			netCode = 4;
		}
		return netCode;
	}
}
