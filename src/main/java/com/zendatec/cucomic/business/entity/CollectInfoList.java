// Stand-in for the missing CollectInfoList: the searchUserStore.json reply, a user's favourites
// (for Gson the field names are the JSON keys).
package com.zendatec.cucomic.business.entity;

import java.util.List;

public class CollectInfoList {

	private String code;
	private String desc;
	private List<CollectSearchInfo> datalist;

	public List<CollectSearchInfo> getDatalist() {
		return datalist;
	}
}
