package com.zendatec.videoview.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;
import java.util.Formatter;
import java.util.Locale;

/**
 * A SurfaceView that drives an android.media.MediaPlayer and serves MediaController as its
 * MediaPlayerControl.
 */
public class VideoView extends SurfaceView implements MediaController.MediaPlayerControl {

	String TAG = "VideoView";
	Context context;
	MediaPlayer mediaPlayer;
	MediaController mediaController;
	SurfaceHolder surfaceHolder;
	private Uri uri;

	/** -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed */
	int currentState = 0;
	int targetState = 0;
	long seekWhenPrepared;
	/** true after prepare, false after completion: an exit then saves the position */
	boolean halfWayExit;
	/** true while playback is paused (by the user or on completion) */
	public boolean userPaused;
	boolean isPreparing;
	/** set by prev/next: the next prepare skips the saved-position lookup */
	boolean isLocked;
	int videoWidth;
	int videoHeight;
	int bufferPercentage;

	View.OnClickListener prevEnabled = new PrevClickListener(this);
	View.OnClickListener nextEnabled = new NextClickListener(this);

	MediaPlayer.OnPreparedListener preparedListener;
	MediaPlayer.OnCompletionListener completionListener;
	PlaybackPositionProvider playPositionListener;
	ErrorListener errorListener;
	PlayAnotherVideoListener playAnotherVideoListener;
	SavePlayRecordListener savePlayRecordListener;
	LoadingListener loadingListener;
	SurfaceReadyListener surfaceReadyListener;
	PrevNextStateListener prevNextStateListener;
	VideoSizeListener videoSizeListener;
	NoNetPromptListener noNetPromptListener;

	private StringBuilder timeBuilder = new StringBuilder();
	private Formatter timeFormatter = new Formatter(timeBuilder, Locale.getDefault());

	public VideoView(Context context) {
		super(context);
		initVideoView(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initVideoView(context);
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initVideoView(context);
	}

	private void initVideoView(Context context) {
		this.context = context;
		videoWidth = 0;
		videoHeight = 0;
		getHolder().addCallback(new SurfaceCallback(this));
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		currentState = 0;
		targetState = 0;
	}

	/**
	 * Plays the uri from the beginning (or from the position the play-position listener gives
	 * when it is prepared).
	 */
	public void setVideoURI(Uri uri) {
		setVideoUriAtPosition(uri, 0);
	}

	/**
	 * Plays the uri, seeking to position (ms) once it is prepared.
	 */
	public void setVideoUriAtPosition(Uri uri, int position) {
		this.uri = uri;
		seekWhenPrepared = position;
		openVideo();
		requestLayout();
		invalidate();
	}

	/**
	 * Builds a new player for the uri on the current surface and prepares it asynchronously;
	 * waits for surfaceCreated when there is no surface yet.
	 */
	void openVideo() {
		if (uri == null || surfaceHolder == null) {
			return;
		}
		release(false);
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(new PreparedListener(this));
			mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeChangedListener(this));
			mediaPlayer.setOnCompletionListener(new CompletionListener(this));
			mediaPlayer.setOnErrorListener(new com.zendatec.videoview.widget.ErrorListener(this));
			mediaPlayer.setOnBufferingUpdateListener(new BufferingUpdateListener(this));
			mediaPlayer.setOnInfoListener(new InfoListener(this));
			mediaPlayer.setOnSeekCompleteListener(new SeekCompleteListener(this));
			bufferPercentage = 0;
			mediaPlayer.setDataSource(context, uri);
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setScreenOnWhilePlaying(true);
			mediaPlayer.prepareAsync();
			// 准备中状态
			currentState = 1;
			isPreparing = true;
			attachMediaController();
		} catch (IOException ex) {
			Log.w(TAG, "Unable to open content: " + uri, ex);
			new com.zendatec.videoview.widget.ErrorListener(this).onError(mediaPlayer,
					MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		} catch (IllegalArgumentException ex) {
			Log.w(TAG, "Unable to open content: " + uri, ex);
			new com.zendatec.videoview.widget.ErrorListener(this).onError(mediaPlayer,
					MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	public void setMediaController(MediaController controller) {
		if (mediaController != null) {
			mediaController.hide();
		}
		mediaController = controller;
		// The controller's zoom button reports here; the size request goes on to the screen's
		// listener, if it set one.
		mediaController.setmZoomVideoListener(new MediaController.ZoomVideoListener() {
			@Override
			public void setVideoSize(int zoomRequest) {
				if (videoSizeListener != null) {
					videoSizeListener.setVideoSize(zoomRequest);
				}
			}
		});
		attachMediaController();
	}

	private void attachMediaController() {
		if (mediaPlayer != null && mediaController != null) {
			mediaController.setMediaPlayer(this);
			View anchorView = getParent() instanceof View ? (View) getParent() : this;
			mediaController.setAnchorView(anchorView);
			mediaController.setEnabled(isInPlaybackState());
		}
	}

	/**
	 * Frees the player; with clearTargetState the wish to play is dropped too.
	 */
	public void release(boolean clearTargetState) {
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			currentState = 0;
			if (clearTargetState) {
				targetState = 0;
			}
		}
	}

	public void setPreparing(boolean isPreparing) {
		this.isPreparing = isPreparing;
	}

	public boolean isHalfWayExit() {
		return halfWayExit;
	}

	boolean isInPlaybackState() {
		return mediaPlayer != null && currentState != -1 && currentState != 0
				&& currentState != 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A touch on the picture shows the controls, or hides them when they are showing.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && isInPlaybackState()
				&& mediaController != null) {
			if (mediaController.isShowing()) {
				mediaController.hide();
			} else {
				mediaController.showDefault();
			}
		}
		return false;
	}

	@Override
	public void start() {
		if (isInPlaybackState()) {
			mediaPlayer.start();
			currentState = 3;
			userPaused = false;
			if (mediaController != null) {
				mediaController.setPlayState(true);
			}
		}
		targetState = 3;
	}

	@Override
	public void pause() {
		if (isInPlaybackState() && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			currentState = 4;
			userPaused = true;
			if (mediaController != null) {
				mediaController.setPlayState(false);
			}
		}
		targetState = 4;
	}

	@Override
	public long getDuration() {
		if (isInPlaybackState()) {
			return mediaPlayer.getDuration();
		}
		return -1;
	}

	@Override
	public long getCurrentPosition() {
		if (isInPlaybackState()) {
			return mediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	/**
	 * Seeks now when playing; before that the position is kept for the prepare.
	 */
	@Override
	public void seekTo(long pos) {
		if (isInPlaybackState()) {
			mediaPlayer.seekTo((int) pos);
			seekWhenPrepared = 0;
		} else {
			seekWhenPrepared = pos;
		}
	}

	@Override
	public boolean isPlaying() {
		return isInPlaybackState() && mediaPlayer.isPlaying();
	}

	@Override
	public int getBufferPercentage() {
		if (mediaPlayer != null) {
			return bufferPercentage;
		}
		return 0;
	}

	@Override
	public boolean canSeek() {
		return true;
	}

	/**
	 * Milliseconds as "1:02:05" or "01:05".
	 */
	String stringForTime(int timeMs) {
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		timeBuilder.setLength(0);
		return hours > 0 ? timeFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
				: timeFormatter.format("%02d:%02d", minutes, seconds).toString();
	}

	public void setOnShowLoadingListener(LoadingListener listener) {
		this.loadingListener = listener;
	}

	public void setOnSavePlayRecordListener(SavePlayRecordListener listener) {
		this.savePlayRecordListener = listener;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		this.completionListener = listener;
	}

	public void setOnGetPlayPositionTimeListener(PlaybackPositionProvider listener) {
		this.playPositionListener = listener;
	}

	public void setOnMediaPlayerOnErrorListener(ErrorListener listener) {
		this.errorListener = listener;
	}

	public void setOnPlayAnotherVideoListener(PlayAnotherVideoListener listener) {
		this.playAnotherVideoListener = listener;
	}

	public void setOnSurfaceReadyListener(SurfaceReadyListener listener) {
		this.surfaceReadyListener = listener;
	}

	public void setOnUpdatePrevAndNextBtnStateListener(PrevNextStateListener listener) {
		this.prevNextStateListener = listener;
	}

	public void setOnVideoViewZoomVideoListener(VideoSizeListener listener) {
		this.videoSizeListener = listener;
	}

	/** 获取记录的播放时间 */
	public interface PlaybackPositionProvider {
		int backPostionTime();
	}

	/** 播放出错 */
	public interface ErrorListener {
		void onShowError(MediaPlayer mp, int what, int extra);
	}

	/** 播放上一个/下一个视频，true = 下一个 */
	public interface PlayAnotherVideoListener {
		void playAnotherVideo(boolean isNext);
	}

	/** 保存播放记录 */
	public interface SavePlayRecordListener {
		void savePlayRecord(int currentPosition, boolean isHalfWayExit);
	}

	/** 加载动画 */
	public interface LoadingListener {
		void showLoading();

		void hideLoading();
	}

	/** surface 是否可用 */
	public interface SurfaceReadyListener {
		void surfaceReady(boolean isReady);
	}

	/** 更新上一个和下一个按钮 */
	public interface PrevNextStateListener {
		void updatePrevAndNextBtnStateListener(View.OnClickListener prevListener,
				View.OnClickListener nextListener);
	}

	/** 横竖屏切换，0 = 横屏，1 = 竖屏 */
	public interface VideoSizeListener {
		void setVideoSize(int zoomRequest);
	}

	/** 无网络提示 */
	public interface NoNetPromptListener {
		void showNoNetPrompt();
	}
}
