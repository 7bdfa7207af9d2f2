/*
 * Plays a list of downloaded video episodes full screen, starting from the episode and time given
 * in the launching intent's extras. onCreate reads those extras, builds the episode picker and
 * registers this activity as every VideoView and MediaController listener. The VideoView then
 * calls back here to get a resume time, save play records, show or hide loading, switch episodes
 * and set the prev/next buttons. mCurrentPosition indexes downloadDatas, and each episode switch
 * sets mCurrentData to the entry at that index. Each exit the code triggers sets result 1002 when
 * preFrom is 2, and 1001 otherwise, before finishing.
 */
package com.zendatec.cucomic.act;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.adapter.PlayPageEpisodeListAdapter;
import com.zendatec.cucomic.base.BaseACT;
import com.zendatec.cucomic.business.entity.WorksInfo;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.util.NetworkTypeUtil;
import com.zendatec.cucomic.util.PreferenceHelper;
import com.zendatec.cucomic.downLoad.DownloadData;
import com.zendatec.cucomic.entity.ComicAndVideoBase;
import com.zendatec.cucomic.entity.VideoEpisodeInfo;
import com.zendatec.videoview.widget.MediaController;
import com.zendatec.videoview.widget.VideoView;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class VideoPlayerACT extends BaseACT implements MediaPlayer.OnCompletionListener,
		MediaController.OnExitBackListener, MediaController.ShowEpisodeListListener,
		VideoView.PlaybackPositionProvider, VideoView.ErrorListener,
		VideoView.PlayAnotherVideoListener, VideoView.SavePlayRecordListener, VideoView.LoadingListener,
		VideoView.SurfaceReadyListener, VideoView.PrevNextStateListener {
	@ViewInject(R.id.comic_video_view)
	VideoView mVideoView;
	@ViewInject(R.id.loading_layout)
	LinearLayout mllLoadingLayout;
	@ViewInject(R.id.anim_play_guide_tip)
	private ImageView mivPlayGuideTips;
	@ViewInject(R.id.loading_animation)
	private ProgressBar mProgressBar;
	/**
	 * Index in downloadDatas of the episode now playing; it moves by one in playAnotherVideo or
	 * jumps to the tapped row in episodeSelectListener.
	 */
	int mCurrentPosition;
	DownloadData mCurrentData;
	/**
	 * Full episode list from the "downloadList" extra; the next/prev checks and initEpisodeView
	 * index and iterate it.
	 */
	List<DownloadData> downloadDatas;
	/**
	 * Shared buffer for mFormatter; stringForTime clears it before each use because the Formatter
	 * appends to it.
	 */
	StringBuilder mFormatBuilder;
	Formatter mFormatter;
	PlayPageEpisodeListAdapter mPlayPageAdapter;
	MediaController mMediaController;
	/**
	 * Start offset passed with the first URI in initVideoData.
	 */
	private int miCurrentPlayTime;
	/**
	 * Set by the surfaceReady callback; both start paths (onResume and onWindowFocusChanged) check
	 * it.
	 */
	private boolean mSurfaceReady = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initVideoData uses the injected view fields, so it stays after super.onCreate.
		initVideoData();
		// onResume reads this through checkKeyguard; onResume runs after onCreate, so it is set by
		// then.
		mKeyguardManager = (KeyguardManager) this
				.getSystemService(Context.KEYGUARD_SERVICE);
	}

	KeyguardManager mKeyguardManager;

	@Override
	public void addCurrentLayout() {
		// Android requires window features to be requested before setContentView, so this order
		// must hold.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.comic_video_play);
	}

	private void initVideoData() {
		Bundle bundle = this.getIntent().getExtras();
		if (null != bundle) {
			miCurrentPlayTime = bundle.getInt("currentPlayTime");
			mCurrentData = (DownloadData) bundle.getSerializable("currentData");
			downloadDatas = (List<DownloadData>) bundle
					.getSerializable("downloadList");
			// preFrom only selects the result code (2 gives 1002, anything else 1001).
			mCurrentPosition = bundle.getInt("currentPosition");
			preFrom=bundle.getInt("preFrom");
			// Runs after downloadDatas and mCurrentData are read, since the picker is built from
			// both.
			initEpisodeView();
		}

		// The guide tip shows only while the flag is still at its default true; it is cleared at
		// once, so later launches skip it, and tapping the tip hides it.
		if (PreferenceHelper.getBoolean2(instance, "FirstEnterAnimPlay", true)) {
			mivPlayGuideTips.setVisibility(View.VISIBLE);
			PreferenceHelper.putBoolean2(instance, "FirstEnterAnimPlay", false);
		}
		mllLoadingLayout.setVisibility(View.VISIBLE);
		mMediaController = new MediaController(this);
		mMediaController.setFileName(mCurrentData.getWorkName());
		updateEpisodeNum(mCurrentData.getCurrentNum());
		mMediaController.setOnExitBackBtnListener(this);
		mMediaController.setShowEpisodeListListener(this);
		// The file URI joins download path and file name with "/", e.g. "/sdcard/v" and "e1.mp4"
		// give "/sdcard/v/e1.mp4".
		mVideoView.setVideoUriAtPosition(Uri.parse(mCurrentData
				.getDownloadPath() + "/" + mCurrentData.getFileName()),
				miCurrentPlayTime);
		mMediaController.setFromDownload(true);
		mVideoView.setOnShowLoadingListener(this);
		mVideoView.setOnSavePlayRecordListener(this);
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnGetPlayPositionTimeListener(this);
		mVideoView.setOnMediaPlayerOnErrorListener(this);
		mVideoView.setOnPlayAnotherVideoListener(this);
		mVideoView.setOnSurfaceReadyListener(this);
		mVideoView.setOnUpdatePrevAndNextBtnStateListener(this);
		mVideoView.setMediaController(mMediaController);
		mVideoView.setFocusableInTouchMode(true);
		mVideoView.setFocusable(true);
		mVideoView.setEnabled(true);
		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

	}

	@Override
	public void showLoading() {
		mllLoadingLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideLoading() {
		mllLoadingLayout.setVisibility(View.GONE);
	}

	private int preFrom;
	@OnClick(R.id.anim_play_guide_tip)
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.anim_play_guide_tip: {
			mivPlayGuideTips.setVisibility(View.GONE);
		}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sets the result code and finishes, then still passes the event to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(preFrom==2){
				this.setResult(1002);
			}else{
				this.setResult(1001);
			}
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

		// Auto-advances to the next downloaded episode; after the last one the activity closes.
		if (isHasNextVideo(mCurrentPosition)) {
			playAnotherVideo(true);
		} else {
			if(preFrom==2){
				this.setResult(1002);
			}else{
				this.setResult(1001);
			}
			this.finish();
		}

	}

	public boolean isHasNextVideo(int currentPosition) {
		// Only an exact match with the last index counts as "no next"; with 3 entries, positions 0
		// and 1 give true and 2 gives false.
		return (currentPosition == downloadDatas.size() - 1) ? false : true;
	}

	public boolean isHasPrevVideo(int currentPosition) {
		return (currentPosition == 0) ? false : true;
	}

	@Override
	public void savePlayRecord(int currentPosition, boolean isCurrent) {

		if (isCurrent) {
			saveVideoPlayerRecordOperation(mCurrentData, currentPosition);
		} else {
			if (isHasNextVideo(mCurrentPosition)) {
				saveVideoPlayerRecordOperation(
						downloadDatas.get(mCurrentPosition + 1), 0);
			} else {
				saveVideoPlayerRecordOperation(mCurrentData, 0);
			}
		}
		
		
		this.sendBroadcast(new Intent("com.zendatec.cucomic.act.VideoDetailACT.refresh"));
	}

	/**
	 * Builds a WorksInfo and a VideoEpisodeInfo from the download entry (episode name is the work
	 * name) and stores them with type 1, the same type backPostionTime queries. A non-numeric work
	 * id or a database error is printed and swallowed, so the caller continues.
	 */
	public void saveVideoPlayerRecordOperation(DownloadData playData,
			int currentPosition) {
		// 保存播放记录
		try {
			WorksInfo workInfo = new WorksInfo();
			workInfo.setWorksid(playData.getWorkId());
			workInfo.setName(playData.getWorkName());
			VideoEpisodeInfo videoEpisodeInfo = new VideoEpisodeInfo();
			videoEpisodeInfo.setContentid(playData.getContentId());
			videoEpisodeInfo.setWorksid(Integer.parseInt(playData.getWorkId()));
			videoEpisodeInfo.setSn(playData.getCurrentNum());
			videoEpisodeInfo.setWorksname(playData.getWorkName());
			videoEpisodeInfo.setName(playData.getWorkName());
			CuComicApplication.instance.cacheManager
					.saveVideo(workInfo, videoEpisodeInfo,
							String.valueOf(playData.getCurrentNum()),
							currentPosition, playData.getContentId(),
							playData.getProductId(), playData.getContentFee(),
							1);
			// Logs the raw time and its clock form, e.g. 75000 gives "01:15".
			Log.d("debug", currentPosition + " ,保存的时间："
					+ stringForTime(currentPosition));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void playAnotherVideo(boolean hasNext) {
		mMediaController.hideEpisodeList();
		mMediaController.clearEpisodeList();
		if (hasNext) {
			mCurrentPosition += 1;
		} else {
			mCurrentPosition -= 1;
		}
		mCurrentData = downloadDatas.get(mCurrentPosition);
		if (mPlayPageAdapter != null) {
			mPlayPageAdapter.updateEpisodeList(mCurrentData.getContentId());
		}
		// Sets a preference flag keyed by work id, content id and resource type joined as strings.
		PreferenceHelper.putBoolean2(instance, mCurrentData.getWorkId()
				+ mCurrentData.getContentId() + mCurrentData.getResType(), true);
		mllLoadingLayout.setVisibility(View.VISIBLE);
		mVideoView.setVisibility(View.GONE);
		mVideoView.release(true);
		mVideoView.setVisibility(View.VISIBLE);
		mVideoView.setVideoURI(Uri.parse(mCurrentData.getDownloadPath() + "/"
				+ mCurrentData.getFileName()));
		mMediaController.setFileName(mCurrentData.getWorkName());
		updateEpisodeNum(mCurrentData.getCurrentNum());
		mVideoView.setPreparing(true);
		mMediaController.hide();
	}

	/**
	 * 更新上一个和下一个的按钮状态回调接口
	 */
	@Override
	public void updatePrevAndNextBtnStateListener(View.OnClickListener prevListener,
			View.OnClickListener nexListener) {

		// A missing neighbour gets a null listener; at position 0 of 3 only the next listener is
		// passed.
		mMediaController.setNavigationListeners((isHasPrevVideo(mCurrentPosition) ? prevListener
				: null), (isHasNextVideo(mCurrentPosition) ? nexListener : null));
	}

	@Override
	public int backPostionTime() {
		// Looks up the stored record by type 1 and work id, and returns its saved mark only when
		// the record's content id matches the current episode. A record for another episode of the
		// same work yields 0, as does a database error.
		ComicAndVideoBase recordInfo = null;
		int resumePosition = 0;
		try {
			recordInfo = CuComicApplication.instance.cacheManager
					.findByTypeAndWorksId(1, String.valueOf(mCurrentData.getWorkId()));
			if (recordInfo != null
					&& mCurrentData.getContentId().equals(
							recordInfo.getContentid())) {
				resumePosition = recordInfo.getMarkCurrentNum();
				Log.d("debug", resumePosition + " ,时间："
						+ stringForTime(resumePosition));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return resumePosition;
	}

	@Override
	public void onShowError(MediaPlayer mp, int what, int extra) {
		boolean netState = false;
		// A network code of -1 shows the network toast and keeps the activity open; any other code
		// shows the playback error toast and finishes with the result code.
		if (-1 != NetworkTypeUtil.getNetworkCode(this)) {
			AppUtils.showToast(this, "播放视频发生错误");
			netState = true;
		} else {
			AppUtils.showToast(this, "网络错误，请检查网络");
		}
		if (netState) {
			if(preFrom==2){
				this.setResult(1002);
			}else{
				this.setResult(1001);
			}

			this.finish();
		}
		Log.d("debug", "onShowError:" + extra);
	}

	private String stringForTime(int timeMs) {
		// Milliseconds become "h:mm:ss" from one hour up, else "mm:ss"; e.g. 3725000 gives 3725 s,
		// h=1, m=2, s=5, so "1:02:05".
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		mFormatBuilder.setLength(0);
		return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes,
				seconds).toString() : mFormatter.format("%02d:%02d", minutes,
				seconds).toString();
	}

	/**
	 * True when onResume found the lock screen restricting input, so the start is left to
	 * onWindowFocusChanged.
	 */
	private boolean mWaitKeyguard = false;

	private void checkKeyguard() {
		mWaitKeyguard = mKeyguardManager.inKeyguardRestrictedInputMode();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Starts only once focus returns, the keyguard no longer restricts input and the surface
		// is ready; the flag is cleared so it fires once.
		if (hasFocus && mWaitKeyguard
				&& !mKeyguardManager.inKeyguardRestrictedInputMode()) {
			mWaitKeyguard = false;
			if (mSurfaceReady) {
				mVideoView.start();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("debug", "onResume");
		// Keeps the display on while this activity is resumed.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		checkKeyguard();
		// Starts only after the surface has reported ready. Before that, the VideoView gets its
		// start from the resume position. While the lock screen shows, the start waits for focus.
		if (mSurfaceReady && !mWaitKeyguard) {
			mVideoView.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses on leaving the foreground; onResume starts it again under the surface and
		// keyguard checks.
		mVideoView.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("debug", "onDestroy");
		// The same release call used before switching episodes frees the player when the activity
		// goes away.
		mVideoView.release(true);
	}

	@Override
	public void backTo() {
		if(preFrom==2){
			this.setResult(1002);
		}else{
			this.setResult(1001);
		}
		this.finish();
	}

	@Override
	public void surfaceReady(boolean isReady) {
		this.mSurfaceReady = isReady;
	}

	/**
	 * Inflated once in initEpisodeView and handed to the MediaController by showEpisodeView.
	 */
	private View mViewEpisode;
	private ListView mlvEpisodeList;

	PlayPageEpisodeListAdapter.EpisodeSelectListener episodeSelectListener = new PlayPageEpisodeListAdapter.EpisodeSelectListener() {

		@Override
		public void selectEpisode(int position) {
			mCurrentPosition = position;
			mCurrentData = downloadDatas.get(mCurrentPosition);
			PreferenceHelper.putBoolean2(instance, mCurrentData.getWorkId()
					+ mCurrentData.getContentId() + mCurrentData.getResType(),
					true);
			mMediaController.clearEpisodeList();
			mPlayPageAdapter.updateEpisodeList(mCurrentData.getContentId());
			mllLoadingLayout.setVisibility(View.VISIBLE);
			mVideoView.setVisibility(View.GONE);
			mVideoView.release(true);
			mVideoView.setVisibility(View.VISIBLE);
			mVideoView.setVideoURI(Uri.parse(mCurrentData.getDownloadPath()
					+ "/" + mCurrentData.getFileName()));
			mMediaController.setFileName(mCurrentData.getWorkName());
			updateEpisodeNum(mCurrentData.getCurrentNum());
			mVideoView.setPreparing(true);
			mMediaController.hide();

		}
	};

	/**
	 * Builds one VideoEpisodeInfo per download entry in list order, so adapter rows line up with
	 * downloadDatas indices. Integer.parseInt on the work id is not caught here. The adapter gets
	 * the current content id, which updateEpisodeList replaces on each switch.
	 */
	private void initEpisodeView() {
		List<VideoEpisodeInfo> videoEpisodeArray = new ArrayList<VideoEpisodeInfo>();
		for (DownloadData downloadData : downloadDatas) {
			VideoEpisodeInfo videoEpisodeInfo = new VideoEpisodeInfo();
			videoEpisodeInfo.setContentid(downloadData.getContentId());
			videoEpisodeInfo
					.setWorksid(Integer.parseInt(downloadData.getWorkId()));
			videoEpisodeInfo.setSn(downloadData.getCurrentNum());
			videoEpisodeInfo.setWorksname(downloadData.getWorkName());
			videoEpisodeInfo.setName(downloadData.getWorkName());
			videoEpisodeArray.add(videoEpisodeInfo);
		}
		mViewEpisode = LayoutInflater.from(this).inflate(

		R.layout.view_play_page_episodet_layout, null);

		mPlayPageAdapter = new PlayPageEpisodeListAdapter(instance,
				videoEpisodeArray, mCurrentData.getContentId());
		mlvEpisodeList = (ListView) mViewEpisode.findViewById(R.id.lv_episode);
		mlvEpisodeList.setAdapter(mPlayPageAdapter);
		mPlayPageAdapter.setEpisodeSelectListener(episodeSelectListener);
	}

	@Override
	public View showEpisodeView() {
		return mViewEpisode;
	}

	public void updateEpisodeNum(int num) {
		// The MediaController receives the episode number as a string.
		mMediaController.setFileEpisodeNum(String.valueOf(num));
	}

}
