package com.zendatec.cucomic.business.entity;

import java.util.List;

/**
 * A page of comic pages (searchcommiccartooonPic2.json); an image is at
 * filebasepath/worksid/filepartpath. For Gson the field names are the JSON keys.
 */
public class CommicPicList {

	private String code;
	private String desc;
	private int total;
	private String contentid;
	private String worksid;
	private String filebasepath;
	private String filetype;
	private List<PicturesInfo> datalist;

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	public int getTotal() {
		return total;
	}

	public String getContentid() {
		return contentid;
	}

	public String getWorksid() {
		return worksid;
	}

	public String getFilebasepath() {
		return filebasepath;
	}

	public String getFiletype() {
		return filetype;
	}

	public List<PicturesInfo> getDatalist() {
		return datalist;
	}
}
