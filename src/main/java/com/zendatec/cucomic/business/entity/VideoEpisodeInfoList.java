/*
 * Plain holder for one page of episodes, filled by Gson. code and desc give the reply's status,
 * total the count the server reports, and datalist this page's VideoEpisodeInfo entries. linkid
 * can be set but is not read in this class.
 */
package com.zendatec.cucomic.business.entity;

import com.zendatec.cucomic.entity.VideoEpisodeInfo;
import java.util.List;

/**
 * A page of video episodes (searchcartooncontentlist2.json). For Gson the field names are the JSON
 * keys.
 */
public class VideoEpisodeInfoList {

	private String code;
	private String desc;
	private String linkid;
	/**
	 * Stays 0, like datalist stays null, when Gson finds no matching key in the reply.
	 */
	private int total;
	private List<VideoEpisodeInfo> datalist;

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

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<VideoEpisodeInfo> getDatalist() {
		return datalist;
	}

	public void setDatalist(List<VideoEpisodeInfo> datalist) {
		this.datalist = datalist;
	}
}
