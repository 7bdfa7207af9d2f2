/*
 * Image view the user can drag sideways. A press records the finger's screen X, and each move
 * shifts the left and right edges by how far that X changed. Lifting the finger lays the view out
 * from 0 to the screen width, keeping its top and bottom, and every touch event is consumed.
 */
package com.zendatec.cucomic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ImageView;

public class DragView extends ImageView{

	/**
	 * Screen X at the previous down or move event. Raw coordinates are used because they do not
	 * shift when the view itself moves under the finger.
	 */
	private int lastRawX;
	/**
	 * Read once at construction and used as the right edge when the finger lifts.
	 */
	private int screenWidth;

	public DragView(Context context) {
		super(context);
		readScreenWidth(context);
	}

	public DragView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readScreenWidth(context);
	}

	public DragView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readScreenWidth(context);
	}
	
	private void readScreenWidth(Context context)
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			lastRawX = (int)event.getRawX();
			break;
		case MotionEvent.ACTION_MOVE:
			// 计算偏移量
			int offsetLeft = (int)event.getRawX() - lastRawX;

			// 在当前view的left和right上加上移动的偏移量
			int left = getLeft() + offsetLeft;
			int top =  getTop();
			int right = getRight() + offsetLeft;
			int bottom =  getBottom();
			// For example, edges 0–1080 and a 30 px move to the right give 30–1110, so the width
			// is kept. These bounds hold until the parent lays out its children again.
			this.layout(left, top, right, bottom);
			lastRawX = (int)event.getRawX();
			break;
		case MotionEvent.ACTION_UP:
			// 手指抬起时复位到屏幕宽度范围内
			int left1 = 0;
			int top1 =  getTop();
			int right1 = screenWidth;
			int bottom1 =  getBottom();
			// The width becomes screenWidth even if the view was narrower before the drag.
			this.layout(left1, top1, right1, bottom1);
			break;
		}

		return true;
	}
}
