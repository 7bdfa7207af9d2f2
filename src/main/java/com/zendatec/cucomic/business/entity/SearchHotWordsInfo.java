package com.zendatec.cucomic.business.entity;

import java.util.List;

/**
 * The getHotword.json reply. For Gson the field names are the JSON keys.
 */
public class SearchHotWordsInfo {

	private String code;
	private String desc;
	private List<HotWord> works;

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	public List<HotWord> getWorks() {
		return works;
	}

	public static class HotWord {
		private String name;

		public String getName() {
			return name;
		}
	}
}
