/*
 * Switches the controller from its bottom bar, title and episode list to the panels shown by
 * showVoicePanel and showLightLayout, then restarts the three-second hide.
 */
package com.zendatec.videoview.widget;

import android.view.View;

class ControlsResetClickListener implements View.OnClickListener {
	final MediaController controller;

	ControlsResetClickListener(MediaController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View paramView) {
		controller.hideBottomLayout();
		controller.hideTitle();
		controller.hideEpisodeList();
		controller.showVoicePanel();
		controller.showLightLayout();
		// Removing first leaves a single pending hide message, so an older timer cannot fire
		// early.
		controller.uiHandler.removeMessages(1);
		controller.uiHandler.sendMessageDelayed(controller.uiHandler
				.obtainMessage(1), 3000L);
	}
}
