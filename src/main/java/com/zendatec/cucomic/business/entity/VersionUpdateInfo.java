/*
 * Describes a client update check: status code and desc, the offered client version, an int update
 * mode, the update notes, a download url and a link id.
 */
package com.zendatec.cucomic.business.entity;

public class VersionUpdateInfo {
	/**
	 * Gson maps fields, not accessors, so these field names are the JSON keys, such as
	 * client_version and url_apk; renaming a field changes its key. update_mode is 0 until set.
	 */
	private String code;
	private String desc;
	private String client_version;
	private int update_mode;
	private String update_desc;
	private String url_apk;
	private String linkid;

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

	public String getClient_version() {
		return client_version;
	}

	public void setClient_version(String client_version) {
		this.client_version = client_version;
	}

	public int getUpdate_mode() {
		return update_mode;
	}

	public void setUpdate_mode(int update_mode) {
		this.update_mode = update_mode;
	}

	public String getUpdate_desc() {
		return update_desc;
	}

	public void setUpdate_desc(String update_desc) {
		this.update_desc = update_desc;
	}

	public String getUrl_apk() {
		return url_apk;
	}

	public void setUrl_apk(String url_apk) {
		this.url_apk = url_apk;
	}

	public String getLinkid() {
		return linkid;
	}

	public void setLinkid(String linkid) {
		this.linkid = linkid;
	}
}
