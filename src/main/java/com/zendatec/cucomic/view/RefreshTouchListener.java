/*
 * Touch handler that starts a refresh on the first touch event while none is pending and consumes
 * every event. refreshPending stays set until PullDownHandler message 3 clears it.
 */
package com.zendatec.cucomic.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * 手动刷新
 */
class RefreshTouchListener implements View.OnTouchListener {

	final IPullDownView pullDownView; 
	
	RefreshTouchListener(IPullDownView pullDownView){
		this.pullDownView = pullDownView;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (!pullDownView.refreshPending) {
			pullDownView.refreshPending = true;
			pullDownView.pullDownListener.onRefresh();
		}
		return true;
	}
};
