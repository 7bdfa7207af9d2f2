package com.zendatec.cucomic.utils;

import android.content.Context;

import com.zendatec.cucomic.entity.GaotongDoubleInfo;
import com.zendatec.cucomic.entity.MtkDoubleInfo;

/**
 * The Qualcomm and MTK dual-SIM probes. The vendor dual-SIM telephony classes are not on this
 * host, so each probe reports a single-SIM device.
 */
public class MultiSimUtility {

	public static GaotongDoubleInfo initQualcommDoubleSim(Context c) {
		return new GaotongDoubleInfo();
	}

	public static MtkDoubleInfo initMtkDoubleSim(Context c) {
		return new MtkDoubleInfo();
	}
}
