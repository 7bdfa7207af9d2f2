package com.zendatec.cucomic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Random;

/**
 * The search page's cloud of hot keywords. Each keyword fed in is shown as a text at a scattered
 * place inside the view.
 */
public class KeywordsFlow extends FrameLayout {

	public KeywordsFlow(Context context) {
		super(context);
	}

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeywordsFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 添加一个关键字
	 */
	public void feedKeyword(String keyword) {
		TextView keywordView = new TextView(getContext());
		keywordView.setText(keyword);
		keywordView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 + new Random().nextInt(6));
		addView(keywordView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// One keyword per row band, each at a random horizontal place within the width.
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		int width = right - left;
		int band = (bottom - top) / count;
		Random random = new Random(count);
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			int x = width > childWidth ? random.nextInt(width - childWidth) : 0;
			int y = i * band;
			child.layout(x, y, x + childWidth, y + childHeight);
		}
	}
}
