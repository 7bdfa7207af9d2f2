/*
 * In a playback state, sets isLocked and asks the listener to play another video, passing false;
 * outside a playback state the click does nothing.
 */
package com.zendatec.videoview.widget;

import android.view.View;

class PrevClickListener implements View.OnClickListener {
	final VideoView videoView;

	PrevClickListener(VideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public void onClick(View paramView) {
		if (videoView.isInPlaybackState()) {
			videoView.isLocked = true;
			if (videoView.playAnotherVideoListener != null)
				videoView.playAnotherVideoListener.playAnotherVideo(false);
		}
	}
}
