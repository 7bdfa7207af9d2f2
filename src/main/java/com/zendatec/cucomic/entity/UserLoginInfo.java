package com.zendatec.cucomic.entity;

/**
 * The login.json / getUserInfo.json reply. For Gson the field names are the JSON keys.
 */
public class UserLoginInfo {

	private String code;
	private String desc;
	private String linkId;
	private UserInfo user;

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

	public void setLinkId(String linkId) {
		this.linkId = linkId;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}
}
