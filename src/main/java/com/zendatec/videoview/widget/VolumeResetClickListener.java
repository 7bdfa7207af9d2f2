/*
 * Switches the controller to its volume panel, hiding the bottom bar, title and episode list. It
 * then syncs the volume bar to the current music volume and restarts the three-second hide.
 */
package com.zendatec.videoview.widget;

import android.media.AudioManager;
import android.view.View;

class VolumeResetClickListener implements View.OnClickListener {
	final MediaController controller;

	VolumeResetClickListener(MediaController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		controller.hideBottomLayout();
		controller.hideTitle();
		controller.hideEpisodeList();
		controller.showVoicePanel();
		controller.showVoiceLayout();

		int stream = controller.audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		// This change is not made by the user, so VolumeSeekListener does not apply it back as a
		// volume.
		controller.voiceSeekBar.setProgress(stream);
		controller.uiHandler.removeMessages(1);
		controller.uiHandler.sendMessageDelayed(controller.uiHandler
				.obtainMessage(1), 3000L);
	}
}
