package com.zendatec.cucomic.entity;

/**
 * The MTK dual-SIM probe result.
 */
public class MtkDoubleInfo {

	private boolean mtkDoubleSim;

	public boolean isMtkDoubleSim() {
		return mtkDoubleSim;
	}
}
