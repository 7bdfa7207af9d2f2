/*
 * Handles the back button by hiding the controller first, then letting the optional exit listener
 * navigate away.
 */
package com.zendatec.videoview.widget;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final MediaController controller;

	BackClickListener(MediaController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		controller.hide();
		if (controller.exitListener != null)
			controller.exitListener.backTo();
	}
}
