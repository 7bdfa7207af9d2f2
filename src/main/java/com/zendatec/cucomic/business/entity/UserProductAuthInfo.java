// Stand-in for the missing UserProductAuthInfo: the billServices/auth.json reply
// (for Gson the field names are the JSON keys).
package com.zendatec.cucomic.business.entity;

public class UserProductAuthInfo {

	private String code;
	private String desc;
	private String clientSerialNumber;

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	public String getClientSerialNumber() {
		return clientSerialNumber;
	}
}
