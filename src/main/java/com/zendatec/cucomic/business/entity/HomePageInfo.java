// Stand-in for the missing HomePageInfo: one module of the home page and its tiles
// (for Gson the field names are the JSON keys).
package com.zendatec.cucomic.business.entity;

import java.io.Serializable;
import java.util.List;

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
