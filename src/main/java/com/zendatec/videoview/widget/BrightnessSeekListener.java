/*
 * Lets a seek bar set the window brightness, either live while dragging when instantSeeking is on,
 * or once on release. It shares the controller's dragging flag and hide message 1 with the other
 * listeners: it cancels the auto-hide at touch start and re-arms it three seconds after release.
 */
package com.zendatec.videoview.widget;

import android.app.Activity;
import android.widget.SeekBar;

class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
	final MediaController controller;

	BrightnessSeekListener(MediaController controller) {
		this.controller = controller;
	}

	@Override
	public void onStartTrackingTouch(SeekBar paramSeekBar) {
		controller.dragging = true;
		// 手势进行拖拽，界面再显示
		controller.uiHandler.removeMessages(1);
		// Auto brightness is switched off only in instant mode, before live changes begin.
		if (controller.instantSeeking
				&& controller.isAutoBrightness((Activity) controller.context))
			MediaController.disableAutoBrightness((Activity) controller.context);
	}

	@Override
	public void onProgressChanged(SeekBar paramSeekBar, int paramInt,
			boolean paramBoolean) {
		// Progress 0 to 100 maps to 0 to 255, e.g. 40 gives 255 * 40 / 100 = 102, and below 10 the
		// level is held at 26.
		if ((paramBoolean) && (controller.instantSeeking))
			if (paramSeekBar.getProgress() < 10)
				controller.setWindowBrightness((Activity) controller.context, 26);
			else
				controller.setWindowBrightness((Activity) controller.context,
						255 * paramSeekBar.getProgress() / 100);
	}

	@Override
	public void onStopTrackingTouch(SeekBar paramSeekBar) {
		if (!controller.instantSeeking) {
			// Without instant mode this is the only place brightness changes, and here the floor
			// is 10 rather than 26.
			if (paramSeekBar.getProgress() < 10)
				controller.setWindowBrightness((Activity) controller.context, 10);
			else
				controller.setWindowBrightness((Activity) controller.context,
						255 * paramSeekBar.getProgress() / 100);
		}

		controller.dragging = false;
		// 拖拽完成后，界面隐藏的时间，手势拖拽的开始与结束时间要一致，即当前界面隐藏时间
		controller.uiHandler.sendMessageDelayed(controller.uiHandler
				.obtainMessage(1), 3000L);
	}
}
