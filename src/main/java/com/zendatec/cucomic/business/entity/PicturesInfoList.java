// Stand-in for the missing PicturesInfoList: the older list of comic pages
// (for Gson the field names are the JSON keys).
package com.zendatec.cucomic.business.entity;

import java.util.List;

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
