// Stand-in for the missing SearchHotWordsInfo: the getHotword.json reply
// (for Gson the field names are the JSON keys).
package com.zendatec.cucomic.business.entity;

import java.util.List;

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
