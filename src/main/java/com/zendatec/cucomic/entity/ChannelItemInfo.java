/*
 * Holds one channel tab's id, display name, order and selected flag. Only the name has a getter;
 * the other fields are set-only here.
 */
package com.zendatec.cucomic.entity;

/**
 * One tab of act/ChannelClassifyACT.
 */
public class ChannelItemInfo {

	private int id;
	private String name;
	private int orderId;
	private int selected;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}
}
