/*
 * Ties the player to the life of the drawing surface. When the surface appears it reattaches and
 * resumes an existing player, or shows loading and opens the video if there is none. When the
 * surface goes it pauses, hides the controls and saves the play record. Both paths also tell the
 * surface-ready listener and broadcast a music service command: pause on create, play on destroy.
 */
package com.zendatec.videoview.widget;

import android.content.Intent;
import android.util.Log;
import android.view.SurfaceHolder;

class SurfaceCallback implements SurfaceHolder.Callback {
	final VideoView videoView;

	SurfaceCallback(VideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d("debug", "surfaceCreated");
		if (videoView.surfaceReadyListener != null)
			videoView.surfaceReadyListener.surfaceReady(true);
		// The holder is stored before either branch, so the reattach and openVideo both run with
		// it set.
		videoView.surfaceHolder = holder;
		if (videoView.mediaPlayer != null) {
			Log.d("debug", "继续播放位置：" + videoView.stringForTime(videoView.mediaPlayer.getCurrentPosition()));
			videoView.mediaPlayer.setDisplay(holder);
			videoView.mediaPlayer.start();
		} else {
			Log.d("debug", "重新加载");
			if (videoView.loadingListener != null)
				videoView.loadingListener.showLoading();
			videoView.openVideo();
		}
		Intent localIntent = new Intent("com.android.music.musicservicecommand");
		localIntent.putExtra("command", "pause");
		videoView.context.sendBroadcast(localIntent);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d("debug", "surfaceDestroyed");

		if (videoView.surfaceReadyListener != null)
			videoView.surfaceReadyListener.surfaceReady(false);
		// The holder is cleared before the pause and save steps that follow.
		videoView.surfaceHolder = null;
		if (videoView.mediaController != null)
			videoView.mediaController.hide();

		if (videoView.mediaPlayer != null && videoView.mediaPlayer.isPlaying())
			videoView.mediaPlayer.pause();
		// 退出保存播放记录
		if (videoView.savePlayRecordListener != null && videoView.isInPlaybackState()) {
			Log.d("debug", "mMediaPlayer:" + (videoView.mediaPlayer == null ? "null" : "is not null"));
			// halfWayExit tells the listener whether playback was left partway; it is true from
			// prepare until completion.
			videoView.savePlayRecordListener.savePlayRecord(videoView.mediaPlayer.getCurrentPosition(), videoView.halfWayExit);
		}
		Intent localIntent = new Intent("com.android.music.musicservicecommand");
		localIntent.putExtra("command", "play");
		videoView.context.sendBroadcast(localIntent);
	}
}
