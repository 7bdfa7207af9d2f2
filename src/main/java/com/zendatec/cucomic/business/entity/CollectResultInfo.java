package com.zendatec.cucomic.business.entity;

/**
 * The reply of batchAddUserStore.json / delUserStore.json. For Gson the field names are the JSON
 * keys.
 */
public class CollectResultInfo {

	private String code;
	private String desc;

	public String getCode() {
		return code;
	}
}
