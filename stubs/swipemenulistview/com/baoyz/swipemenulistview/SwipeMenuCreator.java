/*
 * Stand-in for the SwipeMenuListView library's SwipeMenuCreator (com.baoyz.swipemenulistview):
 * fills the menu of one row when the list first builds that row.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
