/*
 * The app's own PullToRefreshScrollViewExtend, which is not part of the PullToRefresh 2.1.1
 * library: a PullToRefreshScrollView for layouts (channel page). Its callers use only the members
 * it inherits (setOnRefreshListener, onRefreshComplete, setVisibility).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshScrollViewExtend extends PullToRefreshScrollView {

	public PullToRefreshScrollViewExtend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
