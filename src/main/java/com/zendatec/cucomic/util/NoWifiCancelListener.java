package com.zendatec.cucomic.util;

import android.app.Dialog;
import android.view.View;

class NoWifiCancelListener implements View.OnClickListener {
	final DialogHelper owner;
	private final Dialog dialog;
	
	NoWifiCancelListener(DialogHelper owner2, Dialog dialog2) {
		this.owner = owner2;
		this.dialog = dialog2;
	}
	
	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
	}
}
