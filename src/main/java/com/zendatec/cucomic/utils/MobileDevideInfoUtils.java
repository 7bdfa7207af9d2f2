/*
 * Collects device, SIM and network details through static methods that read Build fields or system
 * services when called. Each falls back to fixed text rather than returning null.
 * getSimOperatorName relies on getIMSI and isDoubleSim delegates to MultiSimUtility.
 * getNetworkType reads the application-wide CuComicApplication.instance.enabled flag before any
 * system query, so that instance must exist first. getPsdnIp scans network interfaces directly and
 * needs no Context.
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

import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.entity.GaotongDoubleInfo;
import com.zendatec.cucomic.entity.MtkDoubleInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Mobile device information acquisition tools.
 */
public class MobileDevideInfoUtils {

	/**
	 * Codes returned by getNetworkType; WIFI is also its default and the value forced by the
	 * application flag.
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
		// Returns the bare release string, e.g. "4.4.2", with no prefix.
		return version;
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
	 * Same fallback as getIMSI, applied to the device ID.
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
		// Returned unchanged when the manager, its connection info or the MAC is absent, or when
		// anything throws.
		String macAddress = "000000000000";
		WifiInfo info = null;  
		try {
			WifiManager wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			info = (wifimanager == null ? null : wifimanager.getConnectionInfo());  
			if (info != null && !TextUtils.isEmpty(info.getMacAddress())) {
				// Strips colons only: "0a:1b:2c:3d:4e:5f" becomes "0a1b2c3d4e5f".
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
		// The IMSI is never null here, and the first matching prefix decides. Any IMSI, fallback
		// included, that starts with none of the listed prefixes leaves OPERATOR_UNKNOWN.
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
		int type = WIFI;
		// While the application flag is set, the real network is never queried and WIFI is
		// reported.
		if (CuComicApplication.instance.enabled) {
			return type;            
		}else {
			try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if(info != null && info.isAvailable()){
				int nType = info.getType();
				if (nType == ConnectivityManager.TYPE_MOBILE) {// Mobile network: CMNET or CMWAP by APN
					// Only APN "cmnet" in any case gives CMNET, and every other mobile APN gives
					// CMWAP. Null extra info throws, and the catch reports OTHER_NET.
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
			type = OTHER_NET;
		}
		}
		
		return type;
	}
	
	/**
	 * Both probes run before either is inspected. The Qualcomm record takes priority, null means
	 * neither reports dual SIM, and callers must check the Object's type.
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
	
	/**
	 * 获取PSDN IP地址
	 * @throws Exception
	 */
	public static String getPsdnIp() throws Exception {
		String ipStr = "";
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Only non-loopback IPv4 addresses qualify, so IPv6 entries are skipped even
					// when they come first on an interface.
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
						ipStr = inetAddress.getHostAddress().toString();
						return ipStr;
					}
				}
			}
		} catch (SocketException ex) {
			// An enumeration failure reaches the caller instead of yielding an empty string.
			throw ex;
		}
		// Empty only when no interface has a non-loopback IPv4 address.
		return ipStr;
	}
}
