package com.zendatec.cucomic.entity;

/**
 * The Qualcomm dual-SIM probe result.
 */
public class GaotongDoubleInfo {

	private boolean gaotongDoubleSim;

	public boolean isGaotongDoubleSim() {
		return gaotongDoubleSim;
	}
}
