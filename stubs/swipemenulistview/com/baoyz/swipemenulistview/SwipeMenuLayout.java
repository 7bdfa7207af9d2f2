/*
 * Part of the SwipeMenuListView stand-in (com.baoyz.swipemenulistview): the horizontal container
 * around one adapter row. The row fills the list's width and the menu sits to its right; scrolling
 * the container to the left shows the menu.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

class SwipeMenuLayout extends ViewGroup {

	final View mContent;
	final SwipeMenu mMenu;
	private final LinearLayout mMenuView;
	private int mMenuWidth;
	int mPosition;

	SwipeMenuLayout(Context context, View content, SwipeMenu menu, View.OnClickListener itemClick) {
		super(context);
		mContent = content;
		mMenu = menu;
		setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(content);
		mMenuView = new LinearLayout(context);
		mMenuView.setOrientation(LinearLayout.HORIZONTAL);
		List<SwipeMenuItem> items = menu.getMenuItems();
		for (int i = 0; i < items.size(); i++) {
			SwipeMenuItem item = items.get(i);
			ImageView button = new ImageView(context);
			button.setScaleType(ImageView.ScaleType.CENTER);
			if (item.getBackground() != 0) {
				button.setBackgroundResource(item.getBackground());
			}
			if (item.getIcon() != 0) {
				button.setImageResource(item.getIcon());
			}
			// the tag is the item's index in the menu
			button.setTag(i);
			button.setOnClickListener(itemClick);
			mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
			mMenuWidth += item.getWidth();
		}
		addView(mMenuView);
	}

	int getMenuWidth() {
		return mMenuWidth;
	}

	/** Shows x pixels of the menu, 0 closes it. */
	void scrollMenu(int x) {
		scrollTo(Math.max(0, Math.min(x, mMenuWidth)), 0);
	}

	boolean isOpen() {
		return getScrollX() > 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		ViewGroup.LayoutParams lp = mContent.getLayoutParams();
		int childHeight = lp == null ? LayoutParams.WRAP_CONTENT : lp.height;
		mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				getChildMeasureSpec(heightMeasureSpec, 0, childHeight));
		int height = mContent.getMeasuredHeight();
		mMenuView.measure(MeasureSpec.makeMeasureSpec(mMenuWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		mContent.layout(0, 0, width, height);
		mMenuView.layout(width, 0, width + mMenuWidth, height);
	}
}
