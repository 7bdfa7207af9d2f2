/*
 * Runs the controller's timed work on its handler: message 1 hides the controller, and message 2
 * refreshes progress and reschedules itself while the controller is showing and not being dragged.
 */
package com.zendatec.videoview.widget;

import android.os.Handler;
import android.os.Message;

class MediaControllerHandler extends Handler {
	final MediaController controller;

	MediaControllerHandler(MediaController controller) {
		this.controller = controller;
	}

	@Override
	public void handleMessage(Message msg) {
		long pos;
		switch (msg.what) {
		case 1:
			controller.hide();
			break;
		case 2:
			pos = controller.updateProgress();
			if (!controller.dragging && controller.showing) {
				msg = obtainMessage(2);
				// Waiting 1000 - pos % 1000 aligns the ticks to whole seconds; at 12345 ms the
				// next tick comes after 655 ms.
				sendMessageDelayed(msg, 1000 - (pos % 1000));
				controller.updatePlayButtons();
			}
			break;
		default:
			break;
		}
	}
}
