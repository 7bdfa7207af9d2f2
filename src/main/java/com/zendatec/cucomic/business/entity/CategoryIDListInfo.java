/*
 * Plain data holder for one listing entry: a string list id, two int type codes that stay 0 until
 * set, and a poster path and title that stay null until set. The accessors only read and write the
 * fields.
 */
package com.zendatec.cucomic.business.entity;

public class CategoryIDListInfo {

    private String listId;
    private int listType;
    private int contentType;
    private String posterPath;
	private String posterTitle;

	public String getListId() {
		return listId;
	}

	public void setListId(String listId) {
		this.listId = listId;
	}


	public int getListType() {
		return listType;
	}

	public void setListType(int listType) {
		this.listType = listType;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public String getPosterPath() {
		return posterPath;
	}

	public void setPosterPath(String posterPath) {
		this.posterPath = posterPath;
	}

	public String getPosterTitle() {
		return posterTitle;
	}

	public void setPosterTitle(String posterTitle) {
		this.posterTitle = posterTitle;
	}
}
