/*
 * Builds the recommend home page: an auto-scrolling poster banner, a subject block placed in one
 * of four slots, latest-update and hot-rank panels, and comic and animation grids. Data arrives as
 * a HomePageList, either pushed in through setRecData or fetched by a HomePageLoader whose
 * listener mRecCallBack handles success, network failure and other failure. updateViewContent
 * sorts the list's modules into per-section lists and shows or hides each section. reqCode and the
 * isPullDown flag decide whether a failure shows the full-page error layout or only ends the
 * pull-to-refresh with a toast. onResume and onPause start and stop the poster auto-scroll.
 */
package com.zendatec.cucomic.fragment;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.act.PlayRecordListACT;
import com.zendatec.cucomic.act.SearchACT;
import com.zendatec.cucomic.base.AbstractLevelFragment;
import com.zendatec.cucomic.business.entity.HomePageContentInfo;
import com.zendatec.cucomic.business.entity.HomePageList;
import com.zendatec.cucomic.business.entity.VersionUpdateInfo;
import com.zendatec.cucomic.dao.UserDao;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.AppUpdateHelper;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.util.HomePageLoader;
import com.zendatec.cucomic.util.ImageLoaderUtil;
import com.zendatec.cucomic.util.NetworkTypeUtil;
import com.zendatec.cucomic.util.PreferenceHelper;
import com.zendatec.cucomic.util.TaggedLogger;
import com.zendatec.cucomic.view.AnimationDialog;
import com.zendatec.cucomic.view.AutoPosterView;
import com.zendatec.cucomic.view.RecComicView;
import com.zendatec.cucomic.view.RecHotRankView;
import com.zendatec.cucomic.view.RecLastestUpdateView;
import com.zendatec.cucomic.view.RecSubjectView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecommendFragment extends AbstractLevelFragment {
	@ViewInject(R.id.autoPosterView)
	private AutoPosterView mAutoPosterView;

	@ViewInject(R.id.logoImg)
	private ImageView mivLogoImg;

	@ViewInject(R.id.search_icon)
	private ImageView mSearchImage;

	@ViewInject(R.id.metSearch)
	private EditText metSearch;

	@ViewInject(R.id.mbtnRecord)
	private ImageView mbtnRecord;

	@ViewInject(R.id.gv_subject_poster_after)
	private RecSubjectView mgvSubjectPosterAfter;

	@ViewInject(R.id.gv_subject_latest_update_after)
	private RecSubjectView mgvSubjectLatestUpdateAfter;

	@ViewInject(R.id.gv_subject_rec_after)
	private RecSubjectView mgvSubjectRecAfter;

	@ViewInject(R.id.gv_subject_hot_rank_after)
	private RecSubjectView mgvSubjectHotRankAfter;

	@ViewInject(R.id.ll_latest_update)
	private RecLastestUpdateView mllLatestUpdate;

	@ViewInject(R.id.ll_hot_ranklist)
	private RecHotRankView mllHotRankList;

	@ViewInject(R.id.gv_rec_comic)
	private RecComicView mgvRecComic;

	@ViewInject(R.id.gv_rec_animation)
	private RecComicView mgvRecAnim;

	private List<HomePageContentInfo> mRecSubjectList;

	private List<HomePageContentInfo> mPosterList;

	private List<HomePageContentInfo> mLastestUpdateComicList;

	private List<HomePageContentInfo> mLastestUpdateAnimList;

	private List<HomePageContentInfo> mRecComicLists;

	private List<HomePageContentInfo> mRecAnimLists;

	private List<HomePageContentInfo> mTopComicLists;

	private List<HomePageContentInfo> mTopAnimLists;

	/**
	 * Copied from each result in updateViewContent; only the values 1 to 4 pick a slot for the
	 * subject block.
	 */
	private int homeSpecialLocation;

	private UserDao operation;

	private int mScreenWidth;

	private float mDensity;

	@ViewInject(R.id.sv_refresh)
	PullToRefreshScrollView msvRefresh;

	private TaggedLogger mLogger = TaggedLogger
			.create("RecommendFragment");

	AnimationDialog progressDialog;

	@ViewInject(R.id.net_error_layout)
	View mNetErrorLayout;

	@ViewInject(R.id.btn_click_retry)
	private Button mbtnClickRetry;

	private static final int LASTEST_UPDATE = 1;
	private static final int HOT_RANK = 2;

	/**
	 * 请求成功---结果显示成功
	 */
	public static final int REQ_SUCCESS = 0;
	/**
	 * 没有网络--没连接网络
	 */
	public static final int REQ_NET_ERROR = 1;
	/**
	 * 其他原因--请求失败
	 */
	public static final int REQ_OTHER_FAILED = 2;

	HomePageList mHomePageList;
	/**
	 * Stays -1 until a success is recorded; initData shows the error layout for any value other
	 * than REQ_SUCCESS, so the content stays hidden until data is confirmed.
	 */
	int reqCode = -1;

	/**
	 * Set by getRecList and cleared at the end of each result callback; it tells the callbacks
	 * whether to finish the pull-to-refresh animation or to switch the full-page error layout.
	 */
	boolean isPullDown = false;

	@Override
	protected View initView(LayoutInflater inflater) {
		
		return inflater.inflate(R.layout.fragment_recommend, null);
	}

	@Override
	protected void initView(View root) {

		progressDialog = AppHelper.getInstance()
				.createLoadingDialog(getActivity());
		// 设置下拉刷新的listener
		msvRefresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Each pull records the current date and time as the refresh header's
						// last-updated label before the reload starts.
						String label = DateUtils.formatDateTime(
								getActivity()
										.getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						 // A pull passes true, which makes getRecList run the loader's version
						 // check instead of a plain refresh.
						 getRecList(true);
					}
				});
		mScreenWidth = AppHelper.getInstance().getScreenWidth();
		mDensity = AppHelper.getInstance().getDensity();
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mAutoPosterView.getLayoutParams();
		// The banner height is a fixed fraction of the screen width; for a 1080 px wide screen,
		// 0.49618322 × 1080 = 535.9, truncated by the cast to 535 px.
		layoutParams.height = (int)(0.49618322f*mScreenWidth);
		mAutoPosterView.setLayoutParams(layoutParams);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

		// Each section list starts empty so updateViewContent can read their sizes even when a
		// result lacks some modules.
		mRecSubjectList = new ArrayList<HomePageContentInfo>();
		mPosterList = new ArrayList<HomePageContentInfo>();
		mLastestUpdateComicList = new ArrayList<HomePageContentInfo>();
		mLastestUpdateAnimList = new ArrayList<HomePageContentInfo>();
		mRecComicLists = new ArrayList<HomePageContentInfo>();
		mRecAnimLists = new ArrayList<HomePageContentInfo>();
		mTopComicLists = new ArrayList<HomePageContentInfo>();
		mTopAnimLists = new ArrayList<HomePageContentInfo>();
		// A result stored earlier by setRecData is drawn now that the views and lists exist;
		// otherwise an empty HomePageList is kept in its place.
		if(mHomePageList != null){
			updateViewContent(mHomePageList);
		}else{
			mHomePageList = new HomePageList();
		}
		// The loader is created after the lists, and setRecData treats a non-null mUtils as its
		// sign that this setup has already run.
		mUtils = new HomePageLoader(getActivity());
		mUtils.setListener(mRecCallBack);
		// Unless a success was already recorded, the scroll view is hidden and the retry layout
		// shown.
		if (reqCode != REQ_SUCCESS) {
			msvRefresh.setVisibility(View.GONE);
			mNetErrorLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void release() {
		
	}

	@Override
	public void onStart() {
		super.onStart();
		if(getActivity() != null){
			// The image disk cache is given "rec_img" while the fragment is started and "image"
			// again in onStop, so the two calls bracket its started period.
			ImageLoaderUtil.initDiskCache(getActivity(), "rec_img");
		}
	}
	@Override
	public void onStop() {
		super.onStop();
		
		if(getActivity() != null){
			ImageLoaderUtil.initDiskCache(getActivity(), "image");
		}
	}

	@OnClick({ R.id.metSearch, R.id.search_icon, R.id.mbtnRecord,
			R.id.net_error_layout, R.id.btn_click_retry })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.net_error_layout:
		case R.id.btn_click_retry:
			// Retry reloads only when NetworkTypeUtil returns something other than -1; on -1 the
			// tap does nothing. The loading dialog shown here is dismissed by whichever callback
			// runs.
			if (NetworkTypeUtil
					.getNetworkCode(getActivity()) != -1) {
				progressDialog.show();
				getRecList(false);
			}
			break;
		case R.id.search_icon:
		case R.id.metSearch:
			AppUtils.startActivity(getActivity(), SearchACT.class, (Map<String, Object>)null);
			break;
		case R.id.mbtnRecord:
			AppUtils.startActivity(getActivity(), PlayRecordListACT.class, (Map<String, Object>)null);
			break;

		default:
			break;
		}
	}

	// 接口回调，处理返回的数据，更新UI
	private HomePageLoader.HomePageListener mRecCallBack = new HomePageLoader.HomePageListener() {

		@Override
		public void getRecSuccess(HomePageList result) {
			// Each result callback first dismisses the loading dialog from a retry, if it is still
			// open.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// A pull keeps the page as it is and only ends the refresh animation; a retry or first
			// load swaps the error layout for the content.
			if (isPullDown) {
				msvRefresh.onRefreshComplete();
			} else {
				msvRefresh.setVisibility(View.VISIBLE);
				mNetErrorLayout.setVisibility(View.GONE);
			}
			
			// A null result keeps the previous page content and leaves reqCode unchanged.
			if(result != null){
				reqCode = REQ_SUCCESS;
				mHomePageList =  result;
				updateViewContent(mHomePageList);
			}
			VersionUpdateInfo updateInfo = CuComicApplication.instance
					.getVersionUpdateInfo();
			// After a load, the application's stored version info triggers the update flow only
			// when its update mode is 2 and the "NeedUpdateTip" preference is true.
			if (updateInfo != null) {
				if (updateInfo.getUpdate_mode() == 2) {
					boolean is = PreferenceHelper.getBoolean2(
							RecommendFragment.this
									.getActivity(),
							"NeedUpdateTip", false);
					if (is) {
						AppUpdateHelper aHelper = new AppUpdateHelper(
								getActivity(),
								CuComicApplication.instance);
						aHelper.handleUpdateInfo(updateInfo);
					}
				}
			}
			isPullDown = false;
		}

		@Override
		public void getRecFailedOtherEx() {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// A failed first load or retry hides the content behind the error layout; a failed
			// pull keeps the old content, ends the refresh and shows a refresh-failed toast.
			if (!isPullDown) {
				msvRefresh.setVisibility(View.GONE);
				mNetErrorLayout.setVisibility(View.VISIBLE);
			} else {
				msvRefresh.onRefreshComplete();
				AppUtils.showToastRes(
						context,
						R.string.refresh_failed);
			}
			isPullDown = false;
		}

		@Override
		public void getRecFailedNetError() {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Same split as the other failure, but a failed pull shows the network error toast
			// instead.
			if (!isPullDown) {
				msvRefresh.setVisibility(View.GONE);
				mNetErrorLayout.setVisibility(View.VISIBLE);
			} else {
				msvRefresh.onRefreshComplete();
				AppUtils.showToastRes(
						context,
						R.string.net_error_tips);
			}
			isPullDown = false;
		}

		@Override
		public void updateForced(VersionUpdateInfo mUpdateVersionInfo) {
			// Version info passed in here goes straight to AppUpdateHelper, without the mode and
			// preference checks that getRecSuccess applies.
			AppUpdateHelper aHelper = new AppUpdateHelper(
					getActivity(), CuComicApplication.instance);
			aHelper.handleUpdateInfo(mUpdateVersionInfo);
		}
	};
	private HomePageLoader mUtils;

	/**
	 * The mode is stored before the request so the callbacks read the matching value. A pull calls
	 * the loader's version check instead of refresh; a retry calls refresh(false). Results come
	 * back through mRecCallBack.
	 */
	final void getRecList(boolean isPullDown) {
		this.isPullDown = isPullDown;
			if(isPullDown){
				mUtils.checkVersionUpdate();
			}else{
				mUtils.refresh(isPullDown);
			}
		
	}

	public void setRecData(HomePageList result, int reqSuccess) {
		this.mHomePageList = result;
		this.reqCode = reqSuccess;
		// initData has already run once mUtils exists, so the views are updated here.
		if (mUtils != null && result != null) {
			updateViewContent(result);
			if (reqSuccess == REQ_SUCCESS) {
				msvRefresh.setVisibility(View.VISIBLE);
				mNetErrorLayout.setVisibility(View.GONE);
			}
		}
	}

	final void updateViewContent(final HomePageList result) {
		// Each module is matched by its exact name: an unknown name is skipped, a later duplicate
		// overwrites an earlier one, and a module missing from this result leaves that section's
		// list from the previous call.
		for (int i = 0; i < result.getHomePageList().size(); i++) {
			// 获取推荐页广告位
			if (result.getHomePageList().get(i).getModule()
					.equals("homePoster")) {
				mPosterList = result.getHomePageList()
						.get(i).getCartoonList();
				// An empty poster list hides the banner; a non-empty one is handed to
				// displayPosters.
				if (mPosterList.size() == 0) {
					mAutoPosterView.setVisibility(View.GONE);
				} else {
					displayPosters(mPosterList);
				}
			} else if (result.getHomePageList().get(i).getModule()
					.equals("homeSpecial")) {
				mRecSubjectList = result.getHomePageList()
						.get(i).getCartoonList();
			} else if (result.getHomePageList().get(i).getModule()
					.equals("homeLatestComic")) {
				// 最新更新漫画
				mLastestUpdateComicList = result
						.getHomePageList().get(i)
						.getCartoonList();

			} else if (result.getHomePageList().get(i).getModule()
					.equals("homeLatestAnimation")) {
				// 最新更新动画
				mLastestUpdateAnimList = result
						.getHomePageList().get(i)
						.getCartoonList();
			} else if (result.getHomePageList().get(i).getModule()
					.equals("homeComic")) {
				// 获取推荐页漫画专区
				mRecComicLists = result.getHomePageList().get(i).getCartoonList();
				if (mRecComicLists.size() == 0) {
					mgvRecComic.setVisibility(View.GONE);
				} else {
					mgvRecComic.setVisibility(View.VISIBLE);
				}
			} else if (result.getHomePageList().get(i).getModule()
					.equals("homeAnimation")) {
				// 获取推荐页动画专区
				mRecAnimLists = result.getHomePageList().get(i).getCartoonList();
				if (mRecAnimLists.size() == 0) {
					mgvRecAnim.setVisibility(View.GONE);
				} else {
					mgvRecAnim.setVisibility(View.VISIBLE);
				}
			} else if (result.getHomePageList().get(i)
					.getModule().equals("homeHotComic")) {
				// 获取热门漫画
				mTopComicLists = result.getHomePageList().get(i).getCartoonList();
			} else if (result.getHomePageList().get(i)
					.getModule().equals("homeHotAnimation")) {
				// 获取热门动画
				mTopAnimLists = result.getHomePageList().get(i).getCartoonList();
			}
		}

		// The latest-update panel stays visible if either its comic or its animation list has
		// items; the hot rank panel below follows the same rule.
		if (mLastestUpdateComicList.size() <= 0
				&& mLastestUpdateAnimList.size() <= 0) {
			mllLatestUpdate.setVisibility(View.GONE);
		} else {
			mllLatestUpdate.setVisibility(View.VISIBLE);
		}
		// Both grids receive their lists even when the checks above have hidden them.
		mgvRecComic.setData(mRecComicLists, 2);
		mgvRecAnim.setData(mRecAnimLists, 3);
		mllLatestUpdate.setContentLists(mLastestUpdateComicList,
				mLastestUpdateAnimList);
		if (mTopComicLists.size() <= 0 && mTopAnimLists.size() <= 0) {
			mllHotRankList.setVisibility(View.GONE);
		} else {
			mllHotRankList.setVisibility(View.VISIBLE);
		}
		mllHotRankList
				.setContentLists(mTopComicLists, mTopAnimLists);

		homeSpecialLocation = result.getHomeSpecialLocation();
		// The subject block is shown only in the slot named by homeSpecialLocation, with the other
		// three hidden; for example, 3 shows only mgvSubjectRecAfter. An empty subject list or a
		// location outside 1 to 4 leaves all four slots as they were.
		if (mRecSubjectList.size() > 0) {
			switch (homeSpecialLocation) {
			case 1:
				// 海报下方
				mgvSubjectPosterAfter
						.setVisibility(View.VISIBLE);
				mgvSubjectLatestUpdateAfter
						.setVisibility(View.GONE);
				mgvSubjectRecAfter.setVisibility(View.GONE);
				mgvSubjectHotRankAfter
						.setVisibility(View.GONE);
				mgvSubjectPosterAfter
						.setSubjectData(mRecSubjectList);
				break;
			case 2:
				// 最新更新下方
				mgvSubjectPosterAfter.setVisibility(View.GONE);
				mgvSubjectLatestUpdateAfter
						.setVisibility(View.VISIBLE);
				mgvSubjectRecAfter.setVisibility(View.GONE);
				mgvSubjectHotRankAfter
						.setVisibility(View.GONE);
				mgvSubjectLatestUpdateAfter
						.setSubjectData(mRecSubjectList);
				break;
			case 3:
				// 漫画专区下方
				mgvSubjectPosterAfter.setVisibility(View.GONE);
				mgvSubjectLatestUpdateAfter
						.setVisibility(View.GONE);
				mgvSubjectRecAfter.setVisibility(View.VISIBLE);
				mgvSubjectHotRankAfter
						.setVisibility(View.GONE);
				mgvSubjectRecAfter
						.setSubjectData(mRecSubjectList);
				break;
			case 4:
				// 热门排行榜下方
				mgvSubjectPosterAfter.setVisibility(View.GONE);
				mgvSubjectLatestUpdateAfter
						.setVisibility(View.GONE);
				mgvSubjectRecAfter.setVisibility(View.GONE);
				mgvSubjectHotRankAfter
						.setVisibility(View.VISIBLE);
				mgvSubjectHotRankAfter
						.setSubjectData(mRecSubjectList);
				break;
			default:
				break;
			}
		}
		
		// Both panels reset their selection after each content update; onRefresh does the same.
		mllLatestUpdate.resetSelection();
		mllHotRankList.resetSelection();
	}

	
	@Override
	public void onRefresh() {
		super.onRefresh();
		mllLatestUpdate.resetSelection();
		mllHotRankList.resetSelection();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resuming passes true for both flags, which starts the poster auto-scroll; pausing passes
		// false and stops it.
		updateTimerState(true, true);
	}

	@Override
	public void onPause() {
		
		super.onPause();
		updateTimerState(false, false);

	}

	/**
	 * Records whether auto-scroll should run, so posters that arrive later start or stay stopped
	 * to match the lifecycle.
	 */
	private boolean isPosterScroll = false;

	private void displayPosters(final List<HomePageContentInfo> posterList) {
		if (posterList != null) {
			mAutoPosterView.setVisibility(View.VISIBLE);
				mAutoPosterView.setData(posterList);
			// New posters replace the banner content, then scrolling is restarted or stopped
			// according to isPosterScroll.
			if (isPosterScroll) {
				mAutoPosterView.startAutoScroll();
			} else {
				mAutoPosterView.stopAutoScroll();
			}
		}
	}

	public void updateTimerState(boolean isMainPage, boolean isCurrentPage) {

		// Scrolling starts only when both flags are true; any other combination stops it.
		if (isMainPage) {
			if (isCurrentPage) {
				startTimer();
			} else {
				stopTimer();
			}
		} else {
			stopTimer();
		}
	}

	private void startTimer() {
		isPosterScroll = true;
		mAutoPosterView.startAutoScroll();
	}

	private void stopTimer() {
		isPosterScroll = false;
		mAutoPosterView.stopAutoScroll();
	}

}
