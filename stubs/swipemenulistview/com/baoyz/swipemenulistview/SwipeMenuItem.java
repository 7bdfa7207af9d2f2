/*
 * Stand-in for the SwipeMenuListView library's SwipeMenuItem (com.baoyz.swipemenulistview):
 * one button of a row's swipe menu, with a background, a width in pixels and an icon.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;

public class SwipeMenuItem {

	private int background;
	private int width;
	private int icon;

	public SwipeMenuItem(Context context) {
	}

	/** @param resId a drawable or colour resource */
	public void setBackground(int resId) {
		this.background = resId;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setIcon(int resId) {
		this.icon = resId;
	}

	int getBackground() {
		return background;
	}

	int getWidth() {
		return width;
	}

	int getIcon() {
		return icon;
	}
}
