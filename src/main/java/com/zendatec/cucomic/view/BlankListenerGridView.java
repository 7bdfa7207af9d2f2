package com.zendatec.cucomic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * A GridView that tells a listener when a touch ends on the empty area between or after its items
 * (the collect page leaves edit mode).
 */
public class BlankListenerGridView extends GridView {

	private onTouchBlankPositionListener touchBlankPosListener;

	public BlankListenerGridView(Context context) {
		super(context);
	}

	public BlankListenerGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BlankListenerGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTouchBlankPosListener(onTouchBlankPositionListener listener) {
		this.touchBlankPosListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that lifts where no item is; the listener's true consumes it.
		if (touchBlankPosListener != null && event.getAction() == MotionEvent.ACTION_UP
				&& pointToPosition((int) event.getX(), (int) event.getY()) == INVALID_POSITION) {
			if (touchBlankPosListener.onTouchBlankPosition()) {
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	public interface onTouchBlankPositionListener {
		boolean onTouchBlankPosition();
	}
}
