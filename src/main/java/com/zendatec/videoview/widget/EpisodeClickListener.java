/*
 * Toggles the episode list panel. Opening it asks the episode list listener for a fresh view,
 * sizes it to a sixth of the anchor width along the right edge, and stops the auto-hide. Closing
 * it empties the panel and re-arms the three-second hide.
 */
package com.zendatec.videoview.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

class EpisodeClickListener implements View.OnClickListener {
	final MediaController controller;

	EpisodeClickListener(MediaController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		if (controller.episodeListLayout.getVisibility() == View.VISIBLE) { // 播放列表界面在显示
			// 隐藏播放列表界面
			controller.hideEpisodeList();
			// 清空播放列表界面的内容
			controller.clearEpisodeList();
			// 播放列表界面隐藏，3秒后隐藏控制界面
			controller.uiHandler.sendMessageDelayed(controller.uiHandler
					.obtainMessage(1), 3000L);
		} else {
			// With no episodeListListener set, a click on a hidden list does nothing.
			if (controller.episodeListListener != null) { // 更新播放列表
				LinearLayout tempLayout = (LinearLayout) controller.episodeListListener
						.showEpisodeView();
				// Clearing first keeps older episode views from staying alongside the new one.
				controller.clearEpisodeList(); // 清空播放列表内容
				controller.episodeListLayout.addView(tempLayout);
				RelativeLayout.LayoutParams tempLp = (RelativeLayout.LayoutParams) tempLayout
						.getLayoutParams();
				// For example, a 1200 px wide anchor gives a 200 px panel.
				tempLp.width = controller.anchorView.getMeasuredWidth() / 6;

				tempLp.height = LinearLayout.LayoutParams.FILL_PARENT;
				// FILL_PARENT is -1, the same value as RelativeLayout.TRUE, so the rule is
				// switched on.
				tempLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
						LinearLayout.LayoutParams.FILL_PARENT);
				tempLayout.setLayoutParams(tempLp);

				controller.showEpisodeList(); // 显示播放列表
				// 播放列表显示期间，不自动隐藏控制界面
				controller.uiHandler.removeMessages(1);
			}
		}
	}
}
