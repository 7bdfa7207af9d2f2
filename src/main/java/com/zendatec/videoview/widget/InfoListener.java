/*
 * Shows the loading indicator when the player starts buffering and hides it when buffering ends;
 * all other info codes are ignored.
 */
package com.zendatec.videoview.widget;

import android.media.MediaPlayer;

class InfoListener implements MediaPlayer.OnInfoListener {
	final VideoView videoView;

	InfoListener(VideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			if (videoView.loadingListener != null)
				videoView.loadingListener.showLoading();
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			if (videoView.loadingListener != null)
				videoView.loadingListener.hideLoading();
			break;
		}
		// True is returned for every code, including those not handled.
		return true;
	}
}
