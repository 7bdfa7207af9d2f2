/*
 * Gathers device, SIM and network facts through static methods that each read a Build field or a
 * system service when called. Each method returns readable text or a fixed fallback instead of
 * null. The only shared state is the constant set: network codes from getNetworkType and operator
 * codes from getSimOperatorName. getSimOperatorName builds on getIMSI, and isDoubleSim hands off
 * to MultiSimUtility and returns whichever chipset record reports dual SIM. Methods taking a
 * Context need one that can reach system services, and no call order has to be kept.
 */
package com.zendatec.cucomic.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.zendatec.cucomic.entity.GaotongDoubleInfo;
import com.zendatec.cucomic.entity.MtkDoubleInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Mobile device information acquisition tools.
 */
public class MobileDeviceInfoUtils {

	/**
	 * Network codes returned by getNetworkType; WIFI is also its starting value.
	 */
	public static final int WIFI = 1;

	public static final int CMWAP = 2;

	public static final int CMNET = 3;
	
	public static final int OTHER_NET = 4;
	
	public static final int NO_NET = -1;
	
	/*operator unknown*/
	public static final int OPERATOR_UNKNOWN = -1;
	
	/*China Mobile*/
	public static final int OPERATOR_CMCC = 1;
	
	/*China Unicom*/
	public static final int OPERATOR_CHINA_UNICOM = 2;
	
	/*China Telecom*/
	public static final int OPERATOR_CHINA_NET = 3;
	
	private static final String TAG = "MobileDevideInfoToObtain";
	
	/**
	 * Tries the Wi-Fi address first, then the first non-loopback address of any interface, which
	 * may be IPv4 or IPv6; yields an empty string when nothing is found or enumeration throws.
	 */
	public static String getLocalIP(Context context){
		String ipAddress = "";
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager.isWifiEnabled()) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int wifi = wifiInfo.getIpAddress();
			// Zero means Wi-Fi is on but holds no address, so the interface scan below is used
			// instead.
			if (wifi != 0) {
				ipAddress = new StringBuilder().append(wifi & 0xFF).append(".").append((wifi >> 8) & 0xFF)
						.append(".").append((wifi >> 16) & 0xFF).append(".").append((wifi >> 24) & 0xFF).toString();
				return ipAddress;
			}
		}

        try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();

            while (en.hasMoreElements()) {
            	NetworkInterface nif = en.nextElement();     

            	Enumeration<InetAddress> inet = nif.getInetAddresses();
                while (inet.hasMoreElements()) {
                	InetAddress ip = inet.nextElement();
                	// Loopback is skipped; the first other address wins, whatever its interface or
                	// address family.
                	if (!ip.isLoopbackAddress()) {
                		return ip.getHostAddress().toString();
                	}
                }
            }
		} catch (SocketException e) {
			Log.e("WifiPreference IpAddress", e.toString());
		}
		return "";
	}
	public static String getModel(){
		String model = Build.MODEL;
		if(TextUtils.isEmpty(model)){
			model = "The unknown model";
		}
		return model;
	}
	public static String getPhoneVersion(){
		String version = Build.VERSION.RELEASE;
		if(TextUtils.isEmpty(version)){
			version = "The unknown version";
		}
		// The result always carries the "Android " prefix, e.g. "Android 4.4.2", or "Android The
		// unknown version" when the release is empty.
		return new StringBuilder().append("Android ").append(version).toString();
	}
	public static String getManufacturer(){
		String manufacturer = Build.MANUFACTURER;
		if(TextUtils.isEmpty(manufacturer)){
			manufacturer = "The unknown manufacturer";
		}
		return manufacturer;
	}
	/**
	 * A null or empty subscriber ID becomes fifteen zeros, so callers never receive null.
	 */
	public static String getIMSI(Context context){
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);  
		String imsi = telephonyManager.getSubscriberId();
		if(TextUtils.isEmpty(imsi)){
			imsi = "000000000000000";
		}
		return imsi;
	}
	/**
	 * Same fallback rule as getIMSI, applied to the device ID.
	 */
	public static String getIMEI(Context context){
		TelephonyManager telephonymanager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonymanager.getDeviceId();
		if(TextUtils.isEmpty(imei)){
			imei = "000000000000000";
		}
		return imei;
	}
	/**
	 * MAC address of the WIFI interface without colons, 12 digits, such as: 233424628239
	 */
	public static String getMacAddress(Context context){
		// Returned whenever the manager, its connection info or the MAC is missing, or when
		// anything throws.
		String macAddress = "000000000000";
		WifiInfo info = null;  
		try {
			WifiManager wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			info = (wifimanager == null ? null : wifimanager.getConnectionInfo());  
			if (info != null && !TextUtils.isEmpty(info.getMacAddress())) {
				// Only colons are stripped and hex letters stay: "0a:1b:2c:3d:4e:5f" becomes
				// "0a1b2c3d4e5f".
				macAddress = info.getMacAddress().replace(":", "");
			}
			return macAddress;
		} catch (Exception e) {
			e.printStackTrace();
		}  
		return macAddress;  
		
	}
	
	/**
	 * 用于判断当前插入的SIM卡归属地
	 * 
	 * @param context
	 */
	public static int getSimOperatorName(Context context) {
		String imsi = null;
		int operator = OPERATOR_UNKNOWN;
		// getIMSI never returns null, so the check below always passes. The first matching prefix
		// decides, and an IMSI with none of these prefixes, fallback included, stays
		// OPERATOR_UNKNOWN.
		imsi = getIMSI(context);
		if (imsi != null) {
			if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
				operator = OPERATOR_CMCC;
			} else if (imsi.startsWith("46001")) {
				operator = OPERATOR_CHINA_UNICOM;
			} else if (imsi.startsWith("46003")) {
				 operator = OPERATOR_CHINA_NET;
			}
		}
		return operator;
	}
	/**
	 * Type of obtaining current network
	 *
	 * @param context
	 *            Context
	 * @return Type of current network
	 */
	public static int getNetworkType(Context context) {
		// Starting as WIFI lets an active Wi-Fi connection fall through every branch and keep this
		// value.
		int type = WIFI;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if(info != null && info.isAvailable()){
				int nType = info.getType();
				if (nType == ConnectivityManager.TYPE_MOBILE) {// Mobile network: CMNET or CMWAP by APN
					// Only an APN equal to "cmnet" in any case gives CMNET, and every other mobile
					// APN gives CMWAP. Null extra info throws here, and the catch turns that into
					// OTHER_NET.
					String netMode = info.getExtraInfo().toLowerCase();
					if (netMode.equals("cmnet")) {
						type = CMNET;
					} else {
						type = CMWAP;
					}
				} else if (nType != ConnectivityManager.TYPE_WIFI) {	// Any other non-WiFi network
					type = OTHER_NET;
				}
			}else{
				// Reached when there is no active network or it is not available.
				type = NO_NET;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a missing ConnectivityManager, reports OTHER_NET instead of
			// propagating.
			type = OTHER_NET;
		}
		return type;
	}
	/**
	 * 获取当前连接的网络类型
	 * @param context Context
	 * @return 当期网络类型
	 */
	public static String getNetworkTypeEx(Context context){
		// Stays empty when no active, available network exists. Otherwise it gets one of "CMNET",
		// "CMWAP", "WIFI" or "OTHER_NET" by the same rules as getNetworkType.
		String ntype = "";
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if(info != null && info.isAvailable()){
				int nType = info.getType();
				if (nType == ConnectivityManager.TYPE_MOBILE) {	
					String netMode = info.getExtraInfo().toLowerCase();
					if (netMode.equals("cmnet")) {
						ntype = "CMNET";
					} else {
						ntype = "CMWAP";
					}
				} else if (nType == ConnectivityManager.TYPE_WIFI) {	
					ntype = "WIFI";
				} else {
					ntype = "OTHER_NET";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ntype = "OTHER_NET";
		}
		return ntype;
	}
	
	/**
	 * Both chipset probes run on every call before either result is read. The Qualcomm record wins
	 * when both report dual SIM, and null means neither does. Callers must check the returned
	 * Object with instanceof.
	 */
	public static Object isDoubleSim(Context c){
		GaotongDoubleInfo info = MultiSimUtility.initQualcommDoubleSim(c);//高通双卡
		MtkDoubleInfo mtkDoubleInfo = MultiSimUtility.initMtkDoubleSim(c);//mtk双卡
		
		boolean isGaoTongCpu = info.isGaotongDoubleSim();
		boolean isMtkCpu = mtkDoubleInfo.isMtkDoubleSim();
		
		if(isGaoTongCpu){
			return info;
		}else if(isMtkCpu){
			return mtkDoubleInfo;
		}else{
			return null;
		}
		
	}
	
}
