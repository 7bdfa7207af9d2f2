/*
 * Holds a recommendation list response: the status desc and code, a list name, a readLeader text
 * and the RecommandInfo entries.
 */
package com.zendatec.cucomic.business.entity;

import java.util.List;

public class RecommandInfoList {
	private static final String TAG = "CategoryEntity";
	/**
	 * The four strings default to "", so unset ones read as empty, while cartoonList stays null
	 * until set and callers that iterate it must check for null.
	 */
	private String desc = "";
	private String code = "";
	private String listName = "";
	private String readLeader = "";
	List<RecommandInfo> cartoonList = null;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<RecommandInfo> getCartoonList() {
		return cartoonList;
	}

	public void setCartoonList(List<RecommandInfo> cartoonList) {
		this.cartoonList = cartoonList;
	}

	public String getListName() {
		return listName;
	}

	public void setListName(String listName) {
		this.listName = listName;
	}

	public String getReadLeader() {
		return readLeader;
	}

	public void setReadLeader(String readLeader) {
		this.readLeader = readLeader;
	}
}
