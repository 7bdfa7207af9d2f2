/*
 * Response holder that pairs a work's link id, id and name with a list of DownloadInfo entries,
 * plus desc and code status fields.
 */
package com.zendatec.cucomic.business.entity;

import java.util.List;

public class DownloadProductResp {
	private String linkid;
	private String worksId;
	private String worksname;
	private List<DownloadInfo> datalist;

	/**
	 * desc and code start as empty strings, so they read as "" rather than null when never set;
	 * the other fields stay null.
	 */
	private String desc = "";
	private String code = "";

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getLinkid() {
		return linkid;
	}

	public void setLinkid(String linkid) {
		this.linkid = linkid;
	}

	public String getWorksId() {
		return worksId;
	}

	public void setWorksId(String worksId) {
		this.worksId = worksId;
	}

	public String getWorksname() {
		return worksname;
	}

	public void setWorksname(String worksname) {
		this.worksname = worksname;
	}

	public List<DownloadInfo> getDatalist() {
		return datalist;
	}

	public void setDatalist(List<DownloadInfo> datalist) {
		this.datalist = datalist;
	}
}
