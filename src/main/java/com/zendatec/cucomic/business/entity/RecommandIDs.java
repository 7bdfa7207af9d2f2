package com.zendatec.cucomic.business.entity;

import java.util.List;

/**
 * The older getlistIds reply with plain string ids (built by cache/MockResponses, read by the
 * older ClientGetCategory). For Gson the field names are the JSON keys.
 */
public class RecommandIDs {

	private String code;
	private String desc;
	private String linkId;
	private List<String> listIds;

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	public List<String> getListIds() {
		return listIds;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setListIds(List<String> listIds) {
		this.listIds = listIds;
	}
}
