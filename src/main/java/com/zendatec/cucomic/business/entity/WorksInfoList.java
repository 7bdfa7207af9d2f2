package com.zendatec.cucomic.business.entity;

import java.util.List;

/**
 * A page of works from the search calls; keyWord, pageNo and showNum are set by the client. For
 * Gson the field names are the JSON keys.
 */
public class WorksInfoList {

	private String code;
	private String desc;
	private int total;
	private List<WorksInfo> datalist;
	private String keyWord;
	private int pageNo;
	private int showNum;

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

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<WorksInfo> getDatalist() {
		return datalist;
	}

	public void setDatalist(List<WorksInfo> datalist) {
		this.datalist = datalist;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setShowNum(int showNum) {
		this.showNum = showNum;
	}

	/**
	 * pageNo counts from 0, so pages 0..pageNo hold (pageNo + 1) * showNum works.
	 */
	public boolean hasNextPage() {
		return (pageNo + 1) * showNum < total;
	}
}
