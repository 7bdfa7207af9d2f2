package com.zendatec.cucomic.business.entity;

/**
 * One work of a subject list (getCartoonList.json). For Gson the field names are the JSON keys.
 */
public class RecommandInfo {

	private int id;
	private String name;
	private String title;
	private String path;
	private int type;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getPath() {
		return path;
	}

	public int getType() {
		return type;
	}
}
