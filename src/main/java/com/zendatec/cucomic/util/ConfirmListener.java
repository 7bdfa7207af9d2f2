package com.zendatec.cucomic.util;

import android.app.Dialog;
import android.view.View;

class ConfirmListener implements View.OnClickListener {
	final DialogHelper owner;
	private final Dialog dialog;

	ConfirmListener(DialogHelper owner2, Dialog dialog2) {
		this.owner = owner2;
		this.dialog = dialog2;
	}

	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
		if (null != this.owner.okListener) {
			this.owner.okListener.clickOK();
		}
	}
}
