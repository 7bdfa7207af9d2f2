package com.zendatec.cucomic.business.entity;

/**
 * Pairs a work name with its workstype code, which is 0 when unset.
 */
public class SearchAllInfo {
	private String name;
	private int workstype;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getWorkstype() {
		return workstype;
	}
	public void setWorkstype(int workstype) {
		this.workstype = workstype;
	}
	
	
}
