/*
 * Runnable that removes the color filter from a PressFeedbackDrawable. It is posted with a delay
 * after release, so the pressed tint lingers briefly.
 */
package com.zendatec.cucomic.view;

/**
 * 清除PressFeedbackDrawable设置的ColorFilter
 */
class ClearFilterTask implements Runnable {
	final PressFeedbackDrawable pressDrawable;

	ClearFilterTask(PressFeedbackDrawable press) {
		this.pressDrawable = press;
	}

	@Override
	public void run() {
		pressDrawable.setColorFilter(null);
	}
}
