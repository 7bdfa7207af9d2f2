package com.zendatec.cucomic.util;

import android.app.Dialog;
import android.view.View;

class NoWifiOkListener implements View.OnClickListener {
	final DialogHelper owner;
	private final Dialog dialog;
	private final int position;
	private final boolean is_vip;
	
	NoWifiOkListener(DialogHelper owner2, Dialog dialog2, int position2, boolean is_vip2) {
		this.owner = owner2;
		this.dialog = dialog2;
		this.position = position2;
		this.is_vip = is_vip2;
	}
	
	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
		if (null != this.owner.confirmListener) {
			this.owner.confirmListener.clickOK(position, is_vip);
		}
	}
}
