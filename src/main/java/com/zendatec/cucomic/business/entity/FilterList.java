package com.zendatec.cucomic.business.entity;

import java.util.List;

/**
 * The getFilterInfo.json reply, the values of the channel filters. For Gson the field names are
 * the JSON keys.
 */
public class FilterList {

	private String code;
	private String desc;
	private List<String> serialize;
	private List<String> validArea;
	private List<String> workType;
	private List<String> playDate;
	private List<Integer> isCharge;

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	public List<String> getSerialize() {
		return serialize;
	}

	public List<String> getValidArea() {
		return validArea;
	}

	public List<String> getWorkType() {
		return workType;
	}

	public List<String> getPlayDate() {
		return playDate;
	}

	public List<Integer> getIsCharge() {
		return isCharge;
	}
}
