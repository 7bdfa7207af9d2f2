package com.zendatec.cucomic.business.entity;

import java.util.List;

/**
 * The getUserOrders2.json reply; currentPage and pageNum are set by the client. For Gson the field
 * names are the JSON keys.
 */
public class OrderRecordList {

	private String code;
	private String desc;
	private int total;
	private List<OrderRecordInfo> datalist;
	private boolean nextPage;
	private int currentPage;
	private int pageNum;

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	public int getTotal() {
		return total;
	}

	public List<OrderRecordInfo> getDatalist() {
		return datalist;
	}

	public boolean isNextPage() {
		return nextPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}
}
