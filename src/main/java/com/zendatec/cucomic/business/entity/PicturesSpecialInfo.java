/*
 * Holds the older page reply, where pages are addressed through filepath, filetype and picNum
 * rather than a list of page entries; Gson fills it, and setters allow building one by hand.
 */
package com.zendatec.cucomic.business.entity;

import java.util.List;

/**
 * The older searchAdaptationPic.json reply; pages are at filepath/001.filetype. For Gson the field
 * names are the JSON keys.
 */
public class PicturesSpecialInfo {

	private String code;
	private String desc;
	private String linkid;
	private String worksid;
	private String contentid;
	/**
	 * 0 when the key is absent, as Gson leaves primitive fields at their default.
	 */
	private int picNum;
	private String filepath;
	private String filetype;
	/**
	 * Null unless the JSON has this key or setImageUrlList is called.
	 */
	private List<String> imageUrlList;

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

	public void setLinkid(String linkid) {
		this.linkid = linkid;
	}

	public String getWorksid() {
		return worksid;
	}

	public void setWorksid(String worksid) {
		this.worksid = worksid;
	}

	public void setContentid(String contentid) {
		this.contentid = contentid;
	}

	public int getPicNum() {
		return picNum;
	}

	public void setPicNum(int picNum) {
		this.picNum = picNum;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public String getFiletype() {
		return filetype;
	}

	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}

	public void setImageUrlList(List<String> imageUrlList) {
		this.imageUrlList = imageUrlList;
	}
}
