package com.zendatec.cucomic.business.entity;

import java.util.List;

/**
 * The getlistIds.json reply, a list of subject lists. For Gson the field names are the JSON keys.
 */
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
