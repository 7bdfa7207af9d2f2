/*
 * Holds one favourite as Gson fills it from the reply; with only getters it is read-only
 * afterwards, and keys missing from the JSON leave Strings null and ints 0.
 */
package com.zendatec.cucomic.business.entity;

/**
 * One favourite. For Gson the field names are the JSON keys.
 */
public class CollectSearchInfo {

	private String productId;
	private int worksId;
	private String name;
	private int productType;
	private String imageUrl;
	private String collectTime;

	public String getProductId() {
		return productId;
	}

	public int getWorksId() {
		return worksId;
	}

	public String getName() {
		return name;
	}

	public int getProductType() {
		return productType;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getCollectTime() {
		return collectTime;
	}
}
