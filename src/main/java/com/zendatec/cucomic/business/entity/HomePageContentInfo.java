package com.zendatec.cucomic.business.entity;

import java.io.Serializable;

/**
 * One tile of a home page module. For Gson the field names are the JSON keys.
 */
public class HomePageContentInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String subtitle;
	private String name;
	private String resolution;
	private String path;
	private int type;
	private String url;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}
}
