/*
 * Copies the new video size from the player onto the view and fixes the surface buffer to that
 * size.
 */
package com.zendatec.videoview.widget;

import android.media.MediaPlayer;

class VideoSizeChangedListener implements MediaPlayer.OnVideoSizeChangedListener {
	final VideoView videoView;

	VideoSizeChangedListener(VideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// The size is read back from mp rather than taken from the width and height arguments.
		videoView.videoWidth = mp.getVideoWidth();
		videoView.videoHeight = mp.getVideoHeight();
		videoView.getHolder().setFixedSize(videoView.videoWidth, videoView.videoHeight);
	}
}
