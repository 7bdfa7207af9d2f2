/*
 * Do-nothing PullDownListener whose refresh and load-more callbacks are both empty, so it can
 * stand in wherever a listener is required.
 */
package com.zendatec.cucomic.view;

/**
 * 空的下拉监听器，防止空指针异常
 */
class EmptyPullDownListener implements IPullDownView.PullDownListener {
	final IPullDownView pullDownView;

	EmptyPullDownListener(IPullDownView pullDownView) {
		this.pullDownView = pullDownView;
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onMore() {
	}
}
