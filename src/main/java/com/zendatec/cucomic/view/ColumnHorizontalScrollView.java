package com.zendatec.cucomic.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * The channel screen's scrolling row of column tabs. It shows the left shade while the row can
 * scroll back and the right shade while it can scroll on; both stay hidden while the tabs fit the
 * screen.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

	private Activity activity;
	private int screenWidth;
	/** 栏目项的布局 */
	private LinearLayout contentLayout;
	private ImageView leftShade;
	private ImageView rightShade;
	/** 整个栏目的布局 */
	private RelativeLayout columnLayout;

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 传入栏目布局和左右阴影
	 */
	public void init(Activity activity, int screenWidth, LinearLayout contentLayout,
			ImageView leftShade, ImageView rightShade, RelativeLayout columnLayout) {
		this.activity = activity;
		this.screenWidth = screenWidth;
		this.contentLayout = contentLayout;
		this.leftShade = leftShade;
		this.rightShade = rightShade;
		this.columnLayout = columnLayout;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updateShades(getScrollX());
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateShades(l);
	}

	private void updateShades(int scrollX) {
		// Before init, or while the screen closes, there is nothing to update.
		if (contentLayout == null || activity.isFinishing()) {
			return;
		}
		int contentWidth = contentLayout.getWidth();
		if (contentWidth <= screenWidth) {
			setShade(leftShade, false);
			setShade(rightShade, false);
			return;
		}
		setShade(leftShade, scrollX > 0);
		setShade(rightShade, scrollX + getWidth() < contentWidth);
	}

	private void setShade(ImageView shade, boolean visible) {
		int visibility = visible ? View.VISIBLE : View.GONE;
		if (shade != null && shade.getVisibility() != visibility) {
			shade.setVisibility(visibility);
		}
	}
}
