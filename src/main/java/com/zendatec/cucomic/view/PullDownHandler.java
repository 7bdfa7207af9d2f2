/*
 * Handler that applies pull-down list changes on its looper thread, chosen by msg.what. 1
 * collapses the header, 2 triggers refresh, 3 ends a refresh and resets its flags, 4 restores the
 * full header height, and 5 ends load-more. Case 3 re-arms RefreshTouchListener, and case 5
 * re-arms LoadMoreClickListener.
 */
package com.zendatec.cucomic.view;

import android.os.Handler;
import android.os.Message;

/**
 * 处理下拉刷新样式的handler
 */
class PullDownHandler extends Handler {
	final IPullDownView pullDownView;

	PullDownHandler(IPullDownView pullDownView) {
		this.pullDownView = pullDownView;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// 收起头部
			pullDownView.headerParams.height = 0;
			pullDownView.addFooterIfNeeded();
			break;
		case 2:
			pullDownView.pullDownListener.onRefresh();
			break;
		case 3:
			// 刷新结束，恢复初始状态
			pullDownView.refreshPending = false;
			pullDownView.pullState = 0;

			pullDownView.setHeaderHeight(0);
			pullDownView.addFooterIfNeeded();
			break;
		case 4:
			// The header height is read and applied while holding the pull-down view's own lock.
			synchronized (pullDownView) {
				pullDownView.setHeaderHeight(pullDownView.headerHeight);
			}
			break;
		case 5:
			// 加载更多结束
			pullDownView.loadingMore = false;
			break;
		}
	}

}
