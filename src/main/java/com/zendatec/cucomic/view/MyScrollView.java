/*
 * ScrollView that stops intercepting a gesture once the gesture's total horizontal movement
 * exceeds its vertical movement, so children that scroll sideways keep it. Down, up and vertical
 * moves are passed to ScrollView's own interception.
 */
package com.zendatec.cucomic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

	/**
	 * Sums of absolute X and Y steps since the last down event. For example, steps (5,2) and (4,3)
	 * give 9 against 5, so the gesture counts as horizontal.
	 */
	private float totalDeltaX;
	private float totalDeltaY;
	private float lastX;
	private float lastY;
	// 上一次处理的触摸动作
	int lastAction = -1;
	// 是否已经判断了触摸的方向
	boolean directionLocked = false;

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Record position of first touch
			totalDeltaX = 0;
			totalDeltaY = 0;
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// 计算水平方向偏移值和垂直方向偏移值
			float ux = ev.getX(), uy = ev.getY();
			float deltaX = ux - lastX;
			float deltaY = uy - lastY;

			// Calculate the motions
			totalDeltaX += Math.abs(deltaX);
			totalDeltaY += Math.abs(deltaY);
			lastX = ux;
			lastY = uy;
			// 如果当前方向已锁定的情况下锁最后一次记录的结果是在滑动事件中，该方法直接返回
			if (directionLocked && lastAction == MotionEvent.ACTION_MOVE) {
				return result;
			}
			// 判断本次触摸方向是否是横向滑动
			if (totalDeltaX > totalDeltaY) {
				directionLocked = true;
				lastAction = MotionEvent.ACTION_MOVE;
				return result;
			}
			break;
		}
		// Reached for down, up, cancel and vertical moves; the lock is released and ScrollView
		// decides.
		lastAction = ev.getAction();
		directionLocked = false;
		result = super.onInterceptTouchEvent(ev);
		return result;
	}

}
