// Stand-in for the missing entity.GaotongDoubleInfo: the Qualcomm dual-SIM probe result.
package com.zendatec.cucomic.entity;

public class GaotongDoubleInfo {

	private boolean gaotongDoubleSim;

	public boolean isGaotongDoubleSim() {
		return gaotongDoubleSim;
	}
}
