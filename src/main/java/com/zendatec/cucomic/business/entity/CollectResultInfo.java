// Stand-in for the missing CollectResultInfo: the reply of batchAddUserStore.json / delUserStore.json
// (for Gson the field names are the JSON keys).
package com.zendatec.cucomic.business.entity;

public class CollectResultInfo {

	private String code;
	private String desc;

	public String getCode() {
		return code;
	}
}
