package com.zendatec.cucomic.business.entity;

import java.io.Serializable;

/**
 * One classify entry; it travels in Intents. For Gson the field names are the JSON keys.
 */
public class ClassifyInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String path;
	private String resolution;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
