/*
 * Stand-in for the SwipeMenuListView library's SwipeMenu (com.baoyz.swipemenulistview):
 * the menu items of one list row, built by the SwipeMenuCreator for the row's view type.
 */
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

	private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();
	private final int mViewType;

	SwipeMenu(int viewType) {
		mViewType = viewType;
	}

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	/** The adapter's view type of the row this menu belongs to. */
	public int getViewType() {
		return mViewType;
	}

	List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
