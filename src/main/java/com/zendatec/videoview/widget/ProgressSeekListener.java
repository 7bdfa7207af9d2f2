/*
 * Drives seeking from the progress bar, whose 0 to 1000 scale maps onto totalDuration. While a
 * drag lasts it flags dragging, keeps the controls up, stops progress ticks and shows the target
 * time with a forward or rewind icon. On release it seeks, hides the info text and restarts the
 * ticks after one second. Every step is skipped when the player cannot seek.
 */
package com.zendatec.videoview.widget;

import android.view.View;
import android.widget.SeekBar;

import com.zendatec.videoview.R;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
	final MediaController controller;

	ProgressSeekListener(MediaController controller) {
		this.controller = controller;
	}

	@Override
	public void onStartTrackingTouch(SeekBar paramSeekBar) {
		if (controller.mediaPlayer.canSeek()) {
			controller.dragging = true;

			// unusedCount holds the last progress value, so each change can be compared with it to
			// choose the icon.
			controller.unusedCount = paramSeekBar.getProgress();
			// A one-hour timeout keeps the controls visible for the whole drag.
			controller.showWithTimeout(3600000);
			// 拖拽期间停止进度更新
			controller.uiHandler.removeMessages(2);
			if (controller.instantSeeking)
				controller.audioManager.setStreamMute(3, false);
			if (controller.infoView != null) {
				controller.infoView.setText("");
				controller.infoView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onProgressChanged(SeekBar paramSeekBar, int paramInt,
			boolean paramBoolean) {
		if ((!paramBoolean) || (!controller.mediaPlayer.canSeek()))
			return;

		// For example, progress 250 on a 600000 ms video gives 250 * 600000 / 1000 = 150000 ms.
		long position = paramInt * controller.totalDuration / 1000L;
		controller.playPosition = position;
		String txt = controller.formatTime((int) position);
		controller.showGesturePanel();
		if (controller.infoView != null)
			controller.infoView.setText(txt);
		if (controller.landProgressText != null)
			controller.landProgressText.setText(txt);

		if (controller.gestureText != null) {
			controller.gestureText.setText(txt);
		}
		// A rise over the previous value shows the forward icon; anything else shows the rewind
		// icon.
		if (paramInt > controller.unusedCount) {
			controller.progressButton
					.setImageResource(R.drawable.icon_ffwd_btn);
		} else {
			controller.progressButton
					.setImageResource(R.drawable.icon_rew_btn);
		}
		controller.unusedCount = paramInt;
	}

	@Override
	public void onStopTrackingTouch(SeekBar paramSeekBar) {
		if (controller.mediaPlayer.canSeek()) {
			controller.mediaPlayer
					.seekTo(controller.totalDuration
							* paramSeekBar.getProgress() / 1000L);
			if (controller.infoView != null) {
				controller.infoView.setText("");
				controller.infoView.setVisibility(View.GONE);
			}
			controller.showWithTimeout(3000);
			// 拖拽完成后，界面隐藏的时间，手势拖拽的开始与结束时间要一致，即当前界面隐藏时间
			controller.uiHandler.removeMessages(2);
			controller.audioManager.setStreamMute(3, false);
			controller.dragging = false;
			// 拖拽完成后，界面开始进度更新
			controller.uiHandler.sendEmptyMessageDelayed(2, 1000L);
		}
	}
}
