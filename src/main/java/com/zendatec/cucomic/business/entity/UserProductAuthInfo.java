package com.zendatec.cucomic.business.entity;

/**
 * The billServices/auth.json reply. For Gson the field names are the JSON keys.
 */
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
