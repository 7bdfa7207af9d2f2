/*
 * OverScrollListener whose callbacks all do nothing and return false. It can stand in when no real
 * listener is set, and the view reference is only stored.
 */
package com.zendatec.cucomic.view;

import android.view.MotionEvent;

/**
 * 防止空的上下拉监听
 */
class EmptyScrollOverListener implements IScrollOverListView.OverScrollListener {
	final IScrollOverListView scrollOverView;

	EmptyScrollOverListener(IScrollOverListView scrollOverView) {
		this.scrollOverView = scrollOverView;
	}

	@Override
	public boolean onLoadMoreScroll(int deltaY) {
		return false;
	}

	@Override
	public boolean onOverScroll(int deltaY) {
		return false;
	}

	@Override
	public boolean onTouchDown(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onOverScrollMove(MotionEvent event, int distanceY) {
		return false;
	}

	@Override
	public boolean onTouchUp(MotionEvent event) {
		return false;
	}

}
