package com.zendatec.cucomic.business.entity;

/**
 * One download URL of the downloadProduct.json reply. For Gson the field names are the JSON keys.
 */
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
