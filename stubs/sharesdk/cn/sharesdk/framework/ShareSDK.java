/*
 * Plain stand-in for ShareSDK's ShareSDK class (cn.sharesdk.framework); the share service is not
 * available here. initSDK does nothing.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
