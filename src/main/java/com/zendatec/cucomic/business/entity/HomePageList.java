package com.zendatec.cucomic.business.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The getHomePage.json reply, also cached as JSON and passed in an Intent. For Gson the field
 * names are the JSON keys.
 */
public class HomePageList implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String desc;
	private int homeSpecialLocation;
	private List<HomePageInfo> homePageList;

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	public int getHomeSpecialLocation() {
		return homeSpecialLocation;
	}

	public List<HomePageInfo> getHomePageList() {
		return homePageList;
	}
}
