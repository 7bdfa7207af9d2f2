// Stand-in for the missing CategoryIDList: the getlistIds.json reply, a list of subject lists
// (for Gson the field names are the JSON keys).
package com.zendatec.cucomic.business.entity;

import java.util.List;

public class CategoryIDList {

	private String code;
	private String desc;
	private List<CategoryIDListInfo> listIds;

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	public List<CategoryIDListInfo> getListIds() {
		return listIds;
	}
}
