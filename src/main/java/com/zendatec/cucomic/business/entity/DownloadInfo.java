// Stand-in for the missing DownloadInfo: one download URL of the downloadProduct.json reply
// (for Gson the field names are the JSON keys).
package com.zendatec.cucomic.business.entity;

public class DownloadInfo {

	private String productId;
	private String downloadUrl;

	public String getProductId() {
		return productId;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
