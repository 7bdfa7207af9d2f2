package com.zendatec.cucomic.business.entity;

/**
 * One order; orderTime and failTime are "yyyy-MM-dd HH:mm:ss". For Gson the field names are the
 * JSON keys.
 */
public class OrderRecordInfo {

	private String productId;
	private String productName;
	private int productType;
	private float price;
	private String orderTime;
	private String failTime;
	private String clientSerialNumber;
	private int worksid;

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public int getProductType() {
		return productType;
	}

	public float getPrice() {
		return price;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getFailTime() {
		return failTime;
	}

	public String getClientSerialNumber() {
		return clientSerialNumber;
	}

	public int getWorksid() {
		return worksid;
	}
}
