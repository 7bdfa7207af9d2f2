package com.zendatec.cucomic.business.entity;

/**
 * The plain reply {code, desc, linkId} of the content server. For Gson the field names are the
 * JSON keys.
 */
public class ResponseBaseInfo {

	private String code;
	private String desc;
	private String linkId;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getLinkId() {
		return linkId;
	}

	public void setLinkId(String linkId) {
		this.linkId = linkId;
	}
}
