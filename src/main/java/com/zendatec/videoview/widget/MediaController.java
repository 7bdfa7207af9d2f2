/*
 * Provides a video-player control overlay: a FrameLayout whose inflated controls are shown in a
 * PopupWindow over an anchor view, or bound in place when the view comes from XML. A
 * MediaPlayerControl supplies playback state, and updateProgress copies position, duration and
 * buffer level into two 0–1000 seek bars and four time labels. uiHandler messages 1 and 2 are
 * scheduled and cancelled as the panel is shown, hidden and scrolled. While zoomed and playing,
 * horizontal drags preview a seek that is applied on finger-up, and vertical drags change stream
 * volume or window brightness. Key events toggle playback, step the volume or hide the panel;
 * setMediaPlayer must come before any of these paths.
 */
package com.zendatec.videoview.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zendatec.videoview.R;

import java.util.Formatter;
import java.util.Locale;

/**
 * Shares its gesture and scroll state (firstScroll, scrolling, gestureSeeking, seekProgress,
 * volumeLevel, brightnessLevel) between onTouchEvent, GestureListener and the scroll helpers, so
 * one drag is tracked across many callbacks.
 */
public class MediaController extends FrameLayout {

	MediaPlayerControl mediaPlayer;
	Context context;
	private PopupWindow popupWindow;
	
	/**
	 * Set only by setAnchorView; showWithTimeout and hide do nothing to the popup while it is
	 * null.
	 */
	View anchorView; //播放界面的view
	private View controllerView;
	boolean showing; //是否显示控制器
	/**
	 * While true, updateProgress returns 0 without reading the player or touching any view.
	 */
	boolean dragging; //为true时不更新播放进度
	private boolean scrolling; //是否手势滑动了
	private boolean gestureSeeking; //是否属于手势快进快退
	/**
	 * Despite the field comment, true is passed to scrollVolumeOrBrightness as its volume flag, so
	 * true selects volume and false selects brightness.
	 */
	private boolean adjustBrightness; //true = 声音调节（右半屏），false = 亮度调节（左半屏）
	private boolean locked; //屏幕触摸事件是否被锁定
	boolean zoomEnabled; //是否横屏，初始化为竖屏，false
	private boolean playState;
	private int maxVolume; //最大声音值
	private int animationStyle; 
	boolean instantSeeking = true; //是否瞬时设置

	/**
	 * Seek position during a horizontal drag, in thousandths of the duration and clamped to
	 * 0–1000, matching the 1000 maximum of both progress bars.
	 */
	private float seekProgress;
	/**
	 * Kept as a float so that scroll steps smaller than one volume unit still add up; it is
	 * truncated only when written to AudioManager.
	 */
	private float volumeLevel;
	/**
	 * Window brightness on a 0–255 scale, held between 26 and 255 while scrolling.
	 */
	private float brightnessLevel;
	/**
	 * True until the first scroll step of a gesture, which reads the starting level; finishSeek,
	 * finishScrollHide and onTouchEvent set it back to true.
	 */
	private boolean firstScroll = true;

	/**
	 * Cached by updateProgress; onTouchEvent converts the gesture seek into a position with this
	 * value rather than asking the player again.
	 */
	long totalDuration; //播放进度总长度
	long playPosition = 0; //当前播放位置 
	int unusedCount; //上一次的进度条进度
	/**
	 * timeFormatter writes into this builder, so formatTime clears it before each call.
	 */
	StringBuilder timeBuilder; //时间格式生成器
	Formatter timeFormatter;   //时间格式生成器

	private ImageButton pauseButton;
	private ImageButton ffwdButton;
	private ImageButton rewButton;
	private ImageButton nextButton;
	private ImageButton prevButton;
	private View.OnClickListener nextClickListener;
	private View.OnClickListener prevClickListener;
	private ImageButton voiceButton;
	Button qualityFullButton;
	private ImageView qualityButton;
	private ImageButton backButton;
	ImageButton progressButton;
	private LinearLayout brightnessButtonLayout;
	private ImageButton screenPlayButton;

	private LinearLayout bottomLayout;
	private LinearLayout voiceLayout;
	private LinearLayout lightLayout;
	private LinearLayout gestureLayout;
	private LinearLayout titleLayout;
	private LinearLayout bottomFullLayout;
	private RelativeLayout bottomSmallLayout;
	RelativeLayout episodeListLayout;

	private Button episodeButton;
	private LinearLayout voiceLightLayout;
	private ImageView smallPlayButton;

	ProgressBar voiceSeekBar;
	private ProgressBar lightSeekBar;
	private ProgressBar landSeekBar;
	private ProgressBar smallSeekBar;

	TextView gestureText;
	private TextView landTotalText;
	TextView landProgressText;
	private TextView smallTotalText;
	private TextView smallProgressText;
	private TextView titleText;
	private TextView episodeTitleText;
	private TextView brightnessVoiceText;
	OutlineTextView infoView;
	
	private String fileName;
	private String episodeNum;
	/**
	 * Both sizes are read once in the constructors and then scale the seek and volume/brightness
	 * scroll distances.
	 */
	private int screenWidth;
	private int screenHeight;
	private RelativeLayout brightnessBgLayout;
	private GestureDetector gestureDetector;
	AudioManager audioManager;

	private OnShownListener shownListener;
	private OnHiddenListener hiddenListener;
	
	/**
	 * Handler created with this controller; its messages 1 and 2 are the only ones this class
	 * posts or removes.
	 */
	Handler uiHandler = new MediaControllerHandler(this);
	
	OnExitBackListener exitListener;
	ShowEpisodeListListener episodeListListener;
	ZoomVideoListener zoomVideoListener;
	private boolean fromDownload = false;

	/**
	 * Each listener receives this controller at field-initialisation time, before either
	 * constructor body runs.
	 */
	private View.OnClickListener playClickListener = new PlayPauseClickListener(this);
	private View.OnClickListener rewClickListener = new RewindClickListener(this);
	private View.OnClickListener ffwdClickListener = new ForwardClickListener(this);
	private View.OnClickListener voiceClickListener = new VolumeResetClickListener(this);
	private View.OnClickListener brightnessClickListener = new ControlsResetClickListener(this);
	private View.OnClickListener qualityClickListener = new ZoomClickListener(this);
	private View.OnClickListener backClickListener = new BackClickListener(this);
	private View.OnClickListener episodeClickListener = new EpisodeClickListener(this);

	private SeekBar.OnSeekBarChangeListener lightSeekListener = new BrightnessSeekListener(this);

	private SeekBar.OnSeekBarChangeListener voiceSeekListener = new VolumeSeekListener(this);
	private SeekBar.OnSeekBarChangeListener progressSeekListener = new ProgressSeekListener(this);

	/**
	 * The context must be an Activity, because the display metrics are read through an Activity
	 * cast; initAudio stores this.context first, so the cast must come after it.
	 */
	public MediaController(Context context) {
		super(context);
		// Only this constructor creates the popup and the gesture detector, so setAnchorView,
		// showWithTimeout and onTouchEvent need an instance built this way.
		if (initAudio(context)) {
			initPopup();
		}
		DisplayMetrics dm = new DisplayMetrics();  
		((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/**
	 * For XML inflation: setting controllerView to this lets onFinishInflate bind the children
	 * that the layout inflater has already added.
	 */
	public MediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		controllerView = this;
		initAudio(context);
		DisplayMetrics dm = new DisplayMetrics();  
		((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}
	
	/**
	 * 描述：设置是否为下载播放.
	 * @param fromDownload the new from download
	 */
	public void setFromDownload(boolean fromDownload) {
		this.fromDownload = fromDownload;
	}
	
	/**
	 * Stores the context and reads the maximum STREAM_MUSIC volume, which later bounds the volume
	 * bar and the volume scroll.
	 */
	private boolean initAudio(Context context){
		this.context = context;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		
		return true;
	}

	@Override
	public void onFinishInflate() {
		// controllerView is non-null here only for the XML constructor; with the one-argument
		// constructor, binding happens in setAnchorView instead.
		if (controllerView != null) {
			bindViews(controllerView);
		}
	}
	
	/**
	 * Null background plus outside-touchable lets touches outside the popup reach it; focus is
	 * requested so that dispatchKeyEvent receives key presses.
	 */
	private void initPopup() {
		popupWindow = new PopupWindow(this.context);
		popupWindow.setFocusable(true);
		setFocusableInTouchMode(true);
		popupWindow.setBackgroundDrawable(null);
		popupWindow.setOutsideTouchable(true);
		animationStyle = android.R.style.Animation;
		gestureDetector = new GestureDetector(new GestureListener());
		requestFocus();
	}

	/**
	 * 描述：设置播放界面Anchor.
	 * @param view the new anchor view
	 */
	public void setAnchorView(View view) {
		// the anchor view
		anchorView = view;
		// inflateControllerView attaches the layout into this view, so earlier children are
		// removed first to avoid stacking a second copy.
		removeAllViews();
		// create the view
		controllerView = inflateControllerView();
		// the controller view
		popupWindow.setContentView(controllerView);
		// the popup-window width
		popupWindow.setWidth(view.getMeasuredWidth());
		// the popup-window height
		popupWindow.setHeight(view.getMeasuredHeight());
		// bind views
		bindViews(controllerView);
	}

	/**
	 * 描述：加载控制器布局.
	 */
	protected View inflateControllerView() {
		// Because a non-null root is passed, inflate attaches the layout to this FrameLayout and
		// returns this, not the layout's own root.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(R.layout.controller_layout, this);
	}
	
	/**
	 * Looks up every control by id and attaches the shared listeners; most lookups are
	 * null-checked, but prevButton and episodeListLayout are used directly, so the layout must
	 * contain them.
	 */
	private void bindViews(View view) {
		pauseButton = (ImageButton) view.findViewById(R.id.land_pause_btn);
		if (pauseButton != null) {
			pauseButton.setOnClickListener(playClickListener);
		}
		
		// The small play button shares playClickListener with the landscape pause button, so both
		// toggle the same player.
		smallPlayButton = (ImageView) view.findViewById(R.id.small_play_btn);
		if (smallPlayButton != null) {
			smallPlayButton.setOnClickListener(playClickListener);
		}

		rewButton = (ImageButton) view.findViewById(R.id.btn_rew);
		if (rewButton != null) {
			rewButton.setOnClickListener(rewClickListener);
		}

		ffwdButton = (ImageButton) view.findViewById(R.id.btn_ffwd);
		if (ffwdButton != null) {
			ffwdButton.setOnClickListener(ffwdClickListener);
		}
		
		episodeButton = (Button) view.findViewById(R.id.episode_btn);
		if (episodeButton != null) {
			episodeButton.setOnClickListener(episodeClickListener);
		}

		prevButton = (ImageButton) view.findViewById(R.id.btn_prev);
		// Enabled here, then updateNavButtons re-enables it only if a previous-episode listener
		// has been set.
		prevButton.setEnabled(true);
		nextButton = (ImageButton) view.findViewById(R.id.btn_next);

		voiceButton = (ImageButton) view.findViewById(R.id.btn_voice);
		if (voiceButton != null) {
			voiceButton.setOnClickListener(voiceClickListener);
		}

		progressButton = (ImageButton) view.findViewById(R.id.btn_progress);
		brightnessButtonLayout = (LinearLayout) view.findViewById(R.id.btn_bright_controller);
		if (brightnessButtonLayout != null) {
			brightnessButtonLayout.setOnClickListener(brightnessClickListener);
		}
		
		qualityFullButton = (Button) view.findViewById(R.id.land_quality_full_btn);
		if (qualityFullButton != null) {
			qualityFullButton.requestFocus();
			qualityFullButton.setOnClickListener(qualityClickListener);
		}
		
		qualityButton = (ImageView) view.findViewById(R.id.land_quality_btn);
		if (qualityButton != null) {
			qualityButton.requestFocus();
			qualityButton.setOnClickListener(qualityClickListener);
		}
		
		backButton = (ImageButton) view.findViewById(R.id.btn_back);
		if (backButton != null) {
			backButton.requestFocus();
			backButton.setOnClickListener(backClickListener);
		}

		bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);
		voiceLayout = (LinearLayout) view.findViewById(R.id.voice_layout);
		lightLayout = (LinearLayout) view.findViewById(R.id.light_layout);
		gestureLayout = (LinearLayout) view.findViewById(R.id.layout_gesture);
		titleLayout = (LinearLayout) view.findViewById(R.id.title_layout);
		bottomFullLayout = (LinearLayout) view.findViewById(R.id.bottom_full_layout);
		bottomSmallLayout = (RelativeLayout) view.findViewById(R.id.bottom_small_layout);
		episodeListLayout = (RelativeLayout) view.findViewById(R.id.episode_list_layout);
		
		episodeListLayout.setFocusable(true);

		voiceLightLayout = (LinearLayout) view.findViewById(R.id.voice_light_controller_layout);
		if (voiceLightLayout != null) {
			// Width is a third of the screen plus 130 px; for example, a 1080 px wide screen gives
			// 360 + 130 = 490. The -2 height is WRAP_CONTENT.
			FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(screenWidth/3+130, -2);
			ll.gravity = Gravity.CENTER;
			voiceLightLayout.setLayoutParams(ll);
		}

		voiceSeekBar = (ProgressBar) view.findViewById(R.id.voice_seekbar);
		if (voiceSeekBar != null) {
			if (voiceSeekBar instanceof SeekBar) {
				SeekBar seeker = (SeekBar) voiceSeekBar;
				seeker.setOnSeekBarChangeListener(voiceSeekListener);
				seeker.setThumbOffset(1);
			}
			// The volume bar counts raw stream steps, 0 to maxVolume, not percent.
			voiceSeekBar.setMax(maxVolume);
		}

		lightSeekBar = (ProgressBar) view.findViewById(R.id.light_seekbar);
		if (lightSeekBar != null) {
			if (lightSeekBar instanceof SeekBar) {
				SeekBar seeker = (SeekBar) lightSeekBar;
				seeker.setOnSeekBarChangeListener(lightSeekListener);
				seeker.setThumbOffset(1);
				int lightBar = 0;
				try {
					// Reads the system brightness on its 0–255 scale; if the setting is missing,
					// the bar starts at 0.
					lightBar = Settings.System.getInt(context.getContentResolver(),
							Settings.System.SCREEN_BRIGHTNESS);
				} catch (Settings.SettingNotFoundException e) {
					e.printStackTrace();
				}
				// Scales 0–255 down to percent with integer division, for example 128 * 100 / 255
				// = 50.
				lightSeekBar.setProgress(lightBar * 100 / 255);
			}
			lightSeekBar.setMax(100);
		}

		landSeekBar = (ProgressBar) view.findViewById(R.id.land_seek_progress);
		if (landSeekBar != null) {
			if (landSeekBar instanceof SeekBar) {
				SeekBar seeker = (SeekBar) landSeekBar;
				seeker.setOnSeekBarChangeListener(progressSeekListener);
				seeker.setThumbOffset(1);
			}
			// Progress is stored in thousandths: updateProgress writes 1000 * position / duration,
			// and scrollSeek keeps seekProgress in the same 0–1000 range.
			landSeekBar.setMax(1000);
		}

		smallSeekBar = (ProgressBar) view.findViewById(R.id.small_land_seek_progress);
		if (smallSeekBar != null) {
			if (smallSeekBar instanceof SeekBar) {
				SeekBar seeker = (SeekBar) smallSeekBar;
				seeker.setOnSeekBarChangeListener(progressSeekListener);
				seeker.setThumbOffset(1);
			}
			smallSeekBar.setMax(1000);
		}

		brightnessVoiceText = (TextView) view.findViewById(R.id.voice_brightness_tv);
		brightnessBgLayout = (RelativeLayout) view.findViewById(R.id.bg_voice_brightness_layout);

		gestureText = (TextView) view.findViewById(R.id.land_controller_gesture_text);
		landTotalText = (TextView) view.findViewById(R.id.land_controller_total_text);
		landProgressText = (TextView) view.findViewById(R.id.land_controller_progress_text);
		smallTotalText = (TextView) view.findViewById(R.id.small_land_controller_total_text);
		smallProgressText = (TextView) view.findViewById(R.id.small_land_controller_progress_text);
		// A fresh builder and formatter are made on every bind; formatTime relies on both being
		// non-null.
		timeBuilder = new StringBuilder();
		timeFormatter = new Formatter(timeBuilder, Locale.getDefault());

		titleText = (TextView) view.findViewById(R.id.video_title);
		episodeTitleText = (TextView) view.findViewById(R.id.video_episode_title);
		
		if (titleText != null) {
			titleText.setText(fileName);
		}
		
		// Re-applies an episode number set before the views existed.
		if (episodeNum != null) {
			setFileEpisodeNum(episodeNum);
		}
		
		screenPlayButton = (ImageButton) view.findViewById(R.id.btn_screen_play);
		if (screenPlayButton != null) {
			screenPlayButton.setOnClickListener(playClickListener);
		}
		// Applies any navigation listeners registered before binding.
		updateNavButtons();
		// Switching to zoom mode calls zoomVideoListener, so setmZoomVideoListener must be called
		// before binding when fromDownload is true.
		if (fromDownload) {
			enterZoomMode();
		}
	}

	/**
	 * 描述：为控制器设置媒体播放控件接口.
	 *
	 * @param player the new media player
	 */
	public void setMediaPlayer(MediaPlayerControl player) {
		this.mediaPlayer = player;
		// Dereferences the player once views are bound, so null must not be passed after binding.
		updatePlayButtons();
	}
	
	/**
	 * 描述：设置是否瞬时设置，默认是.
	 *
	 * @param instantSeeking the new instant seeking
	 */
	public void setInstantSeeking(boolean instantSeeking) {
		this.instantSeeking = instantSeeking;
	}
	
	/**
	 * 描述：默认显示控制器
	 */
	public void showDefault() {
		// Shows the panel and schedules message 1 to arrive 3000 ms later.
		showWithTimeout(3000);
	}
	
	/**
	 * 描述：设置播放的第几集
	 */
	public void setFileEpisodeNum(String fileEpisodeNum) {
		this.episodeNum = fileEpisodeNum;
		if (episodeTitleText != null) {
			// Wraps the number in the episode label text; nothing is set until the episode title
			// view is bound.
			episodeTitleText.setText("第" + this.episodeNum + "集");
		}
	}
	
	/**
	 * 描述：设置视频文件title
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
		if (titleText != null) {
			titleText.setText(this.fileName);
		}
	}
	
	/**
	 * 描述：设置信息显示的OutlineTextView.
	 *
	 * @param view the new info view
	 */
	public void setInfoView(OutlineTextView view) {
		this.infoView = view;
	}
	
	/**
	 * 描述：设置控制器的动画样式.
	 *
	 * @param animationStyle 动画ID.
	 */
	public void setAnimationStyle(int animationStyle) {
		this.animationStyle = animationStyle;
	}
	
	/**
	 * 描述： 获得当前进度条位置.
	 *
	 * @return the play position
	 */
	public long getPlayPosition() {
		return this.playPosition;
	}
	
	/**
	 * 描述：设置当前进度条位置.
	 *
	 * @param playPosition the new play position
	 */
	public void setPlayPosition(long playPosition) {
		this.playPosition = playPosition;
	}
	
	/**
	 * 描述：显示控制器，并在一段时间之后自动隐藏.
	 *
	 * @param timeout 时间段.
	 */
	public void showWithTimeout(int timeout) {
		// The popup is shown only once per visible period and only when the anchor is attached to
		// a window, since showAtLocation needs its window token; the panel updates below still run
		// on every call.
		if (!showing && anchorView != null && anchorView.getWindowToken() != null) {
			if (pauseButton != null) {
				pauseButton.requestFocus();
			}
			
			//计算控制器在播放器上的显示位置
			int[] location = new int[2];
			// Only the left and top of the rectangle are used, so the popup's top-left corner sits
			// on the anchor's top-left corner on screen.
			anchorView.getLocationOnScreen(location);
			
			//更新popup宽度
			popupWindow.setWidth(anchorView.getMeasuredWidth());
			//更新popup高度
			popupWindow.setHeight(anchorView.getMeasuredHeight());
			//设置副控制器动画显示
			popupWindow.setAnimationStyle(animationStyle);
			// 一个rect，用来指定popup的区域，其中left，right，top，bottom都是通过控制模块的x，y，以及anchorView的宽度，高度得到的
			Rect anchorRect = new Rect(location[0], location[1], location[0] + anchorView.getWidth(),location[1] + anchorView.getHeight());
			popupWindow.setAnimationStyle(animationStyle);
			popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, anchorRect.left, anchorRect.top);
			showing = true;
			
			if (shownListener != null) {
				shownListener.onShown();
			}
		}

		//显示底部控制栏，隐藏声音/手势/亮度调节条
		showBottomLayout();
		hideVoicePanel();
		hideGesturePanel();
		hideBrightnessPanel();
		//根据横竖屏显示或隐藏标题和底部进度条
		if (!zoomEnabled) { //竖屏
			hideTitle();
			hideBottomFull();
			showBottomSmall();
		} else { //横屏
			showTitle(); 
			showBottomFull();
			hideBottomSmall();
		}

		updatePlayButtons(); //更新播放按钮在控制器里面的显示

		//手动更新声音大小
		updateVoiceIcon(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		//手动进度条加载缓冲百分比
		uiHandler.sendEmptyMessage(2);

		// A timeout of 0 schedules no message 1 and leaves any earlier one in place; any other
		// value replaces pending ones with a single new one.
		if (timeout != 0) {
			uiHandler.removeMessages(1);
			uiHandler.sendMessageDelayed(uiHandler.obtainMessage(1), timeout);
		}
	}
	
	/**
	 * 描述：取消自动隐藏和进度更新
	 */
	public void cancelFadeOut(){
		// Removes both kinds of pending message without hiding the panel.
		uiHandler.removeMessages(1);
		uiHandler.removeMessages(2);
	}

	/**
	 * 描述：显示声音/亮度提示.
	 */
	public void showBrightnessPanel() {
		brightnessBgLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 描述：显示进度手势调节条.
	 */
	public void showGesturePanel() {
		gestureLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 描述：显示声音/亮度手势调节条.
	 */
	public void showVoicePanel() {
		voiceLightLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 描述：显示底部控制按钮条.
	 */
	public void showBottomLayout() {
		bottomLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 描述：显示横屏全屏底部进度条.
	 */
	public void showBottomFull() {
		bottomFullLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 描述：显示竖屏小屏底部进度条.
	 */
	public void showBottomSmall() {
		bottomSmallLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 描述：显示分集列表.
	 */
	public void showEpisodeList() {
		episodeListLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 描述：判断控制器是否显示
	 */
	public boolean isShowing() {
		return showing;
	}

	/**
	 * 描述：显示声音调节条
	 */
	public void showVoiceLayout() {
		// Volume and brightness layouts exclude each other: showing one sets the other to GONE.
		voiceLayout.setVisibility(View.VISIBLE);
		lightLayout.setVisibility(View.GONE);
	}

	/**
	 * 描述：显示亮度调节条
	 */
	final void showLightLayout() {
		lightLayout.setVisibility(View.VISIBLE);
		voiceLayout.setVisibility(View.GONE);
	}

	/**
	 * 描述：显示标题.
	 */
	public void showTitle() {
		titleLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 描述：隐藏声音/亮度提示
	 */
	private void hideBrightnessPanel() {
		brightnessBgLayout.setVisibility(View.GONE);
	}

	/**
	 * 描述：隐藏手势调节条.
	 */
	public void hideGesturePanel() {
		gestureLayout.setVisibility(View.GONE);
	}

	/**
	 * 描述：隐藏标题栏.
	 */
	public void hideTitle() {
		titleLayout.setVisibility(View.GONE);
	}

	/**
	 * 描述：隐藏声音/亮度调节条
	 */
	public void hideVoicePanel() {
		// Uses INVISIBLE rather than GONE, so the panel keeps its layout space.
		voiceLightLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * 描述：隐藏底部播放/下一集/上一集按钮.
	 */
	public void hideBottomLayout() {
		bottomLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * 描述：隐藏小屏底部进度条.
	 */
	public void hideBottomSmall() {
		bottomSmallLayout.setVisibility(View.GONE);
	}

	/**
	 * 描述：隐藏全屏底部进度条.
	 */
	public void hideBottomFull() {
		bottomFullLayout.setVisibility(View.GONE);
	}

	/**
	 * 描述：隐藏分集列表.
	 */
	public void hideEpisodeList() {
		episodeListLayout.setVisibility(View.GONE);
	}

	/**
	 * 描述：隐藏控制器
	 */
	public void hide() {
		// Without an anchor the popup has never been shown, so there is nothing to dismiss.
		if (anchorView == null) {
			return;
		}

		if (showing) {
			// Pending messages are cleared before dismissing so none can act on a hidden panel;
			// the episode list is emptied as well as hidden.
			try {
				uiHandler.removeMessages(1);
				uiHandler.removeMessages(2);
				popupWindow.dismiss();
				hideEpisodeList();
				clearEpisodeList();
			} catch (IllegalArgumentException ex) {
				Log.d("debug", "MediaController already removed");
			}
			// Runs even when dismiss threw, so showing cannot stay true after a failed hide.
			showing = false;
			
			if (hiddenListener != null) {
				hiddenListener.onHidden();
			}
		}
	}

	/**
	 * 描述：显示popup后添加监听.
	 *
	 * @param listener the new on shown listener
	 */
	public void setOnShownListener(OnShownListener listener) {
		shownListener = listener;
	}
	
	/**
	 * 描述：隐藏popup后添加监听.
	 *
	 * @param listener the new on hidden listener
	 */
	public void setOnHiddenListener(OnHiddenListener listener) {
		hiddenListener = listener;
	}
	
	/**
	 * 描述：格式化播放时间.
	 * @param timeMs 当前未格式化的播放时间
	 * @return 格式化后的当前时间
	 */
	String formatTime(int timeMs) {
		// Splits milliseconds into hours, minutes and seconds: 3725000 ms gives 3725 s, so 1 h, 2
		// min, 5 s and "1:02:05", while 65000 ms has no hours and gives "01:05".
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		// The formatter appends to the shared builder, so without this reset each result would
		// contain every earlier one.
		timeBuilder.setLength(0);
		return hours > 0 ? timeFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
				: timeFormatter.format("%02d:%02d", minutes, seconds).toString();
	}

	/**
	 * 描述：更新播放位置和已播放位置，以及播放进度缓冲进度.
	 * @return the long 当前播放到的位置
	 */
	final long updateProgress() {
		// Returns 0 while dragging, or before a player is set, so a caller cannot tell that case
		// apart from position 0.
		if (mediaPlayer == null || dragging) {
			return 0;
		}
		long currentPosition = mediaPlayer.getCurrentPosition();
		long duration = mediaPlayer.getDuration();
		
		if (landSeekBar != null) {
			if (duration > 0) {
				// Example: position 30000 of 120000 gives 1000 * 30000 / 120000 = 250 on both
				// bars; a duration of 0 or less skips this, leaving the bars where they were.
				long pos = 1000L * currentPosition / duration;
				landSeekBar.setProgress((int) pos);
				smallSeekBar.setProgress((int) pos);
			}
			int percent = mediaPlayer.getBufferPercentage();
			// Buffer percent is scaled to the 0–1000 range, for example 40% becomes a secondary
			// progress of 400.
			landSeekBar.setSecondaryProgress(percent * 10);
			smallSeekBar.setSecondaryProgress(percent * 10);
		}

		totalDuration = duration;

		// Time labels are updated only when the player reports it can seek.
		if (landTotalText != null && mediaPlayer.canSeek()) {
			landTotalText.setText(formatTime((int) totalDuration));
		}
		if (smallTotalText != null && mediaPlayer.canSeek()) {
			smallTotalText.setText(formatTime((int) totalDuration));
		}
		if (landProgressText != null && mediaPlayer.canSeek()) {
			landProgressText.setText(formatTime((int) currentPosition));
		}
		if (smallProgressText != null && mediaPlayer.canSeek()) {
			smallProgressText.setText(formatTime((int) currentPosition));
		}
		playPosition = currentPosition;
		return currentPosition;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP is handled here; every event, including that one, is then passed on to
		// the gesture detector.
		switch (event.getAction()) {
		// 手势结束
		case MotionEvent.ACTION_UP:
			//如果是进度调节
			if (gestureSeeking) {
				// A horizontal drag is committed only on release. Example: seekProgress 300 with
				// totalDuration 120000 seeks to 120000 * 300 / 1000 = 36000.
				if (scrolling) {
					firstScroll = true;
					scrolling = false;
					landSeekBar.setProgress((int) seekProgress);
					mediaPlayer.seekTo((long) (totalDuration * seekProgress / 1000));
					hideGesturePanel(); //隐藏进度调节提示
					uiHandler.sendEmptyMessage(2);
				}
			} else {
				// A vertical volume/brightness drag ends by hiding the panel.
				finishScrollHide();
			}
			// Scheduled on every release, even without a drag, so message 1 arrives 5000 ms later.
			uiHandler.sendMessageDelayed(uiHandler.obtainMessage(1), 5000L);
			break;
		default:
			break;
		}
		gestureDetector.onTouchEvent(event);
		// Always consumes the event, so touches never fall through to views beneath the
		// controller.
		return true;
	}
	
	@Override
	public boolean onTrackballEvent(MotionEvent ev) {
		// Shows the panel, but returns false, so the trackball event is not marked as handled.
		showWithTimeout(3000); //轨迹球事件时显示控制器
		return false;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = true;
		int keyCode = event.getKeyCode();
		//如果是播放/暂停按钮，就切换播放状态并显示控制器
		if (event.getRepeatCount() == 0 && (keyCode == KeyEvent.KEYCODE_HEADSETHOOK|| keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE|| keyCode == KeyEvent.KEYCODE_SPACE)) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				playPause();
				showWithTimeout(3000);
				if (pauseButton != null) {
					pauseButton.requestFocus();
				}
			}
		} else
		//如果是停止按钮就暂停
		if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
			// Stop only pauses; it does nothing when the player is already paused.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				updatePlayButtons();
			}
		} else
		//如果是返回或菜单键，就隐藏控制器
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			hide();
		} else
		//如果是音量键
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			// Both the press and the release of a volume key show the volume panel and push
			// message 1 out by 5000 ms, but only the press changes the level; returning true keeps
			// the key from reaching the system's own volume handling.
			uiHandler.removeMessages(1);
			hideBottomLayout();
			hideTitle();
			showVoicePanel();
			showVoiceLayout();
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) { //增加音量
					volumeUp();
				} else {
					volumeDown(); //降低音量
				}
			}
			uiHandler.sendMessageDelayed(uiHandler.obtainMessage(1), 5000L);
		} else {
			// Any other key shows the panel and then goes through normal dispatch.
			showWithTimeout(3000);
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}
	
	/**
	 * Turns taps into show/hide toggles and scrolls into seek, volume or brightness changes, using
	 * the controller's shared scroll fields.
	 */
	final class GestureListener extends GestureDetector.SimpleOnGestureListener {
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			
			// A single tap toggles the panel: it hides it if showing, otherwise shows it for the
			// default 3000 ms.
			if (isShowing()) {
				hide();
			} else {
				showDefault();
			}
			return super.onSingleTapUp(e);
		}

		@Override //可以在此判断是左右还是上下滑动，以进行设置进度还是设置声音/亮度
		public boolean onScroll(MotionEvent e1,MotionEvent e2,float distanceX,float distanceY) {

			boolean doSuperScroll = false;
			
			// Scroll gestures are acted on only in zoom mode, when unlocked, when setPlayState has
			// marked playback, and while the volume/brightness bar is not visible; otherwise false
			// is returned.
			if (zoomEnabled && !locked  && getPlayState() && voiceLightLayout.getVisibility() != View.VISIBLE) { //横屏，没锁，正在播放，声音/亮度调节条没显示
				//判断大小位置，是否是在屏幕左半部分，
				int eX = (int) e1.getX();
				// The touch's starting x is compared against half of the screenHeight captured in
				// the constructor.
				final int mid = screenHeight/2;
				if (firstScroll) {
					//滑动距离太小则不处理
					if (Math.abs(distanceX) < 3 || Math.abs(distanceY) < 3) {
						return doSuperScroll;
					}
					//此判断是区分手势是水平还是垂直滑动
					if (2 * Math.abs(distanceX) < Math.abs(distanceY)) {
						// Starting x from 0 to mid selects brightness and larger x up to
						// screenHeight selects volume; an x beyond that range matches neither
						// branch, and control falls through to the superclass.
						if (eX >= 0 && eX <= mid) {
							gestureSeeking = false;
							adjustBrightness = false;
							scrollVolumeOrBrightness(adjustBrightness, distanceY);
							return doSuperScroll;
						} else
						if (eX > mid && eX <= screenHeight ) {
							gestureSeeking = false;
							adjustBrightness = true;
							scrollVolumeOrBrightness(adjustBrightness, distanceY);
							return doSuperScroll;
						}
					} else {
						gestureSeeking = true;
						scrollSeek(distanceX);
						return doSuperScroll;
					}
				} else {
					// Later steps keep the mode chosen on the first step, even if the drag
					// direction changes.
					if (gestureSeeking) {
						scrollSeek(distanceX);
						return doSuperScroll;
					}
					if (adjustBrightness) {
						scrollVolumeOrBrightness(adjustBrightness, distanceY);
						return doSuperScroll;
					}
					// Brightness mode continues here; unlike the other branches, it then goes on
					// to the superclass call below.
					scrollVolumeOrBrightness(adjustBrightness, distanceY);
				}
				doSuperScroll = super.onScroll(e1, e2, distanceX, distanceY);
			}
			
			return doSuperScroll;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		
	}
	
	/**
	 * 描述：切换为横屏模式.
	 */
	public void enterZoomMode() {
		// Sends request 0 to the zoom listener, which must already be set.
		hideBottomSmall();
		zoomVideoListener.setVideoSize(0);
		zoomEnabled = true;
	}
	
	/**
	 * 描述：配置控制器播放前进后退按钮栏.
	 */
	private void updateNavButtons() {
		if (prevButton != null) {
			prevButton.setOnClickListener(prevClickListener);
			// A navigation button is enabled only when it has a listener, so a null listener
			// leaves it visible but disabled.
			prevButton.setEnabled(prevClickListener != null);
		}

		if (nextButton != null) {
			nextButton.setOnClickListener(nextClickListener);
			nextButton.setEnabled(nextClickListener != null);
		}
	}
	
	/**
	 * 描述：设置上一集点击监听和下一集点击监听.
	 */
	public void setNavigationListeners(View.OnClickListener prevClickListener, View.OnClickListener nextClickListener) {
		this.prevClickListener = prevClickListener;
		this.nextClickListener = nextClickListener;

		// Before binding, the listeners are only stored; bindViews applies them later through
		// updateNavButtons.
		if (controllerView != null) {
			updateNavButtons();
		}
	}
	
	/**
	 * 描述：获取当前播放状态.
	 *
	 * @return 返回播放状态true = 正在播放，false = 暂停
	 */
	public boolean getPlayState() {
		return playState;
	}
	
	/**
	 * 描述：设置当前播放状态.
	 *
	 * @param playState the new play state
	 */
	public void setPlayState(boolean playState) {
		this.playState = playState;
	}

	/**
	 * 描述：判断是否是滑动第一次.
	 * @return true = 是，false = 不是
	 */
	public boolean isFirstScroll() {
		return firstScroll;
	}
	
	/**
	 * 描述：设置是否是滑动第一次.
	 * @param b the new m on first scroll flag
	 */
	public void setmOnFirstScrollFlag(boolean b) {
		this.firstScroll = b;
	}

	/**
	 * 描述：增加一级音量.
	 */
	public void volumeUp() {
		// Raises the stream by one step, capped at maxVolume; the UI is updated before the volume
		// is written, and flags 0 ask the system to show no volume UI.
		int now = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (now < maxVolume) {
			now++;
		}
		updateVoiceIcon(now);
		setVoiceProgress(now);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, now, 0);
	}
	
	/**
	 * 描述：减小一级音量.
	 */
	public void volumeDown() {
		// Lowers the stream by one step, never below 0, mirroring volumeUp.
		int now = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (now > 0) {
			now--;
		}
		updateVoiceIcon(now);
		setVoiceProgress(now);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, now, 0);
	}

	/**
	 * 描述：设置声音调节条进度.
	 *
	 * @param progress 声音值
	 */
	private void setVoiceProgress(int progress) {
		if (voiceSeekBar != null) {
			voiceSeekBar.setProgress(progress);
		}
	}

	/**
	 * 描述：根据声音大小更新声音控制条图标.
	 *
	 * @param progress 声音值
	 */
	void updateVoiceIcon(int progress) {
		// Only checks that views were bound, so the layout must include the volume button.
		if (controllerView != null) {
			if (progress > 0) {
				voiceButton.setImageResource(R.drawable.video_voice);
			} else {
				voiceButton.setImageResource(R.drawable.video_no_voice);
			}
		}
	}
	
	/**
	 * 描述：显示调节的亮度/声音大小提示.
	 *
	 * @param b true = 声音，false = 亮度
	 * @param progress 声音/亮度的值
	 */
	public void showPercent(boolean b, int progress) {
		// Shows the label as an integer percent; b true labels it as volume, false as brightness.
		showBrightnessPanel(); //显示亮度/声音提示
		if (b) {
			brightnessVoiceText.setText("声音：" + progress + "%");
		} else {
			brightnessVoiceText.setText("亮度：" + progress + "%");
		}
	}

	/**
	 * 描述：更新播放按钮控件在控制器里面的显示.
	 */
	public void updatePlayButtons() {
		// The layout must also include the small play button and the centre play button, since
		// only pauseButton is null-checked; the centre button is visible only while paused.
		if (controllerView != null && pauseButton != null) {
			if (mediaPlayer.isPlaying()) {
				pauseButton.setImageResource(R.drawable.video_pause);
				smallPlayButton.setImageResource(R.drawable.btn_small_pause_play);
				screenPlayButton.setVisibility(View.GONE);
			} else {
				pauseButton.setImageResource(R.drawable.video_play);
				smallPlayButton.setImageResource(R.drawable.btn_small_play);
				screenPlayButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 描述：滑动调节进度条地显示处理.
	 * @param ffwd 快进键值
	 * @param newposition 进度值
	 */
	private void showSeekPreview(boolean ffwd, long newposition) {
		//设置当前播放位置，以及快进/快退图标
		playPosition = newposition;
		// Updates the gesture label and the landscape time label, not the small-screen one.
		gestureText.setText(formatTime((int) newposition));
		landProgressText.setText(formatTime((int) newposition));
		if (ffwd) {
			progressButton.setImageResource(R.drawable.icon_ffwd_btn);
		} else {
			progressButton.setImageResource(R.drawable.icon_rew_btn);
		}
		//根据屏幕横向滑动更改进度条
		landSeekBar.setProgress((int) seekProgress);
	}

	/**
	 * 描述：滑动结束后的手势/亮度/声音调节条隐藏提示.
	 */
	public void finishScrollHide() {
		// Ends a volume/brightness drag: resets the scroll flags so the next gesture re-reads its
		// start level, then hides the panel.
		if (scrolling) {
			firstScroll = true;
			scrolling = false;
			hide();
		}
	}

	/**
	 * 描述：快进完成后手势控制器隐藏提示.
	 */
	public void finishSeek() {
		if (scrolling) {
			firstScroll = true;
			scrolling = false;
			//设置进度
			landSeekBar.setProgress((int) seekProgress);
			// Unlike the finger-up path, this reads the duration from the player rather than using
			// totalDuration.
			mediaPlayer.seekTo((long) (mediaPlayer.getDuration() * seekProgress / 1000));
			hideGesturePanel(); //隐藏控制器提示
			uiHandler.sendEmptyMessage(2); //重新开启进度更新
			hide(); 
		}
	}
	
	/**
	 * 描述：声音跟亮度调节.
	 *
	 * @param forwardOrBack 传入的是声音还是亮度的flag
	 * @param percent 滑动距离
	 */
	public void scrollVolumeOrBrightness(boolean forwardOrBack, float percent) {
		// Both scroll helpers cancel messages 1 and 2, so nothing pending fires during a drag;
		// both come back only after finger-up.
		showBrightnessPanel(); //显示控制器
		this.scrolling = true;
		uiHandler.removeMessages(2);
		uiHandler.removeMessages(1);
		// The first step reads the starting level: for volume the current stream volume, for
		// brightness the light bar's value.
		if (firstScroll) {

			firstScroll = false;
			if (forwardOrBack) {
				volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				showPercent(true, (int) ((volumeLevel / (maxVolume * 1.0f)) * 100)); //传入的是百分比
			} else {
				// Disable system auto brightness
				if (isAutoBrightness((Activity) context)) {
					disableAutoBrightness((Activity) context);
				}
				// Get current brightness
				brightnessLevel = 0f;
				// Progress below 10% maps to the floor of 26; otherwise, for example, 50 * 255 /
				// 100 = 127 with integer math.
				if (lightSeekBar.getProgress() < 10) {
					brightnessLevel = 26;
				} else {
					brightnessLevel = (lightSeekBar.getProgress() * 255 / 100);
				}
				showPercent(false, (int) ((brightnessLevel / 255) * 100));
			}
		}
		//总共需要滑动多少
		float distance = Math.abs(percent);
		// A full-height drag covers the whole range. Example: screenHeight 1920, maxVolume 15 and
		// a step of 38 px give 15 * 38 / 1900 = 0.3 volume and 38 * 255 / 1900 ≈ 5.1 brightness.
		float totalVolume = maxVolume * distance / ((this.screenHeight - 20) * 1.0f);
		float totalBright = distance * 255 / ((this.screenHeight - 20) * 1.0f);
		//滑动时增加还是减小
		if (forwardOrBack) { //声音
			// GestureDetector reports distance as previous minus current position, so a positive
			// value means the finger moved up and the level rises.
			if (percent > 0) { //声音增加
				volumeLevel = (float) volumeLevel + totalVolume;
				if (volumeLevel > maxVolume) volumeLevel = maxVolume;
			} else { //声音减小
				volumeLevel = (float) volumeLevel - totalVolume;
				if (volumeLevel < 0) volumeLevel = 0;
			}

			showPercent(true, (int) ((volumeLevel / (maxVolume * 1.0f)) * 100));
			// Truncating to int means, for example, 7.9 sets step 7, while volumeLevel keeps 7.9
			// for the next step; unmute follows so that a raised level is heard.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) volumeLevel, 0);
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
			//声音控制器进度调整
			voiceSeekBar.setProgress((int) volumeLevel);
			updateVoiceIcon((int) volumeLevel);
		} else { //亮度

			if (percent > 0) {
				brightnessLevel = (float) brightnessLevel + totalBright;
				if (brightnessLevel > 255) brightnessLevel = 255;
			} else {
				brightnessLevel = (float) brightnessLevel - totalBright;
				if (brightnessLevel < 26) brightnessLevel = 26;
			}

			//实际设置实现设置亮度
			setWindowBrightness((Activity) context, (int) brightnessLevel);
			
			//显示亮度比提示
			showPercent(false, (int) ((brightnessLevel / 255) * 100));

			// The floor of 26 shows as an empty bar; other levels map back to percent, for example
			// 127 gives 49.
			if (brightnessLevel == 26) {
				lightSeekBar.setProgress(0);
			} else {
				lightSeekBar.setProgress((int) ((brightnessLevel * 100) / 255));
			}
		}
		
	}

	/**
	 * 描述：手势滑动时，显示快进/快退效果提示.
	 *
	 * @param percent 滑动距离
	 */
	public void scrollSeek(float percent) {
		showGesturePanel(); //显示手势滑动控制器
		this.scrolling = true; //手势滑动
		uiHandler.removeMessages(2); //清除更新进度条控制器信号
		uiHandler.removeMessages(1); //清除隐藏手势控制器信号
		//播放总时间
		final long duration = mediaPlayer.getDuration();
		// The first step reads the start point from the player: 30000 of 120000 gives 250, and a
		// duration of 0 or less starts at 0.
		if (firstScroll) {
			firstScroll = false;
			seekProgress = duration > 0 ? (int) (mediaPlayer.getCurrentPosition() * 1000 / duration) : 0;
			showSeekPreview(true, (long) (duration * seekProgress / 1000));
		}
		// Scales the step so a drag across the width minus 20 px covers the whole track. Example:
		// screenWidth 1080 and a 53 px step give 53 * 1000 / 1060 = 50, which is 5% of the
		// duration.
		float newPostion = Math.abs(percent) * 1000 / ((this.screenWidth - 20) * 1.0f);
		//根据滑动方向进行增加还是减小
		if (percent < 0) { //快进
			seekProgress = newPostion + seekProgress;
			if (seekProgress >= 1000.0f) {
				seekProgress = 1000.0f;
			}
			//根据当前总时间/1000得出播放位置
			showSeekPreview(true, (long) (duration * seekProgress / 1000));
		} else { //快退
			// A rightward step, backwards in time, clamped to at least 0.
			seekProgress = seekProgress - newPostion;
			if (seekProgress <= 0.0f) {
				seekProgress = 0.0f;
			}
			//根据当前总时间/1000得出播放位置
			showSeekPreview(false, (long) (duration * seekProgress / 1000));
		}
	}

	/**
	 * 描述：播放暂停功能.
	 */
	final void playPause() {
		// Toggles on the player's own isPlaying state, not on playState, then refreshes the button
		// icons.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		} else {
			mediaPlayer.start();
		}
		updatePlayButtons();
	}
	
	/**
	 * 描述：清除分集列表.
	 */
	public void clearEpisodeList(){
		// Removes every child view of the list container; hide calls this after hiding the list.
		if (episodeListLayout != null) {
			episodeListLayout.removeAllViews();
		}
	}

	/**
	 * 描述：设置窗口亮度.
	 */
	void setWindowBrightness(Activity activity, int brightness) {
		Window window = activity.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Converts 0–255 to the 0.0–1.0 window range, for example 127 / 255 ≈ 0.498.
		lp.screenBrightness = Float.valueOf(brightness) * (1f / 255f);
		window.setAttributes(lp);
	}
	
	/**
	 * 描述：关闭自动调节亮屏功能.
	 *
	 * @param activity the activity
	 */
	static void disableAutoBrightness(Activity activity){
		// Writes the system-wide brightness mode, not only this window's, which requires
		// permission to write system settings.
		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}
	
	/**
	 * 描述：根据系统自动调节屏幕亮度标记获取标记值.
	 *
	 * @param activity the activity
	 * @return 自动亮屏标记值
	 */
	boolean isAutoBrightness(Activity activity){
		boolean automicBrightness = false;
		try{
			// Returns false both when the mode is manual and when the setting cannot be found.
			automicBrightness = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		}catch(Settings.SettingNotFoundException e){
			e.printStackTrace();
		}
		return automicBrightness;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Only the pause button and the landscape seek bar follow the enabled state; the other
		// controls stay as they are.
		if (pauseButton != null) {
			pauseButton.setEnabled(enabled);
		}
		if (landSeekBar != null) {
			landSeekBar.setEnabled(enabled);
		}
		super.setEnabled(enabled);
	}

	/**
	 * 描述：设置是否正在手势滑动.
	 *
	 * @param b the new on scroll flag
	 */
	public void setmOnScrollFlag(boolean b) {
		this.scrolling = b;
	}
	
	/**
	 * 描述：判断键是否被锁住.
	 * @return true = 被锁，false = 没被锁
	 */
	public boolean isLocked() {
		return this.locked;
	}
	
	/**
	 * 描述：设置是否是横屏模式.
	 * @param mZoomFlag true = 横屏，false = 竖屏
	 */
	public void setmZoomFlag(boolean mZoomFlag) {
		this.zoomEnabled = mZoomFlag;
	}
	
	/**
	 * 描述：是否为横屏模式.
	 *
	 * @return the m zoom flag true = 横屏，false = 竖屏
	 */
	public boolean getmZoomFlag() {
		return this.zoomEnabled;
	}

	/**
	 * 描述：设置横/竖屏切换按钮监听.
	 * @param zoomVideoListener the new m zoom video listener
	 */
	public void setmZoomVideoListener(ZoomVideoListener zoomVideoListener) {
		this.zoomVideoListener = zoomVideoListener;
	}
	
	/**
	 * 描述：从横屏切换到竖屏之后退出按钮事件监听.
	 *
	 * @param exitListener the new on exit back btn listener
	 */
	public void setOnExitBackBtnListener(OnExitBackListener exitListener) {
		this.exitListener = exitListener;
	}
	
	/**
	 * 描述：显示分集列表.
	 * @param episodeListListener the new show episode list listener
	 */
	public void setShowEpisodeListListener(ShowEpisodeListListener episodeListListener) {
		this.episodeListListener = episodeListListener;
	}
	
	/**
	 * Called by showWithTimeout right after the popup is shown and showing is set.
	 */
	public interface OnShownListener {
		
		/**
		 * 描述：popup显示后的回调
		 */
		public void onShown();
	}
	
	/**
	 * Called by hide after showing is cleared, even when the dismiss threw.
	 */
	public interface OnHiddenListener {
		
		/**
		 * 描述：popup隐藏后的回调
		 */
		public void onHidden();
	}
	
	/**
	 * Stored by setOnExitBackBtnListener, where backClickListener can reach it through the
	 * package-visible field.
	 */
	public interface OnExitBackListener {
		
		/**
		 * 描述：返回上一层
		 */
		public void backTo();

	}
	
	/**
	 * Returns the view for the episode list; stored by setShowEpisodeListListener.
	 */
	public interface ShowEpisodeListListener {
		
		/**
		 * 描述：分集列表的处理.
		 */
		public View showEpisodeView();

	}

	/**
	 * 描述：设置横竖屏切换监听.
	 */
	public interface ZoomVideoListener {
		
		/**
		 * 描述：设置横竖屏.
		 *
		 * @param zoomRequest 横竖屏标记
		 */
		public void setVideoSize(int zoomRequest);
	}
	
	/**
	 * The controller formats getDuration and getCurrentPosition as milliseconds, and computes
	 * seekTo targets in the same unit from a 0–1000 fraction; getBufferPercentage is expected to
	 * be 0–100, as it is multiplied by 10.
	 */
	public interface MediaPlayerControl {
		
		/**
		 * 描述：开始播放
		 */
		void start();
		
		/**
		 * 描述：暂停播放
		 */
		void pause();
		
		/**
		 * 描述：获取总播放时间
		 *
		 * @return 总播放未格式话时间
		 */
		long getDuration();
		
		/**
		 * 描述：获取当前播放时间
		 *
		 * @return 当前播放未格式化时间
		 */
		long getCurrentPosition();
		
		/**
		 * 描述：设置进度条指向指定播放位置
		 *
		 * @param pos 指定未格式化时间
		 */
		void seekTo(long pos);
		
		/**
		 * 描述：是否正在播放.
		 *
		 * @return true = 正在播放，false = 停止播放
		 */
		boolean isPlaying();
		
		/**
		 * 描述：进度条百分比.
		 *
		 * @return 进度条加载缓冲百分比
		 */
		int getBufferPercentage();
		
		/**
		 * 描述：进度条是否能设置进度.
		 *
		 * @return true = 能设置进度，false = 不能设置进度
		 */
		boolean canSeek();

	}

}
