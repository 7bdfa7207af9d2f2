package com.zendatec.cucomic.business.entity;

import java.util.List;

/**
 * The getworksMaxNum.json reply. For Gson the field names are the JSON keys.
 */
public class WorkMaxNumList {

	private String code;
	private String desc;
	private List<WorksMaxNumInfo> datalist;

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	public List<WorksMaxNumInfo> getDatalist() {
		return datalist;
	}
}
