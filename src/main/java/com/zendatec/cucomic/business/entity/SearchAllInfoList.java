package com.zendatec.cucomic.business.entity;

import java.util.List;

/**
 * The getAllworksname.json reply. For Gson the field names are the JSON keys.
 */
public class SearchAllInfoList {

	private String code;
	private String desc;
	private List<SearchAllInfo> datalist;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public List<SearchAllInfo> getDatalist() {
		return datalist;
	}

	public void setDatalist(List<SearchAllInfo> datalist) {
		this.datalist = datalist;
	}
}
