// Stand-in for the missing entity.MtkDoubleInfo: the MTK dual-SIM probe result.
package com.zendatec.cucomic.entity;

public class MtkDoubleInfo {

	private boolean mtkDoubleSim;

	public boolean isMtkDoubleSim() {
		return mtkDoubleSim;
	}
}
