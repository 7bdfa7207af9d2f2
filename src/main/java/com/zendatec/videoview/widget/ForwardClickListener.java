/*
 * Skips playback fifteen seconds ahead, refreshes the progress display and shows the controls for
 * three seconds.
 */
package com.zendatec.videoview.widget;

import android.view.View;

class ForwardClickListener implements View.OnClickListener {
	final MediaController controller;

	ForwardClickListener(MediaController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		long position = controller.mediaPlayer.getCurrentPosition();
		// For example, 40000 ms becomes 55000 ms; the target is passed on without clamping to the
		// duration.
		long newPositon = position + 15000L;
		controller.mediaPlayer.seekTo(newPositon);
		controller.updateProgress();
		controller.showWithTimeout(3000);
	}
}
