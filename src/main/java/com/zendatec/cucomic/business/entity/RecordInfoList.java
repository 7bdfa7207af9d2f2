/*
 * Serializable holder of a link id, a phone number and a list of RecordInfo entries.
 */
package com.zendatec.cucomic.business.entity;

import java.io.Serializable;
import java.util.List;

public class RecordInfoList implements Serializable {
	/**
	 * Fixed so the serialized stream id does not change with the computed default when the class
	 * is recompiled.
	 */
	private static final long serialVersionUID = 1L;
	private String linkId;
	private String phoneNO;
	private List<RecordInfo> recordInfo;

	public String getLinkId() {
		return linkId;
	}

	public void setLinkId(String linkId) {
		this.linkId = linkId;
	}

	public String getPhoneNO() {
		return phoneNO;
	}

	public void setPhoneNO(String phoneNO) {
		this.phoneNO = phoneNO;
	}

	public List<RecordInfo> getRecordInfo() {
		return recordInfo;
	}

	public void setRecordInfo(List<RecordInfo> recordInfo) {
		this.recordInfo = recordInfo;
	}
}
