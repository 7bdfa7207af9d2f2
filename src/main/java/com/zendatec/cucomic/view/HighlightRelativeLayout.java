package com.zendatec.cucomic.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout (a row of the "my" page) whose background darkens while pressed, through
 * PressFeedbackDrawable.
 */
public class HighlightRelativeLayout extends RelativeLayout {

	public HighlightRelativeLayout(Context context) {
		super(context);
	}

	public HighlightRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		wrapBackground();
	}

	public HighlightRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		wrapBackground();
	}

	private void wrapBackground() {
		// The background from XML is wrapped so it follows the pressed state.
		Drawable background = getBackground();
		if (background != null) {
			setBackgroundDrawable(new PressFeedbackDrawable(background));
		}
	}
}
