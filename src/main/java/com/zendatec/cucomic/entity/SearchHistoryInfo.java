package com.zendatec.cucomic.entity;

/**
 * One search keyword, a row of the xUtils table used by dao/SearchHistoryDao (id is the key).
 */
public class SearchHistoryInfo {

	private int id;
	private int resType;
	private String resKeyWord;

	public int getResType() {
		return resType;
	}

	public void setResType(int resType) {
		this.resType = resType;
	}

	public String getResKeyWord() {
		return resKeyWord;
	}

	public void setResKeyWord(String resKeyWord) {
		this.resKeyWord = resKeyWord;
	}
}
