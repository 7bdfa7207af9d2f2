/*
 * Hides the loading indicator, if a loading listener is set, once the player finishes a seek.
 */
package com.zendatec.videoview.widget;

import android.media.MediaPlayer;

class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
	final VideoView videoView;

	SeekCompleteListener(VideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		if (videoView.loadingListener != null)
			videoView.loadingListener.hideLoading();
	}
}
