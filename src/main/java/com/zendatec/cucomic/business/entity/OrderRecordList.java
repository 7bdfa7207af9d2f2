// Stand-in for the missing OrderRecordList: the getUserOrders2.json reply;
// currentPage and pageNum are set by the client
// (for Gson the field names are the JSON keys).
package com.zendatec.cucomic.business.entity;

import java.util.List;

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
