/*
 * OK-button handler for the no-Wi-Fi dialog: it dismisses the dialog, then passes the position and
 * is_vip captured at construction to the owner's ConfirmWithArgsListener, if one is set at click
 * time.
 */
package com.zendatec.cucomic.util;

import android.app.Dialog;
import android.view.View;

class NoWifiOkListener implements View.OnClickListener {
	final DialogHelper owner;
	private final Dialog dialog;
	private final int position;
	private final boolean is_vip;
	
	NoWifiOkListener(DialogHelper owner, Dialog dialog, int position, boolean is_vip) {
		this.owner = owner;
		this.dialog = dialog;
		this.position = position;
		this.is_vip = is_vip;
	}
	
	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
		if (null != this.owner.confirmListener) {
			this.owner.confirmListener.clickOK(position, is_vip);
		}
	}
}
