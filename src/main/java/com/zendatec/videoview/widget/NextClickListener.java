/*
 * In a playback state, sets the view's isLocked flag and asks the listener to play another video,
 * passing true.
 */
package com.zendatec.videoview.widget;

import android.view.View;

class NextClickListener implements View.OnClickListener {
	final VideoView videoView;

	NextClickListener(VideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public void onClick(View paramView) {
		if (videoView.isInPlaybackState()) {
			// PreparedListener skips the saved-position lookup while isLocked is set, then clears
			// it.
			videoView.isLocked = true;

			if (videoView.playAnotherVideoListener != null)
				videoView.playAnotherVideoListener.playAnotherVideo(true);
		}
	}
}
