/*
 * Runs the detail screen for one comic work: it loads the work and its episodes from the server,
 * shows them in three tabbed fragments, and lets the user read, collect, share or batch-download
 * episodes. On each start with a network, ComicDetailTask is sent and its reply arrives in
 * mHandler, which fills mComicDetailInfo, mWorksInfo and mEpisodesList, builds a copy without
 * entry episodes, and calls updateOrderMsg to mark bought episodes before the series fragment and
 * download grid are filled. Collect state lives in the shared CuComicApplication.stringList, which
 * the collect list reply fills and each collect tap changes at once, with a rollback when the
 * reply code does not match. The download view pages episodes forty at a time, and
 * initPageNumAndView must set page and num before getEpisode reads them. Login and order screens
 * are started for a result, and onActivityResult refreshes orders and may replay the read or
 * download step.
 */
package com.zendatec.cucomic.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.adapter.ComicDetailDownloadGvAdapter;
import com.zendatec.cucomic.adapter.PageNumTextListAdapter;
import com.zendatec.cucomic.adapter.SimpleFragmentPagerAdapter;
import com.zendatec.cucomic.base.AbstractFragment;
import com.zendatec.cucomic.base.BaseACT;
import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.entity.CollectInfoList;
import com.zendatec.cucomic.business.entity.CollectResultInfo;
import com.zendatec.cucomic.business.entity.DownloadInfo;
import com.zendatec.cucomic.business.entity.DownloadProductResp;
import com.zendatec.cucomic.business.entity.RecordInfo;
import com.zendatec.cucomic.business.entity.ReqRecordInfo;
import com.zendatec.cucomic.business.entity.WorksInfo;
import com.zendatec.cucomic.business.entity.WorksPropety;
import com.zendatec.cucomic.business.task.CollectListTask;
import com.zendatec.cucomic.business.task.CollectRecordsTask;
import com.zendatec.cucomic.business.task.CollectTask;
import com.zendatec.cucomic.business.task.ComicDetailTask;
import com.zendatec.cucomic.business.task.DownloadProductTask;
import com.zendatec.cucomic.dao.UserDao;
import com.zendatec.cucomic.entity.ComicAndVideoBase;
import com.zendatec.cucomic.entity.ComicDetailEpisodeInfo;
import com.zendatec.cucomic.entity.ComicDetailInfo;
import com.zendatec.cucomic.entity.UserInfo;
import com.zendatec.cucomic.fragment.DetailIntroductFragment;
import com.zendatec.cucomic.fragment.DetailRelatedFragment;
import com.zendatec.cucomic.fragment.DetailSeriesComicFragment;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.util.DebugLog;
import com.zendatec.cucomic.util.DialogHelper;
import com.zendatec.cucomic.util.FileUtils;
import com.zendatec.cucomic.util.NetworkTypeUtil;
import com.zendatec.cucomic.util.ShareHelper;
import com.zendatec.cucomic.util.UserOrderFetcher;
import com.zendatec.cucomic.view.AnimationDialog;
import com.zendatec.cucomic.view.TitlePageIndicator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * @ClassName: ComicDetailACT
 * @Description: TODO(详情界面)
 */
public class ComicDetailACT extends BaseACT {

	public static final String TAG = "ComicDetailACT";
	/**
	 * Sent as the source type of the RecordInfo built by each collect tap.
	 */
	private static final int SOURCE_TYPE = 1;

	/** Fragment的数据传送key值 */
	public static final String COMIC_DETAIL_ID = "comic_detail_id";
	/*** 当前Activity */
	public static ComicDetailACT comicDetailACT;
	/**
	 * Hold a request and result pair from onActivityResult until the order refresh ends; the UI
	 * step in updateOrderMsg or getUserOrder acts on 2020/2 or 2022/4 once and resets both to -1.
	 */
	int mRequestCode = -1;
	int mResultCode = -1;

	/*** 取得作品ID */
	String mWorksid;
	/*** 取得作品名称 */
	String mWorkName;
	/*** 图片地址 */
	String imageAddress = "";
	/*** 阅读按钮状态标识【1：开始阅读；2：继续阅读】 */
	private int mPlayTag = 0;
	/*** 详情View */
	@ViewInject(R.id.ll_detail)
	private LinearLayout mLlDetail;
	/*** 无网络情况下View */
	@ViewInject(R.id.ll_net_error)
	private View mLlNetError;
	/*** 封面图片 */
	@ViewInject(R.id.iv_detail_image)
	ImageView mIvDetailImage;
	/** 标题头返回按钮 */
	@ViewInject(R.id.top_backBtn)
	private ImageButton mImTopback;
	/** 标题头标题 */
	@ViewInject(R.id.top_title)
	private TextView mTvTopTitle;
	/*** ViewPager控件 */
	@ViewInject(R.id.pager)
	private ViewPager mPager;
	/*** TitlePageIndicator控件 */
	@ViewInject(R.id.pageIndicator)
	private TitlePageIndicator mPageIndicator;
	/*** 展示阅读Button */
	@ViewInject(R.id.tv_play)
	private TextView mBtnPlay;
	/*** 收藏Icon */
	@ViewInject(R.id.iv_collect_icon)
	private ImageView mivCollect;
	/*** 下载Icon */
	@ViewInject(R.id.iv_download_icon)
	private ImageView mivDownload;
	@ViewInject(R.id.iv_share_icon)
	private ImageView mivShare;
	/*** 阅读按钮 */
	@ViewInject(R.id.ll_play)
	private LinearLayout mllPlay;
	/*** 无连接情况“点击重试”按钮 */
	@ViewInject(R.id.btn_click_retry)
	private Button mBtnClickRetry;
	@ViewInject(R.id.gv_select_num)
	private GridView mgvSelectNum;
	/*** “选择下载”确认按钮 */
	@ViewInject(R.id.delete)
	private Button mbtnOKDownload;
	/*** “选择下载”页面底部布局 */
	@ViewInject(R.id.bottom_layout)
	private LinearLayout mllBottomLayout;
	/*** “选择下载”取消按钮 */
	@ViewInject(R.id.cancel_btn)
	private Button mbtnCancel;
	/**
	 * 点击选择全部按钮
	 */
	@ViewInject(R.id.check_all)
	private Button mbtnCheckAll;
	/*** 当前下载集数“1-40”、“41-80” */
	@ViewInject(R.id.rv_page_num)
	private RecyclerView mrvPageNum;
	/*** 排序方式集合的适配器 */
	private PageNumTextListAdapter mPageNumAdapter;
	/*** 用户选择页数 */
	int mUserSelectPage = 1;

	@ViewInject(R.id.cover_layout)
	private FrameLayout mflCoverLayout;

	@ViewInject(R.id.content_layout)
	RelativeLayout mrlContentLayout;
	@ViewInject(R.id.download_layout)
	RelativeLayout mrlDownloadLayout;

	/*** SimpleFragmentPagerAdapter的适配器 */
	private SimpleFragmentPagerAdapter mAdapter;
	/*** 实例化各个Tag的Fragment关联布局 */
	DetailIntroductFragment mDetailIntroductFragment;
	DetailSeriesComicFragment mDetailSeriesFragment;
	private DetailRelatedFragment mDetailRelatedFragment;
	/*** 分页标题数据集合 */
	private ArrayList<String> mPageList;
	/*** 选集数据集合 */
	List<ComicDetailEpisodeInfo> mEpisodesList;
	/**
	 * Backs the episode grid of the download view; it receives the episodes of the chosen page and
	 * owns the selection, download and purchase steps this screen hands to it.
	 */
	ComicDetailDownloadGvAdapter mComicDetailGvAdapter;
	// 当前显示GridView选集合
	private ArrayList<ComicDetailEpisodeInfo> mCurrentEpisodesList;
	/*** 服务器请求的作品信息 */
	ComicDetailInfo mComicDetailInfo;
	/*** 实例化产品所需要的实体 */
	WorksInfo mWorksInfo;
	/**
	 * 阅读上次界面的传值
	 */
	ComicAndVideoBase mComicAndVideoBase;
	/*** 加载界面 */
	AnimationDialog mProgressDialog;
	/*** 对话框工具 */
	private DialogHelper mDialogUtils;
	/*** 自定义分享工具 */
	ShareHelper mShareUtils;
	/*** 判断网络连通状态 */
	boolean netState = true;
	/*** 判断是否有或获取漫画的数据 */
	boolean isHaveComic = false;
	/*** 该作品的所有漫画集数 */
	int mComicTotalNum = 0;
	/**
	 * Used in onCreate only to check whether a user row exists, which sets isUserLogin for the
	 * collect list request and the collect button.
	 */
	private UserDao mUserInfoOperation;
	private UserInfo userInfo;
	private boolean isUserLogin = false;
	/**
	 * Product id of the first episode in the latest detail reply, or null when that list is empty;
	 * the collect tap requires it, and the collect replies add or remove it in stringList.
	 */
	String mProductId;
	private String mPhone;
	private int worksId;
	private int mProductType;
	private String mImageUrl;
	private int mContentId;
	private int mSourceType;
	private List<RecordInfo> recordlist;
	private String mLinkId;
	/**
	 * Screen size read once in initView, used to scale the grid spacing and the cover height.
	 */
	private int mScreenWidth = 0;
	private int mScreenHeight = 0;

	/**
	 * Maps each non-entry episode's content id to its position in the filtered list, filled by the
	 * detail reply; a repeated content id keeps the later position.
	 */
	LinkedHashMap<String, Integer> isPreviousOrNextChapter;
	private UserDao operation;
	/**
	 * 过滤掉入口集数后的漫画详情
	 */
	ComicDetailInfo mNoEntryComicDetailInfo;

	/**
	 * 1 when mProductId is not in stringList, so a tap collects; 2 otherwise, so a tap cancels.
	 * setCollectText draws the icon from it.
	 */
	int mCollectTag;

	/**
	 * Page sent with each CollectListTask request; clickPlayBtnToRead also sets it to 0 as the
	 * start page of a first read.
	 */
	private int mCurrentPage = 0;
	CollectInfoList collectInfoList;

	/**
	 * Read from the extras or saved state; when it is 1, the detail reply opens the download view
	 * directly.
	 */
	int preFrom;

	/**
	 * Adapter positions are zero-based and mUserSelectPage is one-based, so position 2 selects
	 * page 3, episodes 81 to 120; tapping the page already shown reloads nothing.
	 */
	private PageNumTextListAdapter.OnItemClickLitener pageNumClickLitener = new PageNumTextListAdapter.OnItemClickLitener() {
		@Override
		public void onItemClick(View view, int position) {
			if (mUserSelectPage != (position + 1)) {
				mUserSelectPage = position + 1;
				updateDownloadUIList();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Login state comes only from whether UserDao finds a first user; a DbException leaves
		// isUserLogin false.
		super.onCreate(savedInstanceState);
		mUserInfoOperation = new UserDao(this);
		try {
			userInfo = mUserInfoOperation.findFirstUser();
			if (userInfo != null) {
				isUserLogin = true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Published in a static field so other code can reach the live screen; onDestroy clears it
		// only while it still points at this instance.
		comicDetailACT = this;
		Bundle extras = getIntent().getExtras();
		// After a restore the intent may carry no extras, so the bundle that saveState wrote under
		// ICICLE_KEY is used instead.
		if (extras == null && savedInstanceState != null) {
			DebugLog.getLogPriority(TAG, "从上次保留处获取");
			extras = savedInstanceState.getBundle("ICICLE_KEY");
		}
		if (extras != null) {
			mWorksid = extras.getString("worksid");
			mWorkName = extras.getString("resTitle");
			preFrom = extras.getInt("preFrom");
			DebugLog.getLogPriority(TAG, "mWorkName=" + mWorkName);
		} else {
			DebugLog.getLogPriority(TAG, "信息不足，无法展示界面");
			// finish() only schedules the close, so initView below still runs.
			finish();
		}
		initView();
	}

	@Override
	protected void onStart() {
		/** 更新详情界面的数据信息 */
		initAndUpdateDetailMsg();
		// The detail request is sent on every start, so coming back from the reader or another
		// screen reloads the work.
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		if (comicDetailACT == this) {
			comicDetailACT = null;
		}
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		DebugLog.getLogPriority(TAG, "onSaveInstanceState");
		// Only the work id, title and preFrom are kept; everything else is rebuilt by a new detail
		// request in onStart.
		outState.putBundle("ICICLE_KEY", saveState());
	}

	public Bundle saveState() {
		Bundle state = new Bundle();
		state.putString("worksid", mWorksid);
		state.putString("resTitle", mWorkName);
		state.putInt("preFrom", preFrom);
		return state;
	}

	@Override
	public void addCurrentLayout() {
		super.addCurrentLayout();
		setContentView(R.layout.activity_comic_detail);
	}

	/**
	 * @Description: TODO(创建控件类并初始化)
	 */
	private void initView() {
		// stringList is emptied here and refilled only by the collect list reply, and that
		// request is sent only when a user is logged in.
		CuComicApplication.stringList.clear();
		// With a logged-in user the phone number is read again and the collect list request is
		// sent, whose reply refills stringList; a DbException sends it with an empty phone.
		if (isUserLogin) {
			operation = new UserDao(this);
			try {
				mPhone = operation.findFirstUser().getPhone();
			} catch (DbException e) {
				mPhone = "";
				e.printStackTrace();
			}
			normalCollectLoadAsy();
		}
		mShareUtils = new ShareHelper(this);
		mScreenWidth = AppHelper.getInstance().getScreenWidth();
		mScreenHeight = AppHelper.getInstance().getScreenHeight();

		mgvSelectNum.setFocusable(false);
		// 动态追加Margin值
		RelativeLayout.LayoutParams selectNumGVParams = (RelativeLayout.LayoutParams) mgvSelectNum.getLayoutParams();
		// 设置选集GridView列间距、行间距和左右边距（按480x840的设计尺寸缩放）
		mgvSelectNum.setHorizontalSpacing(Integer.valueOf(mScreenWidth * 15 / 480));
		// Example on a 1080x1920 screen: horizontal spacing 1080*15/480 = 33, vertical spacing
		// 1920*15/840 = 34, each side margin 1080*10/480 = 22, all by integer division.
		mgvSelectNum.setVerticalSpacing(Integer.valueOf(mScreenHeight * 15 / 840));
		selectNumGVParams.leftMargin = Integer.valueOf(mScreenWidth * 10 / 480);
		selectNumGVParams.rightMargin = Integer.valueOf(mScreenWidth * 10 / 480);
		mgvSelectNum.setLayoutParams(selectNumGVParams);

		mDetailIntroductFragment = new DetailIntroductFragment();
		mDetailSeriesFragment = new DetailSeriesComicFragment();
		mDetailRelatedFragment = new DetailRelatedFragment();

		// Choosing a related work swaps this screen to it: the id and name are replaced and the
		// whole detail request runs again.
		mDetailRelatedFragment.setUpdateDetailMsgListener(new DetailRelatedFragment.UpdateDetailMsgListener() {
			@Override
			public void updateDetailMsg(String worksid, String workName) {
				mWorksid = worksid;
				mWorkName = workName;
				initAndUpdateDetailMsg();
			}
		});

		initPager();

		/** 设置封页图片的适合屏幕的展示比例 */
		LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(mScreenWidth, (int) (mScreenWidth * 0.49618322F));
		// The cover frame takes the full screen width and a fixed fraction of it as height; a
		// 1080-wide screen gets 1080 * 0.49618322 = 535.88, cast down to 535.
		mflCoverLayout.setLayoutParams(lay);

		/** 加载框 */
		mProgressDialog = AppHelper.getInstance().createLoadingDialog(this);

		mComicDetailInfo = new ComicDetailInfo();
		mWorksInfo = new WorksInfo();
		mNoEntryComicDetailInfo = new ComicDetailInfo();
		// Empty objects exist before any reply: the tab listener reads mWorksInfo, and each detail
		// reply refills mNoEntryComicDetailInfo in place instead of replacing it.
		isPreviousOrNextChapter = new LinkedHashMap<String, Integer>();

		/** 这里添加监听列表 */
		listener();
		initDownloadUI();

		/** 实例化对话框，选择wifi下播放 */
		mDialogUtils = new DialogHelper();
		// The dialog's confirm retries the play-button read only when isSelectNumToPlay is false;
		// noWifiIsTips is already set by then, so the retry goes on to the reader or order step.
		mDialogUtils.setConfirmListener(new DialogHelper.ConfirmWithArgsListener() {
			@Override
			public void clickOK(int position, boolean isArg) {
				if (!isSelectNumToPlay) {
					clickPlayBtnToRead();
				}
			}
		});
	}

	/***
	 * 初始化“选择下载”UI界面
	 * 
	 */
	private void initDownloadUI() {
		mllBottomLayout.setVisibility(View.VISIBLE);
		mbtnOKDownload.setText(getString(R.string.ok));// 确认
		mCurrentEpisodesList = new ArrayList<ComicDetailEpisodeInfo>();
		mPageList = new ArrayList<String>();
		// 集数多选框
		mComicDetailGvAdapter = new ComicDetailDownloadGvAdapter(this, mCurrentEpisodesList, mWorksid);
		mgvSelectNum.setAdapter(mComicDetailGvAdapter);
		// 当前下载集数“1-40”、“41-80”
		final LinearLayoutManager pageNumLayoutManager = new LinearLayoutManager(this);
		pageNumLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mrvPageNum.setLayoutManager(pageNumLayoutManager);
		// Titles come from mPageList, which initPageNumAndView clears and refills before notifying
		// this adapter.
		mPageNumAdapter = new PageNumTextListAdapter(mPageList, instance);
		mPageNumAdapter.setOnItemClickLitener(pageNumClickLitener);
		mrvPageNum.setAdapter(mPageNumAdapter);
	}

	/**
	 * @Description: TODO(设置选集的界面选择效果)
	 */
	private void setOrderAndrPage() {
		// 清空上一页的地址集
		if (mCurrentEpisodesList != null) {
			// mCurrentEpisodesList is null only before initDownloadUI runs, so this return skips
			// paging until the download UI exists.
			mCurrentEpisodesList.clear();
		} else {
			return;
		}
		mCurrentEpisodesList = getEpisode(mUserSelectPage);

		mComicDetailGvAdapter.setEpisodesList(mCurrentEpisodesList);
		// Changing page drops any selection, so the count and the select-all label are refreshed
		// right after.
		mComicDetailGvAdapter.cancelSelected();
		performSelectedSizeChange();
	}

	private int page, num; // 声明变量page表示页数，num表示最后一页是否有不够40个的情况

	/**
	 * @Description: TODO(得到排序方式的选集内容)
	 */
	private ArrayList<ComicDetailEpisodeInfo> getEpisode(int pageNum) {
		// Returns the slice of mEpisodesList for a one-based page of forty. With 95 episodes page
		// is 3 and num is 15, so page 3 copies indices 80 to 94 and page 1 copies 0 to 39. The
		// second loop also stops at the list end, so an empty list yields an empty page.
		ArrayList<ComicDetailEpisodeInfo> pageData = new ArrayList<ComicDetailEpisodeInfo>();
		List<ComicDetailEpisodeInfo> totalData = mEpisodesList;
		int countPage = 40;
		// page and num must come from initPageNumAndView for the current mEpisodesList, since this
		// branch copies exactly num items without checking the list size.
		if (page == pageNum && num > 0) {
			for (int i = (pageNum - 1) * countPage; i < ((pageNum - 1) * countPage) + num; i++) {
				pageData.add(totalData.get(i));
			}
		} else {
			for (int i = (pageNum - 1) * countPage; i < (pageNum * countPage) && i <= totalData.size() - 1; i++) {
				pageData.add(totalData.get(i));
			}
		}

		return pageData;
	}

	private boolean isInitPageNum = false;

	/**
	 * @Description: TODO(生成分页标题列表)
	 */
	private void initPageNumAndView() {
		mPageList.clear();
		// Splits mComicTotalNum into pages of forty: 95 gives 2 full pages plus num 15, so page is
		// 3; 80 gives page 2 and num 0; zero episodes give no titles.
		int tempPage = mComicTotalNum / 40;
		num = mComicTotalNum % 40;
		if (num > 0) { // 当最后一页有不够40的情况
			tempPage++;
			page = tempPage;
		} else {
			page = tempPage;
		}
		for (int i = 0; i < page; i++) {
			String pageNumString = "";
			// Every title but the last spans forty numbers and the last ends at the total, so 95
			// episodes give 1-40, 41-80 and 81-95.
			if (i != page - 1) {
				pageNumString = (i * 40 + 1) + "-" + (i + 1) * 40;
			} else {
				pageNumString = (i * 40 + 1) + "-" + mComicTotalNum;
			}
			mPageList.add(pageNumString);
		}
		mPageNumAdapter.notifyDataSetChanged();
	}

	/***
	 * 选择下载界面
	 * 
	 */
	public void updateDownloadUIList() {
		// Page titles are built on the first call after each detail reply, which resets
		// isInitPageNum.
		if (mPageNumAdapter != null && !isInitPageNum) {
			initPageNumAndView();
		}
		isInitPageNum = true;
		setOrderAndrPage();
		if (mComicDetailGvAdapter != null) {
			// The adapter receives the page again with the current work id, then the download
			// button is relabelled from the selection count.
			mComicDetailGvAdapter.updateSeriesData(mCurrentEpisodesList, mWorksid);
			AppHelper.setButtonState(ComicDetailACT.this, mComicDetailGvAdapter.getSelectedCount(), mbtnOKDownload,
					getString(R.string.download));
		}
	}

	/**
	 * @Description: TODO(创建ViewPage缓存的List)
	 */
	private void initPager() {
		// This order fixes the tab indices, and onPageSelected relies on mDetailRelatedFragment
		// being at index 2.
		ArrayList<AbstractFragment> fragmentsList = new ArrayList<AbstractFragment>();
		fragmentsList.add(mDetailIntroductFragment);
		fragmentsList.add(mDetailSeriesFragment);
		fragmentsList.add(mDetailRelatedFragment);

		ArrayList<String> strArray = new ArrayList<String>();
		strArray.add(getString(R.string.detail_desc_title));
		strArray.add(getString(R.string.detail_series_title));
		strArray.add(getString(R.string.detail_related_title));

		mAdapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList, strArray, COMIC_DETAIL_ID);
		mPager.setAdapter(mAdapter);
		// mInitPostion is still 0 here, so the indicator starts on the first tab.
		mPageIndicator.init(mPager, mInitPostion);
		mPageIndicator.setOnPageChangeListener(new PageViewChangeListener());
	}

	/** 设置初始下标 */
	private int mInitPostion = 0;

	/**
	 * @ClassName: PageViewChangeListener
	 * @Description: TODO(实现下标改变事件)
	 */
	private class PageViewChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int index) {
			mInitPostion = index;
			// Each time index 2 is selected the fragment gets the work type and id and reloads its
			// list; an exception from setWorkTypes is printed and the load still runs.
			if (mInitPostion == 2) {
				try {
					mDetailRelatedFragment.setWorkTypes(mWorksInfo.getWork_Type(), 2, mWorksid);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mDetailRelatedFragment.getRelatedLists();
			}
		}

		/**
		 * This method will be invoked when the current page is scrolled,
		 * either as part of a programmatically initiated smooth scroll or a
		 * user initiated touch scroll.
		 */
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Called when the scroll state changes. Useful for discovering when the
		 * user begins dragging, when the pager is automatically settling to the
		 * current page, or when it is fully stopped/idle.
		 */
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	boolean isBadIndex(int index) {
		// With no adapter every index counts as valid, so setCurrentItem passes it through
		// unchanged.
		return mAdapter != null && (index < 0 || index >= mAdapter.getCount());
	}

	/**
	 * 跳转相应指示器的选项卡
	 */
	private void setCurrentItem(int index) {

		// An index outside the adapter's range falls back to the last selected tab.
		if (!isBadIndex(index)) {
			mPager.setCurrentItem(index);
		} else {
			mPager.setCurrentItem(mInitPostion);
		}
	}

	/** 监听 */
	private void listener() {
		// Share results may arrive off the main thread; only some branches post their toast
		// through a main-Looper Handler, the others toast directly.
		mShareUtils.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				if (SinaWeibo.NAME.equals(platform.getName())) {
					// The toast is posted to the main thread's Looper, since this callback may run
					// on a thread without one.
					new Handler(Looper.getMainLooper()) {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							AppUtils.showToast(instance, getString(R.string.share_failed));
						}
					}.sendEmptyMessage(0);
				} else if (Wechat.NAME.equals(platform.getName()) || WechatMoments.NAME.equals(platform.getName())) {
					// For the two Wechat platforms a toast is shown only when
					// FileUtils.isAppInstalled returns false for the checked package; any other
					// error there shows nothing.
					if (!FileUtils.isAppInstalled("com.tencent.mm")) {
						new Handler(Looper.getMainLooper()) {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								AppUtils.showToast(instance, getString(R.string.uninstall_tips));
							}
						}.sendEmptyMessage(0);
					}
				} else {
					AppUtils.showToast(instance, getString(R.string.share_failed));
				}

			}

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				// Success is reported only when action equals 9; other completed actions show no
				// toast.
				if (action == 9) {
					if (SinaWeibo.NAME.equals(platform.getName())) {
						new Handler(Looper.getMainLooper()) {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								AppUtils.showToast(instance, getString(R.string.share_success));
							}
						}.sendEmptyMessage(0);
					} else {
						AppUtils.showToast(instance, getString(R.string.share_success));
					}
				}
			}

			@Override
			public void onCancel(Platform platform, int action) {
				AppUtils.showToast(instance, getString(R.string.share_cancel));
			}
		});

		mgvSelectNum.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				// Toggles the tapped cell through its view holder, then refreshes the count and
				// the select-all label.
				mComicDetailGvAdapter.changeCheckState(mComicDetailGvAdapter.getViewHolder(position));
				performSelectedSizeChange();// 更新选择计数
			}
		});
	}

	/***
	 * 已选数量改变
	 * 
	 */
	final void performSelectedSizeChange() {
		// 更新已选数字
		AppHelper.setButtonState(ComicDetailACT.this, mComicDetailGvAdapter.getSelectedCount(), mbtnOKDownload,
				getString(R.string.download));
		// 更新全选按钮的显示
		if (mComicDetailGvAdapter.getSelectedCount() != 0
				&& mComicDetailGvAdapter.getSelectedCount() == (mComicDetailGvAdapter.getNoEntryCount() - mComicDetailGvAdapter
						.hasDownloadCount())) {
			// The label flips once every selectable cell is checked, selectable being non-entry
			// minus already downloaded: with 40 non-entry and 5 downloaded, 35 selected shows
			// cancel-select-all, while zero selected always shows select-all.
			mbtnCheckAll.setText(R.string.cancel_select_all);
		} else {
			mbtnCheckAll.setText(R.string.select_all);
		}
	}

	/***
	 * 网络连通状态展示
	 * 
	 * @param state
	 */
	final void isShowDetail(boolean state) {
		// 网络连接状态
		if (state) {
			mLlNetError.setVisibility(View.GONE);
			mLlDetail.setVisibility(View.VISIBLE);
		} else {
			mLlNetError.setVisibility(View.VISIBLE);
			mLlDetail.setVisibility(View.GONE);
		}
	}

	/**
	 * @Description: TODO(设置收藏Button的样式)
	 */
	final void setCollectText(int tag) {
		// Tag 1 shows the normal icon; any other value shows the pressed one.
		if (tag == 1) {
			mivCollect.setImageResource(R.drawable.iv_collect_normal);
		} else {
			mivCollect.setImageResource(R.drawable.iv_collect_pressed);
		}
	}

	/***
	 * 设置“阅读”文字状态
	 * 
	 * @param tag
	 */
	private void setPlayText(int tag) {
		// Tag 1 labels the button start reading; updateSeriesAndReadBtn sets 2 when a cached
		// reading record exists.
		if (tag == 1) {
			mBtnPlay.setText(getString(R.string.start_reading));
		} else {
			mBtnPlay.setText(getString(R.string.continue_reading));
		}
	}

	/** 点击事件 */
	@OnClick({ R.id.ll_net_error, R.id.iv_collect_icon, R.id.cancel_btn, R.id.iv_download_icon, R.id.iv_share_icon,
			R.id.ll_play, R.id.delete, R.id.check_all, R.id.top_backBtn, R.id.btn_click_retry })
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_backBtn:
			finish();
			break;
		case R.id.btn_click_retry:
		case R.id.ll_net_error:
			// A network code of -1 keeps the error view; any other code shows the loading dialog
			// and resends the detail request.
			if (NetworkTypeUtil.getNetworkCode(this) == -1) {
				netState = false;
				isShowDetail(netState);
			} else {
				mProgressDialog.show();
				sendAsyToObtainDetail();
			}
			break;
		case R.id.cancel_btn:
			// Leaving the download view clears the selection and resets the page to 1, but the
			// grid keeps its old page until updateDownloadUIList runs on the next open.
			mrlContentLayout.setVisibility(View.VISIBLE);
			mrlDownloadLayout.setVisibility(View.GONE);
			mComicDetailGvAdapter.cancelSelected();
			performSelectedSizeChange();
			mUserSelectPage = 1;
			break;
		case R.id.iv_download_icon:
			mrlContentLayout.setVisibility(View.GONE);
			mrlDownloadLayout.setVisibility(View.VISIBLE);
			// Builds the page titles on the first open after each detail reply and shows the page
			// in mUserSelectPage.
			updateDownloadUIList();
			break;
		case R.id.delete:
			/** 获取所选集数的下载地址 */
			getDownloadURL(mComicDetailGvAdapter.getSelectdInfos());
			break;
		case R.id.ll_play:
			if (NetworkTypeUtil.getNetworkCode(this) == -1) {
				AppUtils.showToastRes(this, R.string.not_net);
				return;
			} else {
				if (isHaveComic) {
					// Marks the read as started from this button, so a dialog confirm or a later
					// order refresh calls clickPlayBtnToRead instead of the series fragment.
					// Nothing happens until a reply with at least one episode sets isHaveComic.
					isSelectNumToPlay = false;
					clickPlayBtnToRead();
				}
			}
			break;
		case R.id.iv_collect_icon:
			if (isUserLogin) {
				if (NetworkTypeUtil.getNetworkCode(this) == -1) {
					AppUtils.showToastRes(this, R.string.not_net);
				} else {
					if (mComicDetailInfo != null && mComicDetailInfo.getWorksPropety() != null
							&& mComicDetailInfo.getWorksPropety().getData() != null && mProductId != null) {
						// The record list is rebuilt on each tap with a single RecordInfo for the
						// work and its first episode.
						recordlist = new ArrayList<RecordInfo>();
						SimpleDateFormat mSnDf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String collectDate = mSnDf.format(new Date());
						// Takes the first episode's id from the current reply, the same value the
						// reply handler stored.
						mProductId = mComicDetailInfo.getComicDetailEpisodeList().get(0).getProductId();
						worksId = Integer.parseInt(mWorksInfo.getWorksid());
						mProductType = mWorksInfo.getProductType();
						mImageUrl = mWorksInfo.getWorkpage_One();
						RecordInfo mRecordInfo = new RecordInfo();
						mRecordInfo.setProductId(mProductId);
						mRecordInfo.setWorksId(worksId);
						mRecordInfo.setProductType(mProductType);
						mRecordInfo.setName(mWorkName);
						mRecordInfo.setCollectTime(collectDate);
						mRecordInfo.setImageUrl(mImageUrl);
						mRecordInfo.setContentId(mContentId);
						mRecordInfo.setSourceType(SOURCE_TYPE);
						recordlist.add(mRecordInfo);
						// mCollectTag 1 means not collected, so the tap collects; any other value
						// cancels. stringList is changed at once, before the reply arrives.
						if (mCollectTag == 1) {//收藏操作
							try {
								new CollectRecordsTask(this, mPhone, mNoEntryComicDetailInfo.getWorksPropety()
										.getLinkid(), recordlist).execute(mHandler);
								// Added before the reply arrives; the 100047 case removes it again
								// when the reply code does not match.
								CuComicApplication.stringList.add(mProductId);
							} catch (Exception e) {
								AppUtils.showToastRes(this, R.string.collect_fail);
								e.printStackTrace();
							}
						} else {// 取消收藏操作
							// Removed before the reply arrives; the 100046 case adds it back when
							// the reply code does not match.
							CuComicApplication.stringList.remove(mProductId);
							cancelCollect();
						}
						// The broadcast goes out right after the request, before its reply, on
						// both the collect and cancel paths.
						sendBroadcast(new Intent("com.zendatec.cucomic.fragment.CollectFragment.updateAction"));
					} else {
						AppUtils.showToastRes(instance, R.string.collect_fail);
					}
				}
			} else {
				AppUtils.showToastRes(this, R.string.collect_idel);
			}
			break;
		case R.id.iv_share_icon:
			if (NetworkTypeUtil.getNetworkCode(this) == -1) {
				AppUtils.showToastRes(this, R.string.not_net);
			} else {
				// The share link carries only the work id; imageAddress is the cover URL from the
				// last detail reply and stays empty before one.
				String shareUrl = "http://m.comic.example/comic/getComicInfo?worksid=" + mWorksid;
				mShareUtils.showShareDialog(mWorkName, imageAddress, shareUrl);
			}
			break;
		case R.id.check_all:
			mComicDetailGvAdapter.selectedAll();
			performSelectedSizeChange();
			break;
		}
	}

	boolean isSelectNumToPlay = true;

	/***
	 * 点击“阅读”按钮加载阅读界面
	 * 
	 */
	final void clickPlayBtnToRead() {
		// When getNetworkType returns 0 and the series fragment's noWifiIsTips is false, the
		// dialog is shown and the flag set, so this call stops here and the next one goes on.
		if (AppUtils.getNetworkType(instance) == 0
				&& mDetailSeriesFragment.noWifiIsTips == false) {
			mDialogUtils.showNoWifiDialog(instance, 0, false).show();
			mDetailSeriesFragment.noWifiIsTips = true;
		} else {
			// 判断传递的数据
			Intent mIntent = new Intent();
			mIntent.setClass(this, ComicReaderVerticalSlidingACT.class);
			Bundle mBundle = new Bundle();
			// Any mPlayTag other than 1 means a cached reading record exists, so reading resumes
			// at that record's episode and page.
			if (mPlayTag != 1) {
				ComicDetailEpisodeInfo episodeInfo = null;
				// The cached content id is looked up in the filtered list; entry episodes are
				// absent from it, so a record pointing at one finds nothing and goes to the order
				// step.
				for (int i = 0; i < mNoEntryComicDetailInfo.getComicDetailEpisodeList().size(); i++) {
					ComicDetailEpisodeInfo mEpisodeInfo = mNoEntryComicDetailInfo.getComicDetailEpisodeList().get(i);
					if (!TextUtils.isEmpty(mComicAndVideoBase.getContentid())
							&& !TextUtils.isEmpty(mEpisodeInfo.getContentid())
							&& mComicAndVideoBase.getContentid().equals(mEpisodeInfo.getContentid())) {
						episodeInfo = mEpisodeInfo;
						break;
					}
				}
				// An episode opens in the reader when its fee is 0 or it is bought; otherwise a
				// logged-in user gets the order screen with request 2023 and a guest gets login
				// with 2021, and onActivityResult replays the read when the matching result code
				// returns.
				if (episodeInfo != null && (episodeInfo.getContent_Fee() == 0 || episodeInfo.isHasBuy())) {
					mBundle.putString("title", mWorksInfo.getName());
					mBundle.putString("episode_num", mComicAndVideoBase.getResSubset());
					mBundle.putSerializable("ComicDetailInfo", mComicDetailInfo);
					mBundle.putInt("current_page", mComicAndVideoBase.getMarkCurrentNum());
					mBundle.putString("content_id", mComicAndVideoBase.getContentid());
					mBundle.putFloat("contentFee", mComicAndVideoBase.getContentFee());
					mBundle.putString("productId", mComicAndVideoBase.getProductId());
					mIntent.putExtras(mBundle);
					startActivity(mIntent);
				} else {
					if (UserOrderFetcher.hasLoggedInUser(instance)) {
						AppUtils.openDetailOrder(ComicDetailACT.this, mComicAndVideoBase.getContentFee(),
								mComicAndVideoBase.getWorksname(), mComicAndVideoBase.getProductId(), null,
								2023);
					} else {
						skipToLoginACT();
					}
				}
			} else {
				// A first read always takes the first non-entry episode and starts at page 0.
				ComicDetailEpisodeInfo episodeInfo = mNoEntryComicDetailInfo.getComicDetailEpisodeList().get(0);
				if (episodeInfo.isHasBuy() || episodeInfo.getContent_Fee() == 0) {
					// Reset here because this path opens the reader directly instead of going
					// through the order refresh that normally resets it.
					isSelectNumToPlay = true;
					mBundle.putString("title", mWorksInfo.getName());
					mBundle.putString("episode_num", episodeInfo.getContentnum());
					mBundle.putSerializable("ComicDetailInfo", mComicDetailInfo);
					mCurrentPage = 0;
					mBundle.putInt("current_page", mCurrentPage);
					mBundle.putString("content_id", episodeInfo.getContentid());
					mBundle.putFloat("contentFee", episodeInfo.getContent_Fee());
					mBundle.putString("productId",episodeInfo.getProductId());
					mIntent.putExtras(mBundle);
					startActivity(mIntent);
				} else {
					if (UserOrderFetcher.hasLoggedInUser(instance)) {
						String episodeTitle = "第" + episodeInfo.getContentnum() + "话";
						AppUtils.openDetailOrder(ComicDetailACT.this, episodeInfo.getContent_Fee(),
								episodeInfo.getWorksname(), episodeInfo.getProductId(), episodeTitle,
								2023);
					} else {
						skipToLoginACT();
					}
				}
			}
		}
	}

	private void skipToLoginACT() {
		Intent intent = new Intent(instance, LoginACT.class);
		// With result 2, onActivityResult refreshes orders and replays the read that needed login.
		startActivityForResult(intent, 2021);
	}

	/** 发送请求，获取详情界面展示的数据信息 */
	private void sendAsyToObtainDetail() {
		// The reply, or one of the failure messages, arrives on mHandler.
		new ComicDetailTask(ComicDetailACT.this, mWorksid, 2).execute(mHandler);
	}

	/**
	 * 更新详情界面的数据信息
	 */
	public void initAndUpdateDetailMsg() {

		mTvTopTitle.setText(R.string.title_comic_detail);

		// Without a connection only the error view shows and nothing is requested.
		if (NetworkTypeUtil.getNetworkCode(this) == -1) {
			netState = false;
			isShowDetail(netState);
		} else {
			updateSeriesAndReadBtn();
			mProgressDialog.show();
			// The indicator and pager go back to the first tab before the request, so a switch to
			// a related work also starts there.
			mInitPostion = 0;
			mPageIndicator.onPageChanged(mInitPostion);
			setCurrentItem(mInitPostion);
			sendAsyToObtainDetail();
		}
	}

	@Override
	protected void onResume() {
		updateSeriesAndReadBtn();
		super.onResume();
	}

	final void updateSeriesAndReadBtn() {
		try {
			// A cached record found by type 2 and this work id switches the button to continue
			// reading and is passed to the series fragment; a DbException counts as no record.
			mComicAndVideoBase = CuComicApplication.instance.cacheManager.findByTypeAndWorksId(2, mWorksid);
			if (mComicAndVideoBase != null) {
				mPlayTag = 2;
			} else {
				mPlayTag = 1;
			}
		} catch (DbException e) {
			mPlayTag = 1;
			e.printStackTrace();
		}
		setPlayText(mPlayTag);
		mDetailSeriesFragment.updateSeriesList(mWorksid, mComicAndVideoBase);

	}

	/**
	 * @Description: TODO（异步Handler）
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// All three failure messages hide the dialog and show the network error view.
			switch (msg.what) {
			case BusinessMsg.MSG_CONNECT_FAIL:
			case BusinessMsg.MSG_COMMON_FAIL:
			case BusinessMsg.MSG_OTHER_FAIL:
				netErrorDispose();
				break;
			case BusinessMsg.MSG_GET_COMIC_RES_DETAIL:
				netState = true;
				isShowDetail(netState);
				if (msg.obj != null) {
					mComicDetailInfo = (ComicDetailInfo) msg.obj;
					/** 取出集合第一个值 */
					List<ComicDetailEpisodeInfo> firstList = mComicDetailInfo.getComicDetailEpisodeList();
					// An empty or missing episode list gives a null product id instead of an
					// exception; the collect tap then only shows a failure toast.
					mProductId = (firstList != null && !firstList.isEmpty()) ? firstList.get(0).getProductId() : null;
					// Judged from stringList, which may still be empty if the collect list reply
					// has not arrived; the 100045 case recomputes the tag then.
					if (!hasCollected(mProductId)) {
						mCollectTag = 1;
					} else {
						mCollectTag = 2;
					}
					setCollectText(mCollectTag);
				} else {
					mProgressDialog.dismiss();
					AppUtils.showToast(instance, getString(R.string.platform_data_error));
					return;
				}
				if (mComicDetailInfo == null) {
					mProgressDialog.dismiss();
					AppUtils.showToast(instance, getString(R.string.platform_data_error));
					return;
				}

				WorksPropety mWorksPropety = mComicDetailInfo.getWorksPropety();
				if (mWorksPropety == null) {
					mProgressDialog.dismiss();
					AppUtils.showToast(instance, getString(R.string.platform_data_error));
					return;
				}
				// An offline work closes the screen after a toast; the other missing-data checks
				// keep the screen open and only toast.
				if (mWorksPropety.isOffline()) {
					mProgressDialog.dismiss();
					AppUtils.showToast(instance, getString(R.string.res_has_offline));
					finish();
					return;
				}
				if (mWorksPropety.getData() == null) {
					mProgressDialog.dismiss();
					AppUtils.showToast(instance, getString(R.string.platform_data_error));
					return;
				}
				mWorksInfo = mWorksPropety.getData();

				mEpisodesList = mComicDetailInfo.getComicDetailEpisodeList();
				if (mEpisodesList == null) {
					mProgressDialog.dismiss();
					AppUtils.showToast(instance, getString(R.string.platform_data_error));
					return;
				}
				mComicTotalNum = mEpisodesList.size();
				// Resetting the flag makes the next updateDownloadUIList rebuild the page titles
				// for the new episode count.
				isInitPageNum = false;
				if (mComicTotalNum > 0) {
					isHaveComic = true;
				} else {
					isHaveComic = false;
				}

				/***
				 * 在获完服务器数据集后，需要将数据集合过滤一次，
				 * 1、过滤掉入口集数 2、建立连续阅读的一对一集合
				 */
				int index = -1;
				// Entry episodes are dropped and the kept objects are the same instances as in
				// mEpisodesList, so marking one bought shows in both lists. Example: [entry, A, B]
				// gives the list [A, B] with A at 0 and B at 1.
				List<ComicDetailEpisodeInfo> comicDetailEpisodeList = new ArrayList<ComicDetailEpisodeInfo>();
				for (int i = 0; i < mComicTotalNum; i++) {
					if (!mEpisodesList.get(i).isEntryEpisode()) {
						comicDetailEpisodeList.add(mEpisodesList.get(i));
						index++;
						isPreviousOrNextChapter.put(mEpisodesList.get(i).getContentid(), index);
					}
				}
				mNoEntryComicDetailInfo.setComicDetailEpisodeList(comicDetailEpisodeList);
				mNoEntryComicDetailInfo.setWorksPropety(mWorksPropety);
				// false means no deferred read; the order refresh fills the series fragment and
				// download grid and dismisses the loading dialog when it ends.
				updateOrderMsg(false);

				/** 传递相关信息进行展示 */
				mDetailIntroductFragment.setDetailContent(mWorksInfo);
				// The cover URL gets its size segment replaced, then serves the cover image, the
				// share dialog and the grid adapter.
				imageAddress = FileUtils.replaceNameSegment(mWorksInfo.getWorkpage_Three(), "1060X540");
				mComicDetailGvAdapter.setWorkNameAndImage(mWorkName, imageAddress, mWorksInfo.getRemark());
				ImageLoader
						.getInstance()
						.displayImage(imageAddress, mIvDetailImage, AppHelper.getDefaultImageOptions(), new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								// saveShareImage gets the bitmap on success and null on failure; a
								// cancelled load calls neither.
								FileUtils.saveShareImage(null, instance);
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								FileUtils.saveShareImage(loadedImage, instance);
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {

							}
						});
				/** 最后设置 —— “收藏”文字改变 */
				setCollectText(mCollectTag);
				// Reloads the cached reading record now that the reply is in, refreshing the
				// button text and the series fragment.
				updateSeriesAndReadBtn();
				if (preFrom == 1) {
					mrlContentLayout.setVisibility(View.GONE);
					mrlDownloadLayout.setVisibility(View.VISIBLE);
					updateDownloadUIList();
				}
				break;
			case 100046:
				CollectResultInfo result = (CollectResultInfo) msg.obj;
				// On a matching code the tag becomes 1; otherwise it returns to 2 and mProductId
				// goes back into stringList.
				if (result.getCode().equals("00000000")) {
					mCollectTag = 1;
					AppUtils.showToastRes(ComicDetailACT.this, R.string.collect_cancel);
				} else {
					mCollectTag = 2;
					CuComicApplication.stringList.add(mProductId);
					AppUtils.showToastRes(ComicDetailACT.this, R.string.cancel_collect_fail);
				}
				setCollectText(mCollectTag);
				break;
			case 100047:
				CollectResultInfo collectResultInfo = (CollectResultInfo) msg.obj;
				if (collectResultInfo.getCode().equals("00000000")) {
					mCollectTag = 2;
					AppUtils.showToastRes(ComicDetailACT.this, R.string.collect_success);
				} else {
					mCollectTag = 1;
					// On a non-matching code mProductId leaves stringList and the tag returns to
					// 1.
					CuComicApplication.stringList.remove(mProductId);
					AppUtils.showToastRes(ComicDetailACT.this, R.string.collect_fail);
				}
				setCollectText(mCollectTag);
				break;
			case 100045:
				// Adds every collected product id of the list reply to stringList, which
				// hasCollected reads.
				collectInfoList = (CollectInfoList) msg.obj;
				List<String> productIds = new ArrayList<String>();
				int length = collectInfoList.getDatalist().size();
				for (int i = 0; i < length; i++) {
					productIds.add(collectInfoList.getDatalist().get(i).getProductId());
				}
				CuComicApplication.stringList.addAll(productIds);
				// The detail reply may have come first against an empty stringList, so the icon is
				// recomputed once the ids are in; before any detail reply mProductId is null and
				// nothing changes.
				if (mProductId != null) {
					mCollectTag = hasCollected(mProductId) ? 2 : 1;
					setCollectText(mCollectTag);
				}
				break;
			}
			super.handleMessage(msg);
		};
	};

	final void netErrorDispose() {
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		netState = false;
		isShowDetail(netState);
	}

	Handler getDownloadUrlHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case BusinessMsg.MSG_CONNECT_FAIL:
			case BusinessMsg.MSG_COMMON_FAIL:
			case BusinessMsg.MSG_OTHER_FAIL:
				// Any failure hides the dialog and toasts, leaving the selection and the download
				// view as they were so the user can try again.
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				AppUtils.showToast(instance, getString(R.string.data_not_exist));
				break;
			case 100044:
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				DownloadProductResp resp = (DownloadProductResp) msg.obj;
				// Each returned URL is copied to every selected episode with the same product id;
				// selected episodes with no match keep their previous URL.
				for (DownloadInfo downloadInfo : resp.getDatalist()) {//匹配一个个downloadurl
					for (ComicDetailEpisodeInfo episodeInfo : mComicDetailGvAdapter.getSelectdInfos()) {
						if (downloadInfo.getProductId().equals(episodeInfo.getProductId())) {
							episodeInfo.setDownloadUrl(downloadInfo.getDownloadUrl());
						}
					}
				}
				// 批量下载动作
				mComicDetailGvAdapter.downloadSelectdTask();
				// 回到图文详情界面
				mrlContentLayout.setVisibility(View.VISIBLE);
				mrlDownloadLayout.setVisibility(View.GONE);
				mComicDetailGvAdapter.cancelSelected();
				performSelectedSizeChange();
				mUserSelectPage = 1;
				break;
			}
			super.handleMessage(msg);
		};
	};

	public void updateOrderMsg(final boolean isClickPlay) {
		if (UserOrderFetcher.hasLoggedInUser(instance)) {
			if (CuComicApplication.instance.isRecordsReady()) {
				// The purchase marking runs on a worker thread, and only the view updates go
				// through runOnUiThread.
				new Thread() {
					public void run() {
						super.run();
						for (ComicDetailEpisodeInfo info : mEpisodesList) {
							if (UserOrderFetcher.hasValidOrder(info.getProductId())) {
								info.setHasBuy(true);
							}
						}
						// The filtered list holds the same episode objects, so this second pass
						// re-marks episodes the first pass already marked.
						List<ComicDetailEpisodeInfo> episodes = mNoEntryComicDetailInfo.getComicDetailEpisodeList();
						for (ComicDetailEpisodeInfo episodeInfo : episodes) {
							if (UserOrderFetcher.hasValidOrder(episodeInfo.getProductId())) {
								episodeInfo.setHasBuy(true);
							}
						}
						mNoEntryComicDetailInfo.setComicDetailEpisodeList(episodes);
						runOnUiThread(new Runnable() {
							public void run() {
								mComicDetailInfo.setComicDetailEpisodeList(mEpisodesList);
								mDetailSeriesFragment.setSeriesMsg(mComicDetailInfo, mComicAndVideoBase);
								mComicDetailGvAdapter.setEpisodesList(mEpisodesList);
								// Pending pairs from onActivityResult are acted on here, after the
								// purchase flags are current, and cleared so each runs once.
								if (mRequestCode == 2020 && mResultCode == 2) {
									mRequestCode = -1;
									mResultCode = -1;
									mComicDetailGvAdapter.skipToBuyACT(false);
								}
								if (mRequestCode == 2022 && mResultCode == 4) {
									mRequestCode = -1;
									mResultCode = -1;
									mComicDetailGvAdapter.downloadFeeInfo();
								}
								// A deferred read goes to the series fragment's seriesItemClick
								// unless the play button started it; the flag is then reset to
								// true.
								if (isClickPlay) {
									if (isSelectNumToPlay) {
										mDetailSeriesFragment.seriesItemClick();
									} else {
										clickPlayBtnToRead();
									}
									isSelectNumToPlay = true;
								}
								if (mProgressDialog.isShowing()) {
									mProgressDialog.dismiss();
								}
							}
						});
					}
				}.start();
			} else {
				// Orders not yet loaded are fetched first; getUserOrder repeats the same marking
				// and UI steps when the fetch completes.
				getUserOrder(isClickPlay);
			}
		} else {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			// Without a logged-in user no episode is marked bought, and the lists go straight to
			// the fragment and grid on the calling thread.
			mComicDetailInfo.setComicDetailEpisodeList(mEpisodesList);
			mDetailSeriesFragment.setSeriesMsg(mComicDetailInfo, mComicAndVideoBase);
			mComicDetailGvAdapter.setEpisodesList(mEpisodesList);
		}
	}

	private void getUserOrder(final boolean isClickPlay) {
		com.zendatec.cucomic.util.UserOrderFetcher fetcher = new com.zendatec.cucomic.util.UserOrderFetcher(instance);
		fetcher.setListener(new com.zendatec.cucomic.util.UserOrderFetcher.UserOrderListener() {
			@Override
			public void getUserOrderComplete() {
				new Thread() {
					public void run() {
						super.run();
						for (ComicDetailEpisodeInfo info : mEpisodesList) {
							if (UserOrderFetcher.hasValidOrder(info.getProductId())) {
								info.setHasBuy(true);
							}
						}
						List<ComicDetailEpisodeInfo> episodes = mNoEntryComicDetailInfo.getComicDetailEpisodeList();
						for (ComicDetailEpisodeInfo episodeInfo : episodes) {
							if (UserOrderFetcher.hasValidOrder(episodeInfo.getProductId())) {
								episodeInfo.setHasBuy(true);
							}
						}
						mNoEntryComicDetailInfo.setComicDetailEpisodeList(episodes);
						runOnUiThread(new Runnable() {
							public void run() {
								mComicDetailInfo.setComicDetailEpisodeList(mEpisodesList);
								mDetailSeriesFragment.setSeriesMsg(mComicDetailInfo, mComicAndVideoBase);
								mComicDetailGvAdapter.setEpisodesList(mEpisodesList);
								if (mRequestCode == 2020 && mResultCode == 2) {
									mRequestCode = -1;
									mResultCode = -1;
									mComicDetailGvAdapter.skipToBuyACT(false);
								}
								if (mRequestCode == 2022 && mResultCode == 4) {
									mRequestCode = -1;
									mResultCode = -1;
									mComicDetailGvAdapter.downloadFeeInfo();
								}
								if (isClickPlay) {
									if (isSelectNumToPlay) {
										mDetailSeriesFragment.seriesItemClick();
									} else {
										clickPlayBtnToRead();
									}
									isSelectNumToPlay = true;
								}
								if (mProgressDialog.isShowing()) {
									mProgressDialog.dismiss();
								}
							}
						});
					}
				}.start();
			}
		});
		fetcher.fetchOrders();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DebugLog.getLogPriority("zss_tag", ("reqCode = " + requestCode) + ("---resultCode = " + resultCode));
		// Only these four pairs refresh orders; 2021 and 2023 pass true so the read that needed
		// login or purchase runs again, while 2020 and 2022 store the pair for the adapter step.
		if (requestCode == 2020 && resultCode == 2) {
			mRequestCode = 2020;
			mResultCode = 2;
			updateOrderMsg(false);
		} else if (requestCode == 2021 && resultCode == 2) {
			// 登录成功后展示阅读界面
			updateOrderMsg(true);
		} else if (requestCode == 2022 && resultCode == 4) {
			mRequestCode = 2022;
			mResultCode = 4;
			updateOrderMsg(false);
		} else if (requestCode == 2023 && resultCode == 4) {
			updateOrderMsg(true);
		}
	}

	public void getDownloadURL(List<ComicDetailEpisodeInfo> downloadIds) {
		// Each selected episode becomes one ReqRecordInfo with version type 600; a single
		// DownloadProductTask sends them all and replies to getDownloadUrlHandler, which dismisses
		// the dialog shown here.
		mProgressDialog.show();
		List<ReqRecordInfo> downloadList = new ArrayList<ReqRecordInfo>();
		for (ComicDetailEpisodeInfo info : downloadIds) {
			ReqRecordInfo reqRecordInfo = new ReqRecordInfo();
			reqRecordInfo.setContentId(info.getContentid());
			reqRecordInfo.setProductId(info.getProductId());
			reqRecordInfo.setVersionType(600);
			downloadList.add(reqRecordInfo);
		}
		new DownloadProductTask(instance, mWorksid, 12, downloadList).execute(getDownloadUrlHandler);
	}

	public void cancelCollect() {
		// The reply arrives on mHandler, where the icon is set from its code.
		new CollectTask(this, mPhone, mLinkId, mProductId, false).execute(mHandler);
	}

	public boolean hasCollected(String productId) {
		// Membership test on the shared id list filled by the collect list reply and changed by
		// collect taps.
		return CuComicApplication.stringList.contains(productId);
	}

	public void normalCollectLoadAsy() {
		// Sent with 99 and the current page; the reply adds its product ids to stringList.
		new CollectListTask(this, mPhone, mLinkId, 99, mCurrentPage).execute(mHandler);
	}
}
