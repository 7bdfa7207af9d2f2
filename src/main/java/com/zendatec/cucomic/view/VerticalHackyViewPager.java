/*
 * A VerticalViewPager whose only change is that any exception thrown by the parent's touch
 * interception is caught and printed, and the event is then reported as not intercepted.
 */
package com.zendatec.cucomic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 描述：漫画详情 上下滑屏切换容错
 */
public class VerticalHackyViewPager extends VerticalViewPager {

	public VerticalHackyViewPager(Context context) {
		super(context);
	}

	public VerticalHackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 重写该方法，将父类抛出的异常捕获并处理
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean interceptTouch = false;
		try {
			interceptTouch = super.onInterceptTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return interceptTouch;
	}

}
