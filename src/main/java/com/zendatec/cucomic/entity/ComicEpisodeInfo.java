package com.zendatec.cucomic.entity;

/**
 * One page of the sample comic of act/ComicReaderACT (resAddressTag 1: resImageAddress is a full
 * URL).
 */
public class ComicEpisodeInfo {

	private String resImageAddress;
	private int resAddressTag;
	private String resBaseAddress;

	public String getResImageAddress() {
		return resImageAddress;
	}

	public void setResImageAddress(String resImageAddress) {
		this.resImageAddress = resImageAddress;
	}

	public int getResAddressTag() {
		return resAddressTag;
	}

	public void setResAddressTag(int resAddressTag) {
		this.resAddressTag = resAddressTag;
	}

	public String getResBaseAddress() {
		return resBaseAddress;
	}
}
