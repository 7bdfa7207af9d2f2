/*
 * Toggles play and pause through the controller and keeps the controls showing for three seconds.
 */
package com.zendatec.videoview.widget;

import android.view.View;

class PlayPauseClickListener implements View.OnClickListener {
	final MediaController controller;

	PlayPauseClickListener(MediaController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		controller.playPause();
		controller.showWithTimeout(3000);
	}
}
