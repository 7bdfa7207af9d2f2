/*
 * Shows one comic episode's pages as a vertical scrolling list, and moves between episodes.
 * initViews reads the launch extras, indexes the non-entry episodes and starts a
 * ComicPicturesTask, which reports back to updateHandler. The handler stores the picture list and
 * may pre-load the first few images. Their listeners feed comicBufferFinish and progress messages
 * back through the same handler until showView fills the adapter. viewLoadingState is shared by
 * all these steps: 0 is the first load, 1 follows onRefresh (previous episode) and 2 follows
 * onMore or a pick from the episode list. The reading position is stored by saveReader on back, on
 * home and when an unpaid episode is refused.
 */
package com.zendatec.cucomic.act;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.adapter.ComicEpisodeListAdapter;
import com.zendatec.cucomic.adapter.ComicReaderVerticalSlidingAdapter;
import com.zendatec.cucomic.base.BaseACT;
import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.cache.WeakContextHandler;
import com.zendatec.cucomic.business.entity.PicturesInfo;
import com.zendatec.cucomic.business.task.ComicPicturesTask;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.util.HomeKeyWatcher;
import com.zendatec.cucomic.util.ImageLoaderUtil;
import com.zendatec.cucomic.util.NetworkTypeUtil;
import com.zendatec.cucomic.util.PreferenceHelper;
import com.zendatec.cucomic.util.StoragePaths;
import com.zendatec.cucomic.util.TaggedLogger;
import com.zendatec.cucomic.entity.ComicDetailEpisodeInfo;
import com.zendatec.cucomic.entity.ComicDetailInfo;
import com.zendatec.cucomic.view.AnimationDialog;
import com.zendatec.cucomic.view.IPullDownView;
import com.zendatec.cucomic.view.ProgressView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives onRefresh and onMore from the pull-down list view; these two callbacks are the only
 * way, besides the episode panel, that the reader changes episode.
 */
public class ComicReaderVerticalSlidingACT extends BaseACT implements IPullDownView.PullDownListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	@Override
	public void addCurrentLayout() {
		setContentView(R.layout.comic_reader_vertical_sliding);
	}

	@ViewInject(R.id.list_pages)
	private IPullDownView mLvPagesPull;
	@ViewInject(R.id.layout_top)
	private LinearLayout mLlTop;
	@ViewInject(R.id.text_title)
	private TextView mTvTitle;
	@ViewInject(R.id.chapter_index)
	private TextView mTvChapterIndex;
	@ViewInject(R.id.layout_bottom)
	private LinearLayout mLlbottom;
	@ViewInject(R.id.ll_bottom_menu)
	private LinearLayout mLlBottomMenu;
	@ViewInject(R.id.linear_pop)
	private LinearLayout mLlPop;
	@ViewInject(R.id.progressbar)
	ProgressView mProgressbarLoading;
	@ViewInject(R.id.comic_loading)
	private View mComicLoading;
	@ViewInject(R.id.ll_net_error)
	private View mNetError;
	@ViewInject(R.id.img_battery)
	ImageView mImBattery;
	/**
	 * Not injected; initViews takes it from mLvPagesPull.getListView(), so it is null until then.
	 */
	ListView mLvPages;
	@ViewInject(R.id.frame_gestureDetector)
	private View mViewGestureDetector;
	@ViewInject(R.id.tip_progress_index)
	private TextView mTvTipProgress;
	@ViewInject(R.id.comic_read_guide_tip)
	private ImageView mivReadGuideTips;
	@ViewInject(R.id.select_works)
	private TextView mtvSelectWorks;
	@ViewInject(R.id.lv_episode)
	private ListView mlvEpisodeList;
	@ViewInject(R.id.layout_select_works)
	private RelativeLayout mrlEpisodeLayout;
	@ViewInject(R.id.tv_progress)
	TextView mTvProgress;
	@ViewInject(R.id.page_and_total)
	TextView mTvPageAndTotal;

	@ViewInject(R.id.comicSeekBar)
	SeekBar mSeekBarComic;
	@ViewInject(R.id.iv_back)
	private ImageView mIvBack;
	@ViewInject(R.id.text_episode_title)
	private TextView mTvEpisodeTitle;
		
	TaggedLogger mLogger = TaggedLogger.create(ComicReaderVerticalSlidingACT.class.getSimpleName());
	/**
	 * 0 for the first load, 1 after onRefresh and 2 after onMore or an episode pick; the handler,
	 * comicBufferFinish, showView and netDataError each branch on it.
	 */
	int viewLoadingState = 0;
	
	private GestureDetector gestureDetector;
	private List<ComicDetailEpisodeInfo> mNoEntryComicDetailEpisodeList;
	/**
	 * Maps a contentId to its index in mNoEntryComicDetailEpisodeList, which onRefresh and onMore
	 * use to find the neighbouring episode.
	 */
	private LinkedHashMap<String, Integer> isPreviousOrNextChapter;
	private boolean mBusy = false;
	/**
	 * True when the list is scrolled fully to its end or onMore ran; saveReader then stores the
	 * last page instead of mComicCurrentNum.
	 */
	boolean isLastRow = false;
	private ComicReaderVerticalSlidingAdapter mComicReaderVerticalSlidingAdapter;
	String mEpisodeNum = "1";
	/**
	 * Zero-based index of the page shown; every progress label and the seek bar add one to it.
	 */
	int mComicCurrentNum = 0;
	int mComicTotalNum;
	private int mScreenHeight;
	private int mScreenWidth;
	AnimationDialog mProgressDialog;
	private ComicDetailInfo mComicDetailInfo;
	private int mLastMotionY;
	private boolean mIsShowMenu = false;

	private int mScrollRefershNum = 0;
	private int mScrollMoreNum = 0;
	List<ComicDetailEpisodeInfo> mComicDetailEpisodeList;
	ComicEpisodeListAdapter mPlayPageAdapter;
	String mContentId;
	float contentFee;
	boolean isBuy;
	/**
	 * Counts buffered image loads that have ended (complete, failed or cancelled); showView resets
	 * it to 0.
	 */
	private int mCount = 0;
	String productId;
	private int preFrom;
	
	/**
	 * Pages to pre-load from mCurrentPage: 5 when there are more than 5 pictures, the list size
	 * for 2 to 5, otherwise the previous value (1 at start). Example: 3 pictures give 3, 8 give 5.
	 */
	int comic_buffer_num = 1;
	/**
	 * Of those pages, how many were not already cached and were really requested;
	 * comicBufferFinish waits for this many outcomes.
	 */
	int mRealBufferComicNum = 0;
	/**
	 * Page to open at, taken from the extras; the handler resets it to 0 when the episode changes
	 * (states 1 and 2).
	 */
	int mCurrentPage = 0;
	private int lastItem = -1;
	/**
	 * Per-URL download percent for the pre-loaded images; mUrlList keeps the same URLs in request
	 * order so the progress listener can sum the first mRealBufferComicNum entries.
	 */
	Map<String, Float> mProgressMap = new HashMap<String, Float>();
	List<String> mUrlList = new ArrayList<String>();
	/**
	 * 10 dp in pixels, passed negated to setSelectionFromTop so a selected page's top edge sits
	 * that far above the list's top.
	 */
	int Y_offset = 0;

	/**
	 * Must run before anything else touches the views or lists; it ends by starting the first
	 * picture fetch with viewLoadingState still 0.
	 */
	private void initViews() {
		mLogger.logDebug("显示布局界面");
		mProgressDialog = AppHelper.getInstance().createLoadingDialog(this);
		mProgressbarLoading.setMaxCount(100);
		String title = "";
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mEpisodeNum = extras.getString("episode_num");
			title = extras.getString("title");
			mComicDetailInfo = (ComicDetailInfo) extras.getSerializable("ComicDetailInfo");
			mCurrentPage = extras.getInt("current_page");
			mContentId = extras.getString("content_id");
			productId = extras.getString("productId");
			contentFee = extras.getFloat("contentFee");
			preFrom = extras.getInt("preFrom");
			if(contentFee == 0.0f){
				isBuy = false;
			}else{
				isBuy = true;
			}
		}
		setChapterIndex(mEpisodeNum);
		setTitle(title);
		mLvPagesPull.setOnPullDownListener(this);
		mLvPages = mLvPagesPull.getListView();
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.list_anim);
		LayoutAnimationController lac = new LayoutAnimationController(animation);
		// The delay is a fraction of the animation's duration, so each row starts 0.4 of a
		// duration after the one before it.
		lac.setDelay(0.4f);
		lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
		mLvPages.setBackgroundResource(R.color.transparent);
		mLvPages.setSelector(R.color.transparent);
		mLvPages.setCacheColorHint(getResources().getColor(R.color.transparent));
		mLvPages.setLayoutAnimation(lac);
		mLvPages.setDivider(this.getResources().getDrawable(R.drawable.line_bg));
		mLvPages.setDividerHeight(10);
		mScreenWidth = AppHelper.getInstance().getScreenWidth();
		mScreenHeight = AppHelper.getInstance().getScreenHeight();
		// Example: density 2.0 gives 20 px; the divider below is a fixed 10 px.
		Y_offset = (int)(AppHelper.getInstance().getDensity()*10);
		mPicturelist = new ArrayList<PicturesInfo>();
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Padding scaled from a 480x840 layout; multiplying before dividing keeps integer
		// precision, e.g. width 1080 gives 1080*32/480 = 72 px.
		mLlBottomMenu.setPadding(mScreenWidth*32/480, mScreenHeight*15/840, mScreenWidth*32/480, mScreenHeight*15/840);
		mLlBottomMenu.setLayoutParams(params1);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mLlPop.setPadding(mScreenWidth*20/480, mScreenHeight*11/840, mScreenWidth*20/480, mScreenHeight*11/840);
		mLlPop.setLayoutParams(params2);
		isPreviousOrNextChapter = new LinkedHashMap<String, Integer>();
		mNoEntryComicDetailEpisodeList = new ArrayList<ComicDetailEpisodeInfo>();
		mComicDetailEpisodeList = mComicDetailInfo.getComicDetailEpisodeList();
		// Numbers only the non-entry episodes, so the map gives each contentId's index in
		// mNoEntryComicDetailEpisodeList. Example: [entry, A, B] maps A to 0 and B to 1. onRefresh
		// and onMore do not change chapter when mContentId is not one of these keys.
		int j = -1;
		// Numbers only the non-entry episodes, so the map gives each contentId's index in
		// mNoEntryComicDetailEpisodeList. Example: [entry, A, B] maps A to 0 and B to 1. onRefresh
		// and onMore do not change chapter when mContentId is not one of these keys.
		for (int i = 0; i < mComicDetailEpisodeList.size(); i++) {
			if (!mComicDetailEpisodeList.get(i).isEntryEpisode()) {
				mNoEntryComicDetailEpisodeList.add(mComicDetailEpisodeList.get(i));
				j++;
				isPreviousOrNextChapter.put(mComicDetailEpisodeList.get(i).getContentid(), j);
			}
		}
		mComicReaderVerticalSlidingAdapter = new ComicReaderVerticalSlidingAdapter(this, mScreenHeight, mScreenWidth, mLvPages);
		listener();
		// mIsShowMenu starts false, so this hides the top and bottom bars and shows the pop
		// layout.
		switchMenu();
		// The battery broadcast is sticky, so the icon is set at once; onDestroy unregisters it.
		registerReceiver(mBatInfoReveiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		// Fed from dispatchTouchEvent; its only handled gesture is a single tap that toggles the
		// menu.
		gestureDetector = new GestureDetector(new MyOnGestureListener());
		// The home key only triggers saveReader; watching runs between onResume and onPause.
		mHomeWatcher = new HomeKeyWatcher(this);  
		mHomeWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
	        @Override  
	        public void onHomePressed() {  
	        	mLogger.logError("onHomePressed");
	        	saveReader();
	        }  
	  
			@Override
			public void onHomeLongPressed() {
				mLogger.logError("onHomeLongPressed");
			}  
	    }); 
		initEpisodeView();
		sendComicImageUrlObtailAsy();
	}
	
	/**
	 * Toggles the episode panel; switchMenu also closes it whenever the menus are hidden.
	 */
	@OnClick(R.id.layout_select_works)
	private void SelectEpisodeClick(View v){
		if(mrlEpisodeLayout.getVisibility() == View.VISIBLE){
			mrlEpisodeLayout.setVisibility(View.GONE);
		}else{
			mrlEpisodeLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The adapter marks mContentId as current. On a pick, fee and purchase state are copied before
	 * the check, and a paid episode not yet bought ends the reader through notBuyTips. Otherwise
	 * the episode fields are switched, the adapter highlight is updated and a fetch starts in
	 * state 2.
	 */
	private void initEpisodeView() {
		mPlayPageAdapter = new ComicEpisodeListAdapter(instance, mComicDetailEpisodeList,
				mContentId);
		mlvEpisodeList.setAdapter(mPlayPageAdapter);
		mPlayPageAdapter.setEpisodeSelectListener(new ComicEpisodeListAdapter.EpisodeSelectListener() {

			@Override
			public void selectEpisode(int position) {
				contentFee = mComicDetailEpisodeList.get(position).getContent_Fee();
				isBuy = mComicDetailEpisodeList.get(position).isHasBuy();
				if(contentFee != 0.0f && !isBuy){
					notBuyTips();
				}else{
					mContentId = mComicDetailEpisodeList.get(position)
						.getContentid();
					mEpisodeNum = mComicDetailEpisodeList.get(position)
						.getContentnum();
					productId = mComicDetailEpisodeList.get(position).getProductId();
					mPlayPageAdapter.updateEpisodeList(mContentId);
					if (mProgressDialog != null && !mProgressDialog.isShowing()) {
						mProgressDialog.show();
					}
					viewLoadingState = 2;
					sendComicImageUrlObtailAsy();
				}
			}
		});
	}
	
	final void sendComicImageUrlObtailAsy() {
		// The task's result arrives in updateHandler as one of the messages it switches on.
		new ComicPicturesTask(ComicReaderVerticalSlidingACT.this, mContentId, StoragePaths.typeSecond).execute(updateHandler);
	}
	
	@OnClick({R.id.iv_back, R.id.btn_click_retry, R.id.comic_read_guide_tip, R.id.ll_net_error })
	private void onClick(View v) {
		// Back saves the position first so the caller sees it, and returns result 1002 only when
		// preFrom is 2. Retry refetches with whatever viewLoadingState is current.
		switch (v.getId()) {
			case R.id.iv_back:
				saveReader();
				if(preFrom == 2){
					setResult(1002);
				}
				finish();
				break;
			case R.id.ll_net_error:
			case R.id.btn_click_retry:
				sendComicImageUrlObtailAsy();
				break;
			case R.id.comic_read_guide_tip:
				mivReadGuideTips.setVisibility(View.GONE);
				break;
			default:
				break;
		}

	}
	
	private void listener() {
		// The seek bar runs 1..total, matching setComicProgress, so progress p becomes page index
		// p-1. Example: progress 5 gives index 4 and label "5/total". Labels move while dragging;
		// the list only jumps when the drag stops.
		mSeekBarComic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mLvPages.setSelectionFromTop(mComicCurrentNum, -Y_offset);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				//fromUser如果是用户引起的SeekBar 的改变就返回true
				if(fromUser){
					// Progress 0 is clamped to the first page rather than giving index -1.
					if(progress!=0){
						mComicCurrentNum = progress-1;
						mLogger.logDebug("mComicCurrentNum:" + mComicCurrentNum);
					}else{
						mComicCurrentNum = 0;
						mLogger.logDebug("mComicCurrentNum:" + mComicCurrentNum);
					}
					mTvProgress.post(new Runnable() {  
			            public void run() { 
			            	mTvProgress.setText(""+(mComicCurrentNum+1) +"/"+mComicTotalNum);
			            	mTvPageAndTotal.setText(""+(mComicCurrentNum+1) +"/"+mComicTotalNum);
			            }  
			        });  
				}
			}
		});
		
		// Keeps the seek bar and labels in step with scrolling; the first visible row is treated
		// as the current page.
		mLvPages.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, final int firstVisibleItem, final int visibleItemCount, int totalItemCount) {
					// The end counts as reached only when the last row is visible and its bottom
					// lines up with the list's bottom, so a partly shown last page still reads as
					// its own index.
					if (totalItemCount > 0
							&& view.getLastVisiblePosition() == (totalItemCount - 1)
							&& view.getBottom() == view.getChildAt(view.getChildCount() - 1).getBottom()) {
						// At the end the current page is set to the total, one more than a valid
						// index; saveReader corrects this through isLastRow.
						mComicCurrentNum = mComicTotalNum;
						mSeekBarComic.setProgress(mComicTotalNum);
						mTvProgress.post(new Runnable() {  
				            public void run() { 
				            	mTvProgress.setText(""+mComicTotalNum +"/"+mComicTotalNum);
				            	mTvPageAndTotal.setText(""+mComicTotalNum +"/"+mComicTotalNum);
				            }  
				        });  
						isLastRow = true;
						
					} else {
						mComicCurrentNum = firstVisibleItem;
						mSeekBarComic.setProgress(firstVisibleItem+1);
						mTvProgress.post(new Runnable() {  
				            public void run() { 
				            	mTvProgress.setText(""+(firstVisibleItem+1) +"/"+mComicTotalNum);
				            	mTvPageAndTotal.setText(""+(firstVisibleItem+1) +"/"+mComicTotalNum);
				            }  
				        });  
						isLastRow = false;
					}
				}

		});
	}
	
	/**
	 * Picks a battery icon from level*100/scale. Example: level 45 of scale 50 gives 90, shown as
	 * battery80. Missing extras leave -1, shown as battery_nor.
	 */
	private BroadcastReceiver mBatInfoReveiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				int level = intent.getIntExtra("level", -1);
				int scale = intent.getIntExtra("scale", -1);
				int temBattery = -1;
				if (level >= 0 && scale > 0) {
					temBattery = (level * 100) / scale;
				}
				if (temBattery >= 98) {
					mImBattery.setImageResource(R.drawable.battery100);
				} else if (temBattery >= 70) {
					mImBattery.setImageResource(R.drawable.battery80);
				} else if (temBattery >= 50) {
					mImBattery.setImageResource(R.drawable.battery60);
				} else if (temBattery >= 30) {
					mImBattery.setImageResource(R.drawable.battery40);
				} else if (temBattery >= 10) {
					mImBattery.setImageResource(R.drawable.battery20);
				} else {
					mImBattery.setImageResource(R.drawable.battery_nor);
				}
			}

		}
	};

	/**
	 * Moves to the previous non-entry episode in state 1. Index 0 only shows the "first episode"
	 * toast; an id missing from the map does nothing. The pull view is told to finish in every
	 * case.
	 */
	@Override
	public void onRefresh() {
		mLogger.logDebug(" 刷新加载");
		if (NetworkTypeUtil.getNetworkCode(this) != -1) {
			// String.valueOf turns a null id into "null", which is not a key, so that case falls
			// into the null branch.
			Integer currentEpisodeIndex = isPreviousOrNextChapter.get(String.valueOf(mContentId));
			if(currentEpisodeIndex != null && currentEpisodeIndex != 0){
				viewLoadingState = 1;
				contentFee = mNoEntryComicDetailEpisodeList.get(currentEpisodeIndex-1).getContent_Fee();
				isBuy = mNoEntryComicDetailEpisodeList.get(currentEpisodeIndex-1).isHasBuy();
				mLogger.logDebug(" 刷新加载mEpisodeNum:" + mEpisodeNum);
				if(contentFee != 0.0f && !isBuy){
					notBuyTips();
				}else{
					mContentId = mNoEntryComicDetailEpisodeList.get(currentEpisodeIndex-1).getContentid();
					productId = mNoEntryComicDetailEpisodeList.get(currentEpisodeIndex-1).getProductId();
					mEpisodeNum = mNoEntryComicDetailEpisodeList.get(currentEpisodeIndex-1).getContentnum();
					if (mProgressDialog != null && !mProgressDialog.isShowing()) {
						mProgressDialog.show();
					}
					sendComicImageUrlObtailAsy();
					mPlayPageAdapter.updateEpisodeList(mContentId);
				}
			}else if(currentEpisodeIndex != null){
				AppUtils.showToast(this, "当前是第一话");
			}
		} else {
			AppUtils.showToastRes(this, R.string.not_net);
		}
		// 下拉刷新完成
		mLvPagesPull.finishLoadingMore();
	}
	
	/**
	 * Warns, sets result 1002 when preFrom is 2, saves the current episode's position and closes
	 * the reader.
	 */
	final void notBuyTips() {
		//收费漫画，没有购买
		AppUtils.showToast(instance, getString(R.string.buy_res_tips));
		if(preFrom == 2){
			setResult(1002);
		}
		saveReader();
		finish();
	}

	@Override
	public void onMore() {
		mSeekBarComic.setProgress(mComicTotalNum);
		mTvProgress.post(new Runnable() {  
            public void run() { 
            	mTvProgress.setText(""+mComicTotalNum +"/"+mComicTotalNum);
            	mTvPageAndTotal.setText(""+mComicTotalNum +"/"+mComicTotalNum);
            }  
        }); 
		lastItem = mComicCurrentNum;
		isLastRow = true;
		mLogger.logDebug(" 加载更多");
		if (NetworkTypeUtil.getNetworkCode(this) != -1) {
			Integer currentEpisodeIndex = isPreviousOrNextChapter.get(String.valueOf(mContentId));
			// The last index has no next episode, so nothing is fetched.
			if(currentEpisodeIndex != null && currentEpisodeIndex != mNoEntryComicDetailEpisodeList.size()-1){
				viewLoadingState = 2;
				contentFee = mNoEntryComicDetailEpisodeList.get(currentEpisodeIndex+1).getContent_Fee();
				isBuy = mNoEntryComicDetailEpisodeList.get(currentEpisodeIndex+1).isHasBuy();
				mLogger.logDebug(" 加载更多mEpisodeNum:" + mEpisodeNum);
				if(contentFee != 0.0f && !isBuy){
					notBuyTips();
				}else{
					mContentId = mNoEntryComicDetailEpisodeList.get(currentEpisodeIndex+1).getContentid();
					mEpisodeNum = mNoEntryComicDetailEpisodeList.get(currentEpisodeIndex+1).getContentnum();
					productId = mNoEntryComicDetailEpisodeList.get(currentEpisodeIndex+1).getProductId();
					mPlayPageAdapter.updateEpisodeList(mContentId);
					if (mProgressDialog != null && !mProgressDialog.isShowing()) {
						mProgressDialog.show();
					}
					sendComicImageUrlObtailAsy();
					return;
				}
			}
		} else {
			AppUtils.showToastRes(this, R.string.not_net);
		}
		mLvPagesPull.finishRefreshing();
	}

	/**
	 * Runs on the main thread and is the single point where task results, image-load progress and
	 * the delayed show request meet.
	 */
	WeakContextHandler updateHandler = new WeakContextHandler(this) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case BusinessMsg.MSG_GET_COMIC_IMAGE_LIST:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				mPicturelist = (List<PicturesInfo>) msg.obj;
				if(mPicturelist.size()>5){
					comic_buffer_num = 5;
				}else if(mPicturelist.size()>1){
					comic_buffer_num = mPicturelist.size();
				}
				// Episode changes start at the first page and restart the buffer count; state 0
				// keeps the page from the extras.
				switch (viewLoadingState) {
				case 0:
					break;
				case 1:
					mCurrentPage = 0;
					mRealBufferComicNum = 0;
					break;
				case 2:
					mCurrentPage = 0;
					mRealBufferComicNum = 0;
					break;
				default:
					break;
				}
				// When this application flag is set, the list is shown at once with no
				// pre-loading.
				if(CuComicApplication.instance.enabled){
					showView();
				}else{
					mProgressMap.clear();
					mUrlList.clear();
					// Requests each uncached page among the next comic_buffer_num pages. showView
					// is called directly only when nothing was requested. Otherwise
					// comicBufferFinish shows the list after the loads end. Example: page 10 of 12
					// with a buffer of 5 checks pages 10 and 11, then breaks at 12.
					for(int i=0;i<comic_buffer_num;i++){
						if(mCurrentPage+i < mPicturelist.size()){
							// 判断图片是否在缓存中
							boolean isInCache = ImageLoaderUtil.isCached(mPicturelist
									.get(mCurrentPage+i).getFilepath());
							if (!isInCache) {
								mRealBufferComicNum++;
								mLogger.logDebug("mRealBufferComicNum漫画的缓冲数量:"+mRealBufferComicNum);
								mProgressMap.put(mPicturelist
										.get(mCurrentPage+i).getFilepath(), 0.0f);
								mUrlList.add(mPicturelist
										.get(mCurrentPage+i).getFilepath());
								ImageLoader.getInstance().loadImage(
										mPicturelist.get(mCurrentPage+i).getFilepath(),
										(ImageSize) null,
										ImageLoaderUtil
												.createDisplayOptions(),
										new ReaderImageLoading(),
										new ReaderImageLoadingProgress());
							}else{
								// All buffered pages were cached, so no load callback will come
								// and the list must be shown here.
								if (mRealBufferComicNum == 0 && i == comic_buffer_num-1) {
									showView();
								}
							}
						}else{
							// Ran past the list end with nothing requested; same reason as above.
							if (mRealBufferComicNum == 0) {
								showView();
							}
							break;
						}
					}
				}
				break;
			case BusinessMsg.MSG_CONNECT_FAIL:
			case BusinessMsg.MSG_COMMON_FAIL:
			case BusinessMsg.MSG_OTHER_FAIL:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				netDataError();
				break;
			case BusinessMsg.MSG_COMIC_LOADING_PROGRESS:
				// The progress listener never sends 100, so reaching 100 here means
				// comicBufferFinish finished the buffer in state 0.
				int totalProgress = (Integer) msg.obj;
				mLogger.logDebug("totalProgress:" + totalProgress);
				mProgressbarLoading.setCurrentCount(totalProgress);
				if (mProgressbarLoading.getCurrentCount() == 100) {
					switch (viewLoadingState) {
					case 0:
						// Shows the list about 100 ms after the bar reaches full, through
						// MSG_SHOW_COMIC on this handler. States 1 and 2 are shown by
						// comicBufferFinish directly.
						new Thread() {
							@Override
							public void run() {
								try {
									sleep(100);
									sendShowComicMsg();
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								super.run();
							}
						}.start();
						break;
					case 1:
						break;
					case 2:
						break;
					default:
						break;
					}
				}
				break;
			case BusinessMsg.MSG_SHOW_COMIC:
				showView();
				break;
			}
		}
	};
	
	/**
	 * Called once per requested image whatever its outcome. When all mRealBufferComicNum have
	 * ended, state 0 finishes through the progress bar and states 1 and 2 show the list at once.
	 */
	private void comicBufferFinish(){
		mCount++;
		mLogger.logDebug("mCount:"+mCount);
		if (mCount == mRealBufferComicNum) {
			mLogger.logDebug("缓冲完成");
			switch (viewLoadingState) {
			case 0:
				sendProgressMsg(100);
				break;
			case 1:
				sendShowComicMsg();
				break;
			case 2:
				sendShowComicMsg();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Clears mCount for the next buffering round, then fills the adapter and positions the list
	 * according to viewLoadingState.
	 */
	final void showView() {
		mCount = 0;
		mLogger.logDebug(" loading结束后显示界面");
		switch (viewLoadingState) {
		case 0:
			mComicLoading.setVisibility(View.GONE);
			// The reading guide appears only on the first entry; the flag is cleared straight
			// away.
			if(PreferenceHelper.getBoolean2(instance, "FirstEnterComicReader", true)){
				mivReadGuideTips.setVisibility(View.VISIBLE);
				PreferenceHelper.putBoolean2(instance, "FirstEnterComicReader", false);
			}
			mComicReaderVerticalSlidingAdapter.setData(mPicturelist,mComicReaderVerticalSlidingAdapter);
			mLogger.logDebug("showView NOMAL_LOADING mImageUrlLsit size:" + mPicturelist.size());
			mComicCurrentNum = mCurrentPage;
			mLogger.logDebug("传递过来的值mCurrentPage:" + mCurrentPage);
			// A start page other than 0 is offset by Y_offset like the seek jump; page 0 uses a
			// plain selection.
			if(mCurrentPage != 0){
				mLvPages.setSelectionFromTop(mCurrentPage, -Y_offset);
			}else{
				mLvPages.setSelection(mCurrentPage);
			}
			mComicTotalNum = mPicturelist.size();
			mLogger.logDebug("mComicTotalNum总页数:" + mComicTotalNum);
			setChapterIndex(mEpisodeNum);
			setComicProgress( mComicCurrentNum + 1, mComicTotalNum);
			mLvPagesPull.setHasMore(true, 1);
			break;
		case 1:
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mLogger.logDebug(" 刷新结束后显示界面");
			mComicReaderVerticalSlidingAdapter.setData(mPicturelist,mComicReaderVerticalSlidingAdapter);
			mLogger.logDebug("showView REFRESH_LOADING mImageUrlLsit size:" + mPicturelist.size());
			
			// After going back an episode the reader opens on its last page. Example: 20 pages
			// give index 19 and "20/20".
			mComicCurrentNum = mPicturelist.size()-1;
			mComicTotalNum = mPicturelist.size();
			mLvPages.setSelectionFromTop(mComicCurrentNum, -Y_offset);
			setChapterIndex(mEpisodeNum);
			setComicProgress(mComicCurrentNum + 1, mComicTotalNum);
			break;
		case 2:
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mLogger.logDebug(" 加载更多结束后显示界面");
			mComicReaderVerticalSlidingAdapter.setData(mPicturelist,mComicReaderVerticalSlidingAdapter);
			mLogger.logDebug("showView MORE_LAODING mImageUrlLsit size:" + mPicturelist.size());
			// After going forward the reader starts at page 0. finishRefreshing here closes the
			// pull that onMore left open.
			mComicCurrentNum = 0;
			mComicTotalNum = mPicturelist.size();
			setChapterIndex(mEpisodeNum);
			setComicProgress( mComicCurrentNum + 1, mComicTotalNum);
			mLvPagesPull.finishRefreshing();
			break;
		default:
			break;
		}
	}
	
	// 设置阅读器的底部阅读进度
	private void setComicProgress(final int comicCurrentNum, final int comicTotalNum) {
		mLogger.logDebug("comicCurrentNum:" + comicCurrentNum + ",comicTotalNum:"+ comicTotalNum);
		mSeekBarComic.setMax(comicTotalNum);
		mSeekBarComic.setProgress(comicCurrentNum);
		mTvProgress.post(new Runnable() {  
            public void run() { 
            	mTvProgress.setText(comicCurrentNum + "/" + comicTotalNum);
            	mTvPageAndTotal.setText(comicCurrentNum + "/" + comicTotalNum);
            }  
        });  
	}

	// 设置章节
	public void setChapterIndex(String chapterIndex) {
		mTvChapterIndex.setText("第" + chapterIndex + "话");
		mTvEpisodeTitle.setText("第" + chapterIndex + "话");
	}

	// 设置标题
	public void setTitle(String title) {
		mTvTitle.setText(title);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(ev);
		}
		super.dispatchTouchEvent(ev);
		return true;
	}

	class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			mLogger.logInfo("onSingleTapUp-----");
			displayXY(e.getX(), e.getY());
			return false;
		}
	}

	/**
	 * Only a tap inside the middle third on both axes toggles the menus. Example: at 1080x1920
	 * that is x in (360,720) and y in (640,1280). switchMenu runs on every tap, so a tap elsewhere
	 * also closes the episode panel while the menus are hidden.
	 */
	private void displayXY(float x, float y) {
		mLogger.logDebug("x:" + x + ",y:" + y);
		mLogger.logDebug("mScreenWidth/3:" + mScreenWidth/3 + ",mScreenHeight/3:" + mScreenHeight/3 + "mScreenWidth*2/3:" + mScreenWidth*2/3
				+ ",mScreenHeight*2/3:" + mScreenHeight*2/3);
		if (x > mScreenWidth / 3 && y > mScreenHeight / 3 && x < mScreenWidth * 2 / 3 && y < mScreenHeight * 2 / 3) {
			if (mIsShowMenu) {
				mIsShowMenu = false;
			} else {
				mIsShowMenu = true;
			}
		}
		switchMenu();
	}

	private void switchMenu() {
		if (mIsShowMenu) {
			mLlTop.setVisibility(View.VISIBLE);
			mLlbottom.setVisibility(View.VISIBLE);
			mLlPop.setVisibility(View.GONE);
		} else {
			mLlTop.setVisibility(View.GONE);
			mLlbottom.setVisibility(View.GONE);
			mLlPop.setVisibility(View.VISIBLE);
			if (mrlEpisodeLayout.getVisibility() == View.VISIBLE) {
				mrlEpisodeLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * State 0 swaps the loading view for the error view, whose click retries; state 2 closes the
	 * pull onMore left open; state 1 changes nothing on screen.
	 */
	final void netDataError() {
		switch (viewLoadingState) {
		case 0:
			mComicLoading.setVisibility(View.GONE);
			mNetError.setVisibility(View.VISIBLE);
			break;
		case 1:
			break;
		case 2:
			mLvPagesPull.finishRefreshing();
			break;
		default:
			break;
		}
	}

	/**
	 * Replaced by each MSG_GET_COMIC_IMAGE_LIST and handed to the adapter in showView.
	 */
	List<PicturesInfo> mPicturelist;

	/**
	 * Stores the current episode and page, using the last index when isLastRow is set. Example: 20
	 * pages store 19. Nothing is stored while mComicDetailInfo is null or the id is empty.
	 * Database errors are only logged.
	 */
	@SuppressLint("NewApi") final void saveReader() {
		try {
			mLogger.logDebug("mComicCurrentNum:" + mComicCurrentNum + ",mContentId:" + mContentId + "isLastRow:" + isLastRow);
			if(isLastRow){
				mComicCurrentNum = mComicTotalNum-1;
			}
			if (mComicDetailInfo != null && !mContentId.isEmpty()) {
				CuComicApplication.instance.cacheManager.saveComic(mComicDetailInfo, mComicCurrentNum, mEpisodeNum, mContentId, productId, contentFee,
						2);
			}
		} catch (DbException e) {
			e.printStackTrace();
			mLogger.logDebug("数据库异常");
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver in initViews.
		unregisterReceiver(mBatInfoReveiver);
		gestureDetector = null;
		mProgressDialog = null;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		mHomeWatcher.startWatch();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mHomeWatcher.stopWatch();
		super.onPause();
	}
	
	private HomeKeyWatcher mHomeWatcher;  
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 4 is KEYCODE_BACK. The position is saved before finish, and the event still goes on to
		// super.
		if (keyCode == 4) {
			saveReader();
			if(preFrom == 2){
				setResult(1002);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Every ending outcome counts toward the buffer, so a failed or cancelled image does not stop
	 * the list from appearing.
	 */
	class ReaderImageLoading implements ImageLoadingListener {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			mLogger.logDebug("onLoadingStarted:"+imageUri);
		}
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			mLogger.logDebug("onLoadingFailed:"+imageUri);
			mLogger.logDebug("failReason:"+failReason.getType());
			comicBufferFinish();
		}
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
			mLogger.logDebug("onLoadingComplete:"+imageUri);
			comicBufferFinish();
		}
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			mLogger.logDebug("onLoadingCancelled:"+imageUri);
			comicBufferFinish();
		}
	}

	// 漫画阅读页面加载进度
	class ReaderImageLoadingProgress implements ImageLoadingProgressListener {
		@Override
		public void onProgressUpdate(String imageUri, View view, int current,
				int total) {
			// Locks the map while it is updated and summed, so the percentages read in one pass
			// belong together.
			synchronized (mProgressMap) {
				mLogger.logDebug("imageUri:"+imageUri);
				mLogger.logDebug("进度:"+((current * 100f) / total));
				mProgressMap.put(imageUri, (current * 100f) / total);
				float currentProgress=0.0f;
				for(int i=0;i<mRealBufferComicNum;i++){
					currentProgress += mProgressMap.get(mUrlList.get(i));
					mLogger.logDebug("currentProgress:"+currentProgress);
				}
				int totalProgress = Math.round(currentProgress/mRealBufferComicNum);
				mLogger.logDebug("totalProgress:"+totalProgress);
				if(totalProgress!=100)
					sendProgressMsg(totalProgress);
			}
		}
	}
	
	private void sendProgressMsg(int progressArg){
		// Posts the percent to updateHandler, which moves the bar onto the main thread.
		AppUtils.sendMessage(updateHandler, BusinessMsg.MSG_COMIC_LOADING_PROGRESS, progressArg);
	}
	
	final void sendShowComicMsg(){
		// Used from the delay thread and comicBufferFinish so that showView always runs on the
		// handler's thread.
		AppUtils.sendMessage(updateHandler, BusinessMsg.MSG_SHOW_COMIC, null);
	}

}
