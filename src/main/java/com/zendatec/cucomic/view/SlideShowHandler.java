/*
 * Handler that, on any message whatever its what value, moves the slideshow pager to the view's
 * currentIndex, so the index must be updated before a message is sent.
 */
package com.zendatec.cucomic.view;

import android.os.Handler;
import android.os.Message;

class SlideShowHandler extends Handler {
	final SlideShowView slideShowView;
	SlideShowHandler(SlideShowView slideShowView){
		this.slideShowView = slideShowView;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		slideShowView.viewPager.setCurrentItem(slideShowView.currentIndex);//切换当前显示的图片
	}

}
