package com.zendatec.cucomic.business.entity;

import java.util.List;

/**
 * The searchUserStore.json reply, a user's favourites. For Gson the field names are the JSON keys.
 */
public class CollectInfoList {

	private String code;
	private String desc;
	private List<CollectSearchInfo> datalist;

	public List<CollectSearchInfo> getDatalist() {
		return datalist;
	}
}
