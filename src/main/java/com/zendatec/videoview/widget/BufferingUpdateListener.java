/*
 * Stores the player's latest buffering percentage on the video view and, on every update, asks the
 * optional no-network listener to show its prompt.
 */
package com.zendatec.videoview.widget;

import android.media.MediaPlayer;

class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
	final VideoView videoView;

	BufferingUpdateListener(VideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		videoView.bufferPercentage = percent;
		if (videoView.noNetPromptListener != null)
			videoView.noNetPromptListener.showNoNetPrompt();
	}
}
