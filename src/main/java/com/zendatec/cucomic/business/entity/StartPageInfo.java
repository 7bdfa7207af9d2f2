/*
 * Plain data holder filled by Gson. code and desc carry the reply's status, and datalist carries
 * the start images. Each HomePage pairs an int type with an image URL. Nothing is computed here,
 * so renaming a field changes which JSON key fills it.
 */
package com.zendatec.cucomic.business.entity;

import java.util.List;

/**
 * The homepage.json reply with the start images. For Gson the field names are the JSON keys.
 */
public class StartPageInfo {

	private String code;
	private String desc;
	/**
	 * Stays null when the reply has no datalist key, since Gson leaves absent fields unset.
	 */
	private List<HomePage> datalist;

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

	public List<HomePage> getDatalist() {
		return datalist;
	}

	public void setDatalist(List<HomePage> datalist) {
		this.datalist = datalist;
	}

	public class HomePage {
		private int type;
		private String imgurl;

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getImgurl() {
			return imgurl;
		}

		public void setImgurl(String imgurl) {
			this.imgurl = imgurl;
		}
	}
}
