/*
 * Cancel-button handler for the no-Wi-Fi dialog; it dismisses the dialog and calls no listener.
 */
package com.zendatec.cucomic.util;

import android.app.Dialog;
import android.view.View;

class NoWifiCancelListener implements View.OnClickListener {
	final DialogHelper owner;
	private final Dialog dialog;
	
	NoWifiCancelListener(DialogHelper owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
	}
}
