/*
 * Toggles zoom when a zoom listener is set. Out of zoom, it switches the button to the zoom-out
 * icon and enters zoom mode; in zoom, it restores the zoom-in icon, calls setVideoSize(1) and
 * clears zoomEnabled.
 */
package com.zendatec.videoview.widget;

import android.view.View;

import com.zendatec.videoview.R;

class ZoomClickListener implements View.OnClickListener {
	final MediaController controller;

	ZoomClickListener(MediaController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		if (controller.zoomVideoListener != null) {
			controller.hide();
			if (controller.zoomEnabled) {
				controller.qualityFullButton
						.setBackgroundResource(R.drawable.ic_zoom_in_btn);
				controller.zoomVideoListener.setVideoSize(1);
				controller.zoomEnabled = false;
			} else {
				controller.qualityFullButton
						.setBackgroundResource(R.drawable.ic_zoom_out_btn);
				controller.enterZoomMode();
			}
		}
	}
}
