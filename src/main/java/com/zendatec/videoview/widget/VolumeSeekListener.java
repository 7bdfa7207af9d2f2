/*
 * Maps the volume bar's progress straight to the music stream volume index, live while dragging
 * when instantSeeking is on, and once more on every release. Touch start cancels the auto-hide;
 * release unmutes the stream, clears dragging, re-arms the three-second hide and updates the
 * volume icon.
 */
package com.zendatec.videoview.widget;

import android.media.AudioManager;
import android.widget.SeekBar;

class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
	final MediaController controller;

	VolumeSeekListener(MediaController controller) {
		this.controller = controller;
	}

	@Override
	public void onStartTrackingTouch(SeekBar paramSeekBar) {
		controller.dragging = true;
		// 手势进行拖拽，界面再显示
		controller.uiHandler.removeMessages(1);
		if (controller.instantSeeking)
			controller.audioManager.setStreamMute(AudioManager.STREAM_MUSIC,
					false);
	}

	@Override
	public void onProgressChanged(SeekBar paramSeekBar, int paramInt,
			boolean paramBoolean) {
		if ((paramBoolean) && (controller.instantSeeking)) {
			int volume = paramSeekBar.getProgress();
			controller.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					volume, 0);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar paramSeekBar) {
		int volume = paramSeekBar.getProgress();
		// Flag 0 sets the volume without showing the system volume UI.
		controller.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				volume, 0);
		controller.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
		controller.dragging = false;
		// 拖拽完成后，界面隐藏的时间，手势拖拽的开始与结束时间要一致，即当前界面隐藏时间
		controller.uiHandler.sendMessageDelayed(controller.uiHandler
				.obtainMessage(1), 3000L);
		controller.updateVoiceIcon(volume);
	}
}
