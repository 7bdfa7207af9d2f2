package com.zendatec.cucomic.entity;

/**
 * A cached reply (JSON text) per resType, a row of the xUtils table used by dao/RecCacheDao (id is
 * the key).
 */
public class RecCacheInfo {

	private int id;
	private int resType;
	private String jsonString;

	public int getResType() {
		return resType;
	}

	public void setResType(int resType) {
		this.resType = resType;
	}

	public String getJsonString() {
		return jsonString;
	}

	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}
}
