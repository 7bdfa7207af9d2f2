/*
 * LayerDrawable wrapping a single drawable that reacts to view state. Pressing while enabled
 * applies a lighting filter at once. Release clears the filter 100 ms later through a
 * ClearFilterTask posted on a Handler. When disabled, the filter is removed and alpha drops to
 * 100.
 */
package com.zendatec.cucomic.view;

import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;

/**
 * 按下时加滤色变暗、不可用时降低透明度的 Drawable，用于产生点击效果
 */
public class PressFeedbackDrawable extends LayerDrawable {
	
	ColorFilter pressedFilter = new LightingColorFilter(-3355444, 1);
	private int normalAlpha = 100;
	private int pressedAlpha = 255;
	
	private Handler handler = new Handler();

	public PressFeedbackDrawable(Drawable d) {

		super(new Drawable[] { d });
	}

	@Override
	protected boolean onStateChange(int[] states) {
		boolean enabled = false;
		boolean pressed = false;

		for (int state : states) {
			if (state == android.R.attr.state_enabled)
				enabled = true;
			else if (state == android.R.attr.state_pressed)
				pressed = true;
		}

		// mutate keeps the filter and alpha changes from spreading to other drawables that share
		// the same constant state.
		mutate();
		if (enabled && pressed) {
			// Dropping any pending clear task means a quick re-press keeps its filter instead of
			// losing it to the earlier release's delayed task.
			handler.removeCallbacksAndMessages(null);
			setColorFilter(pressedFilter);
		} else if (!enabled) {
			setColorFilter(null);
			setAlpha(normalAlpha);
		} else {
			handler.postDelayed(new ClearFilterTask(this), 100);
			setAlpha(pressedAlpha);
		}

		invalidateSelf();
		return super.onStateChange(states);
	}
	
	/**
	 * Always stateful, so that state changes are received.
	 */
	@Override
	public boolean isStateful() {
		return true;
	}
}
