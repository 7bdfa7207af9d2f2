/*
 * Static helpers that report device and network facts as strings: local IP, model, Android
 * version, Wi-Fi MAC and a named connection type. Each one returns a fallback string when its
 * value is missing.
 */
package com.zendatec.cucomic.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkUtil {

	public static String getLocalIpAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		if (wifiManager.isWifiEnabled()) {
			// The Wi-Fi address is a packed int with the first octet in the lowest byte. A value
			// of 0 means no address, and the octets are read from low to high.
			int i = wifiManager.getConnectionInfo().getIpAddress();

			if (i != 0) {
				StringBuilder localAddress = new StringBuilder();
				// Example: i = 0x0101A8C0 gives 0xC0 = 192, 0xA8 = 168, 0x01 = 1 and 0x01 = 1, so
				// 192.168.1.1.
				localAddress.append(i & 0xff).append(".");
				localAddress.append((i >> 8) & 0xff).append(".");
				localAddress.append((i >> 16) & 0xff).append(".");
				localAddress.append((i >> 24) & 0xff);

				return localAddress.toString();
			}
		}

		try {
			// Runs when Wi-Fi is off or has no address. It returns the first non-loopback address
			// of any interface, which may be IPv6, or an empty string when there is none.
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				for (Enumeration<InetAddress> enumIpAddr = en.nextElement()
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException e) {
			Log.e("WifiPreference IpAddress", e.toString());
		}

		return "";
	}

	public static String getDeviceModel() {
		// Build.MODEL is returned unchanged unless it is empty.
		String deviceModel = Build.MODEL;
		if (TextUtils.isEmpty(deviceModel)) {
			deviceModel = "The unknown model";
		}

		return deviceModel;
	}

	public static String getOsVersion() {

		String osVersion = Build.VERSION.RELEASE;

		if (TextUtils.isEmpty(osVersion)) {
			osVersion = "The unknown version";
		}

		// The result always carries the Android prefix, even around the fallback text.
		return "Android " + osVersion;
	}

	public static String getMacAddress(Context context) {

		String macAddress = "000000000000";
		
		try {

			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			// A missing Wi-Fi service gives null info and keeps the twelve-zero default.
			WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
			if (info != null) {
				if (!TextUtils.isEmpty(info.getMacAddress())) {
					// Colons are stripped, so aa:bb:cc:dd:ee:ff becomes aabbccddeeff. An empty MAC
					// keeps the default.
					macAddress = info.getMacAddress().replace(":", "");
				}
			} else {
				macAddress = "000000000000";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return macAddress;
	}
	
	public static String getNetworkType(Context context) {
		// Uses the same classification as NetworkTypeUtil.getNetworkCode, but returns names and
		// has no application-flag shortcut. An empty result means no usable network.
		String netType = "";
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				int netWorkType = info.getType();
				if (netWorkType == ConnectivityManager.TYPE_MOBILE) {
					// A null extra info throws here and is caught below, giving OTHER_NET.
					if (info.getExtraInfo().toLowerCase().equals("cmnet")) {
						netType = "CMNET";
					} else {
						netType = "CMWAP";
					}
				} else if (netWorkType == ConnectivityManager.TYPE_WIFI) {
					netType = "WIFI";
				} else {
					netType = "OTHER_NET";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			netType = "OTHER_NET";
		}
		return netType;
	}

}
