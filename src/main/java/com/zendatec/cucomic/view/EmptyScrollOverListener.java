package com.zendatec.cucomic.view;

import android.view.MotionEvent;

/**
 * 防止空的上下拉监听
 */
class EmptyScrollOverListener implements IScrollOverListView.OnScrollOverListener {
	final IScrollOverListView scrollOverView;

	EmptyScrollOverListener(IScrollOverListView scrollOverView) {
		this.scrollOverView = scrollOverView;
	}

	/**
	 * Every callback returns false and has no side effects, so this listener never reports any
	 * scroll or touch as consumed.
	 */
	@Override
	public boolean onOverScrollUp(int deltaY) {
		return false;
	}

	@Override
	public boolean onOverScrollDown(int deltaY) {
		return false;
	}

	@Override
	public boolean onOverTouchDown(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onOverTouchMove(MotionEvent event, int distanceY) {
		return false;
	}

	@Override
	public boolean onOverTouchUp(MotionEvent event) {
		return false;
	}

}
