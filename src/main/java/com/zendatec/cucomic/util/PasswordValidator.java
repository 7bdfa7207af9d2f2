package com.zendatec.cucomic.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Pattern;

/**
 * Phone-number and password format checks used by the account screens, and the price rounding used
 * by DetailOrderACT. The paired names (checkPhoneFormat/validatePhone, containsLetter/hasLetter,
 * containsDigit/hasDigit) are the same checks under the two names their callers use.
 */
public class PasswordValidator {

	/**
	 * 手机号码：1开头的11位数字
	 */
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

	/**
	 * 校验手机号格式
	 * 
	 * @return 1 格式正确，0 格式错误
	 */
	public static int checkPhoneFormat(String phone) {
		if (phone != null && PHONE.matcher(phone).matches()) {
			return 1;
		}
		return 0;
	}

	public static int validatePhone(String phone) {
		return checkPhoneFormat(phone);
	}

	/**
	 * 是否包含字母
	 */
	public static boolean containsLetter(String str) {
		if (str == null) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
				return true;
			}
		}
		return false;
	}

	public static boolean hasLetter(String str) {
		return containsLetter(str);
	}

	/**
	 * 是否包含数字
	 */
	public static boolean containsDigit(String str) {
		if (str == null) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c >= '0' && c <= '9') {
				return true;
			}
		}
		return false;
	}

	public static boolean hasDigit(String str) {
		return containsDigit(str);
	}

	/**
	 * 四舍五入保留places位小数
	 */
	public static double roundToPlaces(double value, int places) {
		return new BigDecimal(Double.toString(value)).setScale(places, RoundingMode.HALF_UP).doubleValue();
	}
}
