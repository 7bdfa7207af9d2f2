/*
 * Click handler that starts load-more once. It sets loadingMore before calling onMore, so further
 * clicks do nothing until the flag is cleared, as PullDownHandler message 5 does.
 */
package com.zendatec.cucomic.view;

import android.view.View;

/**
 * 加载更多
 */
class LoadMoreClickListener implements View.OnClickListener {
	final IPullDownView pullDownView;
	LoadMoreClickListener(IPullDownView pullDownView){
		this.pullDownView = pullDownView;
	}
	
	@Override
	public void onClick(View v) {
		if (!pullDownView.loadingMore) {
			pullDownView.loadingMore = true;
			pullDownView.pullDownListener.onMore();
		}
	}
}
