/*
 * Marks the video view finished when playback ends, hides the controller and passes the event on
 * to the view's own completion listener.
 */
package com.zendatec.videoview.widget;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {
	final VideoView videoView;

	CompletionListener(VideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// 播放完成状态
		videoView.currentState = 5;
		videoView.targetState = 5;
		// 播放完时，不显示退出时的保存播放提示
		videoView.halfWayExit = false;
		if (videoView.mediaController != null)
			videoView.mediaController.hide();
		videoView.userPaused = true;
		// The outer listener receives the view's mediaPlayer field, not the mp argument.
		if (videoView.completionListener != null)
			videoView.completionListener.onCompletion(videoView.mediaPlayer);
	}
}
