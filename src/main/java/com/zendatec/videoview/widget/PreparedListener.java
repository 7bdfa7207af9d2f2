/*
 * Moves the video view into the prepared state, notifies its listeners, records the video size and
 * starts playback. It then seeks to a resume position, fetched from playPositionListener unless a
 * previous or next click set isLocked, in which case whatever seekWhenPrepared already holds is
 * used.
 */
package com.zendatec.videoview.widget;

import android.media.MediaPlayer;
import android.util.Log;

class PreparedListener implements MediaPlayer.OnPreparedListener {
	final VideoView videoView;

	PreparedListener(VideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// 已准备状态
		videoView.currentState = 2;
		videoView.isPreparing = false;
		// 准备好后，再出现保存记录提示
		videoView.halfWayExit = true;

		if (videoView.preparedListener != null)
			videoView.preparedListener.onPrepared(videoView.mediaPlayer);

		if (videoView.mediaController != null)
			videoView.mediaController.setEnabled(true);
		if (videoView.loadingListener != null)
			videoView.loadingListener.hideLoading();

		videoView.videoWidth = mp.getVideoWidth();
		videoView.videoHeight = mp.getVideoHeight();

		if (videoView.mediaController != null && videoView.prevNextStateListener != null)
			videoView.prevNextStateListener.updatePrevAndNextBtnStateListener(videoView.prevEnabled, videoView.nextEnabled);
		videoView.start();
		// 加载前，获取的记录播放时间
		if (videoView.playPositionListener != null && !videoView.isLocked) {
			videoView.seekWhenPrepared = videoView.playPositionListener.backPostionTime();
			Log.d("debug", "mSeekWhenPrepared:" + videoView.seekWhenPrepared);
		}
		int seekToPosition = (int) videoView.seekWhenPrepared;
		// Zero means no resume point and no seek is made; the long value is cast to int for
		// seekTo.
		if (seekToPosition != 0) {
			videoView.seekTo(seekToPosition);
			Log.d("debug", "seekToPosition:" + seekToPosition);
		}
		// Clearing isLocked here makes the lock last only for the one load that a previous or next
		// click started.
		videoView.isLocked = false;
	}
}
