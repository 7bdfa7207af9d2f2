// Stand-in for the missing ClassifyInfoList: the getClassify.json reply
// (for Gson the field names are the JSON keys).
package com.zendatec.cucomic.business.entity;

import java.util.List;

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
