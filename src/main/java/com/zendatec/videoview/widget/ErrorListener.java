/*
 * Moves the video view into the error state when the player reports a failure, hides loading,
 * tells the view's error listener and releases the player. For the code -1004 it keeps the
 * position reached and leaves the controls up so playback can resume; any other error hides the
 * controller.
 */
package com.zendatec.videoview.widget;

import android.media.MediaPlayer;
import android.util.Log;

class ErrorListener implements MediaPlayer.OnErrorListener {
	final VideoView videoView;

	ErrorListener(VideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
		Log.d(videoView.TAG, "Error: " + framework_err + "," + impl_err);
		// 错误状态
		videoView.currentState = -1;
		videoView.targetState = -1;
		videoView.isPreparing = false;
		if (videoView.mediaController != null)
			videoView.mediaController.setPlayState(false);

		if (videoView.loadingListener != null)
			videoView.loadingListener.hideLoading();
		if (videoView.errorListener != null)
			videoView.errorListener.onShowError(mp, framework_err, impl_err);

		if (impl_err == -1004) {
			// 记录加载失败前的播放时间，以便再次加载时，能重新播放
			videoView.seekWhenPrepared = mp.getCurrentPosition();
			Log.d("debug", "错误时间：" + videoView.stringForTime((int) (videoView.seekWhenPrepared)));
			// The play record is saved only when a nonzero position was captured.
			if ((videoView.savePlayRecordListener != null)
					&& (videoView.seekWhenPrepared != 0L))
				videoView.savePlayRecordListener.savePlayRecord(videoView.mediaPlayer
						.getCurrentPosition(), videoView.halfWayExit);
			if (videoView.mediaController != null) {
				if (!videoView.mediaController.isShowing())
					videoView.mediaController.showDefault();
				videoView.mediaController.cancelFadeOut();
				videoView.mediaController.updatePlayButtons();
			}
		} else if (videoView.mediaController != null)
			videoView.mediaController.hide();

		videoView.release(true);
		// Returning true marks the error as handled, so MediaPlayer does not go on to call its
		// completion listener.
		return true;
	}
}
