// Stand-in for the missing ReqRecordInfo: one episode asked for in the recordlist JSON of downloadProduct.json
// (for Gson the field names are the JSON keys).
package com.zendatec.cucomic.business.entity;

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
