package com.zendatec.cucomic.business.entity;

import java.util.List;

/**
 * The older list of comic pages. For Gson the field names are the JSON keys.
 */
public class PicturesInfoList {

	private String code;
	private String desc;
	private List<PicturesInfo> datalist;

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}
}
