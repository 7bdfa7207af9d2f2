// Stand-in for the payment SDK's DensityUtil (part of the billing stand-in that answers unpaid):
// dp to px, as the app's utils/DensityUtil does.
package com.torletec.gpay.sdk.util;

import android.content.Context;

public class DensityUtil {
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
