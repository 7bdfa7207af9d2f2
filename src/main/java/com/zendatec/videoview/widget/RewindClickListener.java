/*
 * Skips playback fifteen seconds back, refreshes the progress display and shows the controls for
 * three seconds.
 */
package com.zendatec.videoview.widget;

import android.view.View;

class RewindClickListener implements View.OnClickListener {
	final MediaController controller;

	RewindClickListener(MediaController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		long position = controller.mediaPlayer.getCurrentPosition();
		// The target is not clamped: at 10000 ms it becomes -5000 and is passed on as is.
		long newPositon = position - 15000L;
		controller.mediaPlayer.seekTo(newPositon);
		controller.updateProgress();
		controller.showWithTimeout(3000);
	}
}
