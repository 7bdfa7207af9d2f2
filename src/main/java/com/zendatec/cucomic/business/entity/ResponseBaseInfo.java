// Stand-in for the missing ResponseBaseInfo: the plain reply {code, desc, linkId} of the content server
// (for Gson the field names are the JSON keys).
package com.zendatec.cucomic.business.entity;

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
