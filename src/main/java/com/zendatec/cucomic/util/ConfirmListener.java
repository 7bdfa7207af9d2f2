/*
 * OK-button handler for DialogHelper.showDialog: dismisses the dialog, then calls the owner's
 * OkListener if one is set at click time.
 */
package com.zendatec.cucomic.util;

import android.app.Dialog;
import android.view.View;

class ConfirmListener implements View.OnClickListener {
	final DialogHelper owner;
	private final Dialog dialog;

	ConfirmListener(DialogHelper owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
		if (null != this.owner.okListener) {
			this.owner.okListener.clickOK();
		}
	}
}
