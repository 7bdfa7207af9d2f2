package com.zendatec.cucomic.business.entity;

/**
 * One episode asked for in the recordlist JSON of downloadProduct.json. For Gson the field names
 * are the JSON keys.
 */
public class ReqRecordInfo {

	private String contentId;
	private String productId;
	private int versionType;

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setVersionType(int versionType) {
		this.versionType = versionType;
	}
}
