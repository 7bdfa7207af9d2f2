package com.zendatec.cucomic.business.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One module of the home page and its tiles. For Gson the field names are the JSON keys.
 */
public class HomePageInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String module;
	private List<HomePageContentInfo> cartoonList;

	public String getModule() {
		return module;
	}

	public List<HomePageContentInfo> getCartoonList() {
		return cartoonList;
	}

	public void setCartoonList(List<HomePageContentInfo> cartoonList) {
		this.cartoonList = cartoonList;
	}
}
