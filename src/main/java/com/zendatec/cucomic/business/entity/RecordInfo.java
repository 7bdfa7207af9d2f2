/*
 * Carries one favourite from the client to the server: the class has only setters, and Gson turns
 * a filled instance into one recordlist element.
 */
package com.zendatec.cucomic.business.entity;

import java.io.Serializable;

/**
 * One favourite sent in the recordlist JSON of batchAddUserStore.json. For Gson the field names
 * are the JSON keys.
 */
public class RecordInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String productId;
	private int worksId;
	private int productType;
	private String name;
	private String collectTime;
	private String imageUrl;
	/**
	 * Unset ints are written as 0 because Gson writes primitive fields, while unset Strings stay
	 * null and Gson's default configuration leaves them out.
	 */
	private int contentId;
	private int sourceType;

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setWorksId(int worksId) {
		this.worksId = worksId;
	}

	public void setProductType(int productType) {
		this.productType = productType;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCollectTime(String collectTime) {
		this.collectTime = collectTime;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}
}
