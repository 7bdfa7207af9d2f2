package com.zendatec.cucomic.business.entity;

import java.util.List;

/**
 * The getClassify.json reply. For Gson the field names are the JSON keys.
 */
public class ClassifyInfoList {

	private String code;
	private String desc;
	private List<ClassifyInfo> classifyList;

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	public List<ClassifyInfo> getClassifyList() {
		return classifyList;
	}
}
