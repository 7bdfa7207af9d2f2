package com.zendatec.cucomic.business.entity;

import java.io.Serializable;

/**
 * The getworksResProperty.json reply; it travels inside entity/ComicDetailInfo. offline is set by
 * the client (code 10000031). For Gson the field names are the JSON keys.
 */
public class WorksPropety implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String desc;
	private String linkid;
	private WorksInfo data;
	private boolean offline;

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

	public String getLinkid() {
		return linkid;
	}

	public void setLinkid(String linkid) {
		this.linkid = linkid;
	}

	public WorksInfo getData() {
		return data;
	}

	public void setData(WorksInfo data) {
		this.data = data;
	}

	public boolean isOffline() {
		return offline;
	}

	public void setOffline(boolean offline) {
		this.offline = offline;
	}
}
