/*
 * Shows a downloaded comic chapter as a vertically scrolling list of page images read from local
 * files, and moves between the chapters in the download list passed in the launching intent.
 * initData turns each download record into an episode entry. sendComicImageUrlObtailAsy then pairs
 * the matching download's file listing with its comma-separated heights and widths to build the
 * page list. getImgUrlSuccess preloads a window of pages through ImageLoader, and the loader
 * callbacks count completions and average progress until showView fills the adapter.
 * viewLoadingState is shared by all these steps and decides how showView positions the list, and
 * saveReader writes the reading position to the cache database on back, home and the back key.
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
import android.view.ViewGroup;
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
import com.zendatec.cucomic.business.cache.WeakContextHandler;
import com.zendatec.cucomic.business.entity.PicturesInfo;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.util.DebugLog;
import com.zendatec.cucomic.util.FileUtils;
import com.zendatec.cucomic.util.HomeKeyWatcher;
import com.zendatec.cucomic.util.ImageLoaderUtil;
import com.zendatec.cucomic.util.PreferenceHelper;
import com.zendatec.cucomic.util.TaggedLogger;
import com.zendatec.cucomic.downLoad.DownloadData;
import com.zendatec.cucomic.entity.ComicAndVideoBase;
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

public class ComicReaderDownloadACT extends BaseACT implements
        IPullDownView.PullDownListener {

    TaggedLogger mLogger = TaggedLogger.create(ComicReaderDownloadACT.class
            .getSimpleName());

    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;

    @ViewInject(R.id.ll_bottom_menu)
    private LinearLayout mLlBottomMenu;

    @ViewInject(R.id.layout_bottom)
    private LinearLayout mLlbottom;

    @ViewInject(R.id.linear_pop)
    private LinearLayout mLlPop;

    @ViewInject(R.id.layout_top)
    private LinearLayout mLlTop;

    @ViewInject(R.id.tv_progress)
    TextView mTvProgress;

    /** 章节标题 */
    @ViewInject(R.id.text_title)
    private TextView mTvTitle;

    /** 第X话 */
    @ViewInject(R.id.chapter_index)
    private TextView mTvChapterIndex;

    @ViewInject(R.id.text_episode_title)
    private TextView mTvEpisodeTitle;

    @ViewInject(R.id.comicSeekBar)
    SeekBar mSeekBarComic;

    @ViewInject(R.id.page_and_total)
    TextView mTvPageAndTotal;

    @ViewInject(R.id.list_pages)
    private IPullDownView mLvPagesPull;

    @ViewInject(R.id.progressbar)
    ProgressView mProgressbarLoading;

    @ViewInject(R.id.frame_gestureDetector)
    private View mViewGestureDetector;

    /** 电池 */
    @ViewInject(R.id.img_battery)
    ImageView mImBattery;

    @ViewInject(R.id.comic_read_guide_tip)
    private ImageView mivReadGuideTips;

    ListView mLvPages;

    @ViewInject(R.id.comic_loading)
    private View mComicLoading;

    @ViewInject(R.id.ll_net_error)
    private View mNetError;

    @ViewInject(R.id.tip_progress_index)
    private TextView mTvTipProgress;

    // 选择作品
    @ViewInject(R.id.select_works)
    private TextView mtvSelectWorks;

    @ViewInject(R.id.lv_episode)
    private ListView mlvEpisodeList;

    @ViewInject(R.id.layout_select_works)
    RelativeLayout mrlEpisodeLayout;
    ComicEpisodeListAdapter mPlayPageAdapter;
    // 选择作品结束

    AnimationDialog mProgressDialog;

    /**
     * Load mode shared by getImgUrlSuccess, comicBufferFinish, showView and netDataError: 0 is the
     * first open, 1 is a pull-down into the previous chapter (onRefresh), 2 is the next chapter
     * (onMore) or a chapter picked from the episode list.
     */
    int viewLoadingState = 0;

    // 最后一行
    boolean isLastRow = false;

    private HomeKeyWatcher mHomeWatcher;
    /**
     * Shown as "第X话" and compared with the stored record's getResSubset, so a saved page is
     * resumed only for the same episode; replaced by the intent extra whenever extras exist.
     */
    String mEpisodeNum = "2";// 要进入正在读的那一话
    /**
     * Zero-based index of the page taken as current; the seek bar and the "n/total" labels show it
     * plus one.
     */
    int mComicCurrentNum = 0;
    /**
     * Page count of the displayed chapter, set in showView and used as the seek bar maximum.
     */
    int mComicTotalNum;
    private GestureDetector gestureDetector;
    private boolean mIsShowMenu = false;
    private int mScreenWidth;
    private int mScreenHeight;
    private List<PicturesInfo> mComicChapterList;
    private int mCount = 0;
    /**
     * Size of the preload window: 5 when a chapter has more than five pages, the page count for
     * two to five pages, and left unchanged for a single page (initially 1).
     */
    private int comic_buffer_num = 1;// 预加载的个数
    /**
     * How many pages in the preload window were not already cached and were actually requested;
     * comicBufferFinish waits for this many callbacks, and the progress listener averages over
     * this many urls.
     */
    private int mRealBufferComicNum = 0;// 实际需要加载的个数
    /**
     * First page of the preload window and the initial scroll position; set from the saved record
     * on first open and reset to 0 for every chapter switch.
     */
    private int mCurrentPage = 0;
    // 记录上滑加载更多
    private int lastItem = -1;
    private Map<String, Float> mProgressMap = new HashMap<String, Float>();// 要监听加载个数的url
    /**
     * The same urls in request order, so the progress listener can sum the first
     * mRealBufferComicNum entries of mProgressMap.
     */
    private List<String> mUrlList = new ArrayList<String>();
    // 偏移量
    int Y_offset = 0;
    // 漫画作品名
    String title = "";
    private ComicReaderVerticalSlidingAdapter mComicReaderVerticalSlidingAdapter;
    String mContentId;
    String productId;// 产品id
    float contentFee;
    private String mWorkId;
    private ComicDetailInfo mComicDetailInfo;
    List<ComicDetailEpisodeInfo> mComicDetailEpisodeList;
    /**
     * Maps each episode's content id to its index in mComicDetailEpisodeList, which lets onRefresh
     * and onMore find the neighbouring chapter.
     */
    private LinkedHashMap<String, Integer> isPreviousOrNextChapter;

    /**
     * Message codes for updateHandler: the first carries an averaged progress percent in msg.obj,
     * the second asks for showView.
     */
    private static final int FINISH_COMIC_BUFFER_PROGRESS = 100018;
    private static final int FINISH_COMIC_BUFFER = 100019;
    /**
     * Download record looked up by type 2 and mWorkId; its getMarkCurrentNum supplies the page to
     * resume at.
     */
    private ComicAndVideoBase mComicAndVideoBase;// 读取下载库的漫画信息

    /**
     * 下载完成的数据
     */
    List<DownloadData> downloadDatas;
    /**
     * 当前正在观看的那条数据
     */
    DownloadData mCurrentData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData already uses injected views such as mLvPagesPull, so they must be bound by the
        // time super.onCreate returns; initData must also run before initViews, which uses the
        // list, adapter and episode data it creates.
        super.onCreate(savedInstanceState);
        initData();
        initViews();

    }

    private void initData() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mEpisodeNum = extras.getString("episode_num");
            title = extras.getString("title");
            // This value is replaced by initHasDownloadData below, so the episode list always
            // comes from the download records, not from this extra.
            mComicDetailInfo = (ComicDetailInfo) extras.getSerializable("ComicDetailInfo");
            mContentId = extras.getString("content_id");
            productId = extras.getString("productId");
            contentFee = extras.getFloat("contentFee");
            mWorkId = extras.getString("workId");
            downloadDatas = (List<DownloadData>) extras.getSerializable("downloadDatas");
            preFrom = extras.getInt("preFrom");

        }

        mComicChapterList = new ArrayList<PicturesInfo>();

        mScreenWidth = AppHelper.getInstance().getScreenWidth();
        mScreenHeight = AppHelper.getInstance().getScreenHeight();

        // Ten density-independent pixels in screen pixels, e.g. density 2.0 gives 20; used as a
        // negative top offset in setSelectionFromTop so the selected page sits that far above the
        // list's top edge.
        Y_offset = (int) (10 * AppHelper.getInstance().getDensity());
        try {
            mComicAndVideoBase = CuComicApplication.instance.cacheManager
                    .findByTypeAndWorksId(2, mWorkId);
        } catch (DbException e) {
            // On a database failure the record stays null, so reading starts at page 0.
            e.printStackTrace();
        }
        // 当前话有记录再去取，否则当前页0
        if (mComicAndVideoBase != null
                && mComicAndVideoBase.getResSubset().equals(mEpisodeNum)) {
            // Example: a record for episode "3" marked at page 12 resumes at page 12 when episode
            // "3" is opened, but opening "4" starts at page 0.
            mCurrentPage = mComicAndVideoBase.getMarkCurrentNum();
        } else {
            mCurrentPage = 0;
        }
        initHasDownloadData();
        isPreviousOrNextChapter = new LinkedHashMap<String, Integer>();
        mComicDetailEpisodeList = mComicDetailInfo.getComicDetailEpisodeList();

        // Index i here matches index i in downloadDatas because both lists are built in the same
        // order by initHasDownloadData.
        for (int i = 0; i < mComicDetailEpisodeList.size(); i++) {
            isPreviousOrNextChapter.put(
                    mComicDetailEpisodeList.get(i).getContentid(), i);
        }

        mLvPagesPull.setOnPullDownListener(this);
        mLvPages = mLvPagesPull.getListView();

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.list_anim);
        LayoutAnimationController lac = new LayoutAnimationController(animation);
        // Each list row starts its animation 0.4 of the animation's duration after the previous
        // row, in top-to-bottom order.
        lac.setDelay(0.4f);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        mLvPages.setBackgroundResource(R.color.transparent);
        mLvPages.setSelector(R.color.transparent);
        mLvPages.setCacheColorHint(getResources().getColor(R.color.transparent));
        mLvPages.setLayoutAnimation(lac);

        mLvPages.setDivider(getResources().getDrawable(R.drawable.line_bg));
        mLvPages.setDividerHeight(10);
        mComicReaderVerticalSlidingAdapter = new ComicReaderVerticalSlidingAdapter(
                this, mScreenHeight, mScreenWidth, mLvPages);

    }

    @Override
    public void addCurrentLayout() {
        setContentView(R.layout.comic_reader_vertical_sliding);
    }

    /**
     * 下载完成数据
     */
    private void initHasDownloadData() {
        // Builds one episode entry per download in the same order, so a position in
        // mComicDetailEpisodeList also picks the matching DownloadData; every entry is marked as
        // bought, and a non-numeric work id makes Integer.parseInt throw NumberFormatException.
        mComicDetailInfo = new ComicDetailInfo();
        mComicDetailEpisodeList = new ArrayList<ComicDetailEpisodeInfo>();
        DebugLog.getLogPriority("reader_tag", "------------downloaddata.size = " + downloadDatas.size());
        if (downloadDatas != null && downloadDatas.size() > 0) {
            for (DownloadData data : downloadDatas) {
                ComicDetailEpisodeInfo info = new ComicDetailEpisodeInfo();
                info.setContent_Fee(data.getContentFee());
                info.setContentid(data.getContentId());
                info.setProductId(data.getProductId());
                info.setHasBuy(true);
                info.setWorksid(Integer.parseInt(data.getWorkId()));
                info.setWorksname(data.getWorkName());
                info.setContentnum(data.getCurrentNum() + "");
                mComicDetailEpisodeList.add(info);

            }
            mComicDetailInfo.setComicDetailEpisodeList(mComicDetailEpisodeList);
            // A default only: sendComicImageUrlObtailAsy sets the download actually opened.
            mCurrentData = downloadDatas.get(0);
        }
    }

    private void initViews() {
        mProgressDialog = AppHelper.getInstance().createLoadingDialog(this);
        // Matches the percent scale used by the progress messages, so 100 means the preload has
        // finished.
        mProgressbarLoading.setMaxCount(100);

        setChapterIndex(mEpisodeNum);
        setTitle(title);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Padding is scaled from a 480x840 reference layout with integer division, e.g. a
        // 1080x1920 screen gives 72 px horizontally and 15*1920/840 = 34 px vertically.
        mLlBottomMenu.setPadding(32 * mScreenWidth / 480, 15 * mScreenHeight / 840, 32 * mScreenWidth / 480, 15 * mScreenHeight / 840);
        mLlBottomMenu.setLayoutParams(params);

        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLlPop.setPadding(20 * mScreenWidth / 480, 11 * mScreenHeight / 840, 20 * mScreenWidth / 480, 11 * mScreenHeight / 840);
        mLlPop.setLayoutParams(relativeParams);

        listener();
        // mIsShowMenu starts false, so the top and bottom bars start hidden and the small pop bar
        // is shown.
        switchMenu();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level as
        // soon as it is registered; onDestroy unregisters it.
        registerReceiver(this.mBatInfoReveiver, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));

        // Receives every touch from dispatchTouchEvent, so a single tap is detected even over the
        // list.
        gestureDetector = new GestureDetector(new MyOnGestureListener());
        mHomeWatcher = new HomeKeyWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {

            @Override
            public void onHomePressed() {
                mLogger.logError("onHomePressed");
                // Home does not pass through onKeyDown, so the position is saved here as well.
                saveReader();

            }

            @Override
            public void onHomeLongPressed() {
                mLogger.logError("onHomeLongPressed");

            }
        });

        initEpisodeView();// 初始化选择话数界面

        // 初始化完成开始加载
        sendComicImageUrlObtailAsy();

    }
    // --------------------------------------------------------选择作品画面start-------------------------------------------

    // 选择作品的按钮
    @OnClick(R.id.select_works)
    private void SelectEpisodeClick(View v) {
        // 0 is View.VISIBLE, so a click toggles the chapter picker between shown and gone.
        if (0 == mrlEpisodeLayout.getVisibility()) {
            mrlEpisodeLayout.setVisibility(View.GONE);
        } else {
            mrlEpisodeLayout.setVisibility(View.VISIBLE);
        }
    }

    // 播放作品选择画面初期化
    private void initEpisodeView() {
        mPlayPageAdapter = new ComicEpisodeListAdapter(instance,
                mComicDetailEpisodeList, mContentId);
        mlvEpisodeList.setAdapter(mPlayPageAdapter);
        mPlayPageAdapter
                .setEpisodeSelectListener(new ComicEpisodeListAdapter.EpisodeSelectListener() {

                    @Override
                    public void selectEpisode(int position) {
                        // A picked chapter is shown like the next chapter: showView starts it at
                        // page 0 and closes the loading dialog.
                        viewLoadingState = 2;

                        mContentId = mComicDetailEpisodeList.get(position)
                                .getContentid();
                        mEpisodeNum = mComicDetailEpisodeList.get(position)
                                .getContentnum();

                        productId = mComicDetailEpisodeList.get(position)
                                .getProductId();
                        contentFee = mComicDetailEpisodeList.get(position)
                                .getContent_Fee();
                        // The same position indexes downloadDatas because of the matching build
                        // order in initHasDownloadData.
                        mCurrentData = downloadDatas.get(position);

						mrlEpisodeLayout.setVisibility(View.GONE);
                        // 更新选择作品进入情况
                        mPlayPageAdapter.updateEpisodeList(mContentId);

                        // The dialog stays up until showView dismisses it in the chapter-switch
                        // branches.
                        if (!mProgressDialog.isShowing()) {
                            mProgressDialog.show();
                        }

                        sendComicImageUrlObtailAsy();
                    }
                });
    }
    // ----------------------------------------------------选择作品画面end-------------------------------------------------

    /**
     * 本地加载新数据
     */
    final void sendComicImageUrlObtailAsy() {

        // Loads the download whose productId matches the current productId and makes it the
        // current one. When none matches or its files do not fit, the error view shows.
        for (DownloadData data : downloadDatas) {
            if (productId.equals(data.getProductId())) {
                mCurrentData = data;
                //path拼接
                mCurrentImgPath = data.getDownloadPath() + "/" + data.getFileName();
                DebugLog.getLogPriority("reader_tag", "imagepath = " + mCurrentImgPath);
                String height = data.getHeight();
                String width = data.getWidth();
                List<Integer> mHeight = getHeightOrWidthList(height);
                List<Integer> mWidth = getHeightOrWidthList(width);

                String[] fileNames = FileUtils.listFileNames(mCurrentImgPath);
                // 文件数与页数不符时不再加载
                if (fileNames == null || fileNames.length != mHeight.size()) {
                    break;
                }

                // The old pages are cleared only after a match whose file count fits, so a
                // mismatch leaves the previous chapter's list in place.
                mComicChapterList.clear();

                // Pairs the i-th listed file name with the i-th height and width, so pages follow
                // the order listFileNames returns; e.g. heights "1200,1180,1210" need exactly
                // three files.
                for (int i = 0; i < mHeight.size(); i++) {
                    PicturesInfo info = new PicturesInfo();
                    info.setContentid(data.getContentId());
                    info.setWorksid(data.getWorkId());
                    info.setHeight(mHeight.get(i));
                    info.setWidth(mWidth.get(i));
                    info.setFilepath("file://" + mCurrentImgPath + "/" + fileNames[i]);
                    mComicChapterList.add(info);
                }
                getImgUrlSuccess();
                QueryLooked.setLooked(instance, data);
                return;
            }
        }
        netDataError();

    }

    /**
     * The back button behaves like the back key: it saves the position and returns 1002 when
     * opened with preFrom 2, otherwise 1001; retry reloads using the current viewLoadingState.
     */
    @OnClick({R.id.iv_back, R.id.comic_read_guide_tip, R.id.btn_click_retry})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                saveReader();
                if (preFrom == 2) {
                    setResult(1002);
                } else {
                    setResult(1001);
                }
                finish();
                break;
            case R.id.comic_read_guide_tip:
                mivReadGuideTips.setVisibility(View.GONE);
                break;
            case R.id.btn_click_retry:
                sendComicImageUrlObtailAsy();
                break;
        }
    }

    private void listener() {

        mSeekBarComic
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                            int progress, boolean fromUser) {
                        // The seek bar runs from 1 to the page count; progress 7 becomes index 6,
                        // and 0 is clamped to index 0. Only the labels change while dragging.
                        if (fromUser) {// 如果是用户改变进度条的话
                            if (progress != 0) {
                                mComicCurrentNum = progress - 1;
                                mLogger.logDebug("mComicCurrentNum:"
                                        + mComicCurrentNum);
                            } else {
                                mComicCurrentNum = 0;
                                mLogger.logDebug("mComicCurrentNum:"
                                        + mComicCurrentNum);
                            }
                            mTvProgress.post(new Runnable() {

                                @Override
                                public void run() {
                                    mTvProgress.setText(mComicCurrentNum + 1
                                            + "/" + mComicTotalNum);
                                    mTvPageAndTotal.setText(mComicCurrentNum
                                            + 1 + "/" + mComicTotalNum);
                                }
                            });

                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // The list jumps only when the drag ends, to the chosen page offset by
                        // Y_offset.
                        mLvPages.setSelectionFromTop(mComicCurrentNum,
                                -Y_offset);
                    }
                });
        mLvPages.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, final int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // 已滑到最后一页的底部
                if (totalItemCount > 0
                        && view.getLastVisiblePosition() == totalItemCount - 1
                        && view.getBottom() == view.getChildAt(view.getChildCount() - 1).getBottom()) {
                    // When the last page's bottom lines up with the list's bottom, the current
                    // number is set to the total (one past the last index), and isLastRow tells
                    // saveReader to store the last index instead.
                    mComicCurrentNum = mComicTotalNum;
                    mSeekBarComic.setProgress(mComicTotalNum);

                    mTvProgress.post(new Runnable() {

                        @Override
                        public void run() {
                            mTvProgress.setText(mComicTotalNum + "/"
                                    + mComicTotalNum);
                            mTvPageAndTotal.setText(mComicTotalNum + "/"
                                    + mComicTotalNum);
                        }
                    });
                    isLastRow = true;

                } else {
                    // Otherwise the topmost visible page counts as current, and the seek bar shows
                    // its one-based number.
                    mComicCurrentNum = firstVisibleItem;
                    mSeekBarComic.setProgress(firstVisibleItem + 1);

                    mTvProgress.post(new Runnable() {

                        @Override
                        public void run() {
                            mTvProgress.setText(firstVisibleItem + 1 + "/"
                                    + mComicTotalNum);
                            mTvPageAndTotal.setText(firstVisibleItem + 1 + "/"
                                    + mComicTotalNum);
                        }
                    });
                    isLastRow = false;
                }

            }
        });

    }

    @Override
    public void onRefresh() {
        mLogger.logDebug(" 刷新加载");
        // Looks up the current chapter's index; at index 0 there is no previous chapter and only
        // the pull is closed. Example: index 3 loads the chapter at index 2.
        int currentPage = isPreviousOrNextChapter
                .get(String.valueOf(mContentId));
        if (currentPage != 0) {
            viewLoadingState = 1;

            mContentId = mComicDetailEpisodeList.get(currentPage - 1)
                    .getContentid();

            productId = mComicDetailEpisodeList.get(currentPage - 1)
                    .getProductId();
            contentFee =mComicDetailEpisodeList.get(currentPage - 1)
                    .getContent_Fee();
            mEpisodeNum = mComicDetailEpisodeList.get(currentPage - 1)
                    .getContentnum();
            mCurrentData = downloadDatas.get(currentPage - 1);
            mLogger.logDebug(" 刷新加载mEpisodeNum:" + mEpisodeNum);

            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }

            sendComicImageUrlObtailAsy();
            mPlayPageAdapter.updateEpisodeList(mContentId);
        }

        // Runs in both cases, so the pull-down indicator always closes.
        mLvPagesPull.finishLoadingMore();
    }

    @Override
    public void onMore() {
        // Reaching the bottom marks the chapter as fully read before any next chapter is loaded.
        mSeekBarComic.setProgress(mComicTotalNum);
        mTvProgress.post(new Runnable() {

            @Override
            public void run() {
                mTvProgress.setText(mComicTotalNum + "/" + mComicTotalNum);
                mTvPageAndTotal.setText(mComicTotalNum + "/" + mComicTotalNum);
            }
        });
        lastItem = mComicCurrentNum;
        isLastRow = true;
        mLogger.logDebug(" 加载更多");
        int currentPage = isPreviousOrNextChapter
                .get(String.valueOf(mContentId));
        // With 5 chapters, index 4 is the last one, so the else branch only ends the pull; any
        // other index loads index + 1.
        if (currentPage != mComicDetailEpisodeList.size() - 1) {
            viewLoadingState = 2;
            mContentId = mComicDetailEpisodeList.get(currentPage + 1)
                    .getContentid();
            mEpisodeNum = mComicDetailEpisodeList.get(currentPage + 1)
                    .getContentnum();
            productId = mComicDetailEpisodeList.get(currentPage + 1)
                    .getProductId();
            contentFee = mComicDetailEpisodeList.get(currentPage + 1)
                    .getContent_Fee();
            mCurrentData = downloadDatas.get(currentPage + 1);
            mLogger.logDebug(" 加载更多mEpisodeNum:" + mEpisodeNum);

            mPlayPageAdapter.updateEpisodeList(mContentId);
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }

            sendComicImageUrlObtailAsy();
        } else {
            mLvPagesPull.finishRefreshing();

        }

    }

    /**
     * 预加载图片，图片加载成功后显示出来
     */
    private void getImgUrlSuccess() {

        // Example: a 12-page chapter resumed at page 10 uses a window of 5 but requests only pages
        // 10 and 11, because the third slot reaches 12 and returns.
        if (mComicChapterList.size() > 5) {// 总页数超过五页
            comic_buffer_num = 5;
        } else if (mComicChapterList.size() > 1) {
            comic_buffer_num = mComicChapterList.size();
        }
        switch (viewLoadingState) {
            case 1:
            case 2:
            case 3:
                // Chapter switches always start at the first page and a fresh request count; the
                // first open keeps the resume page from initData.
                mCurrentPage = 0;
                mRealBufferComicNum = 0;
                break;
            default:
                break;

        }

        // When the application's enabled flag is set, nothing is preloaded and the pages are shown
        // at once.
        if (!CuComicApplication.instance.enabled) {
            // Each call starts a new preload window, so earlier urls must not count toward the
            // averaged progress.
            mProgressMap.clear();
            mUrlList.clear();
            for (int i = 0; i < comic_buffer_num; i++) {
                // 总页数小于需要预加载的页数
                if (mCurrentPage + i >= mComicChapterList.size()) {
                    // If every page before the end of the chapter was cached, nothing will call
                    // back, so the view is shown here.
                    if (mRealBufferComicNum == 0) {
                        showView();
                    }
                    return;
                }

                // 如果已加载过的图片直接显示出漫画
                if (ImageLoaderUtil.isCached(mComicChapterList.get(
                        mCurrentPage + i).getFilepath())) {
                    // With an all-cached window, the view is shown at the last slot; if any page
                    // was requested, showing waits for the loader callbacks instead.
                    if (mRealBufferComicNum == 0) {
                        if (i == comic_buffer_num - 1) {
                            showView();
                        }
                    }
                    continue;
                }

                // Counted before the request is made, so comicBufferFinish has the full target to
                // compare against.
                mRealBufferComicNum = mRealBufferComicNum + 1;
                mLogger.logDebug("mRealBufferComicNum漫画的缓冲数量:"
                        + mRealBufferComicNum);
                mProgressMap.put(
                        mComicChapterList.get(mCurrentPage + i).getFilepath(),
                        0.0f);
                mUrlList.add(mComicChapterList.get(mCurrentPage + i)
                        .getFilepath());
                // A null target size is passed, and the two listeners report progress and the
                // final outcome for each page.
                ImageLoader.getInstance().loadImage(
                        mComicChapterList.get(mCurrentPage + i).getFilepath(),
                        (com.nostra13.universalimageloader.core.assist.ImageSize) null, ImageLoaderUtil.createDisplayOptions(),
                        new ReaderImageLoading(),
                        new ReaderImageLoadingProgress());
            }
        } else {
            showView();
        }

    }

    /**
     * 漫画缓冲完成
     */
    private void comicBufferFinish() {

        // Called once per requested page whether it completes, fails or is cancelled, so the count
        // reaches mRealBufferComicNum even when some pages fail. The first open reports 100
        // percent and lets the handler show the view; chapter switches show it directly.
        mCount++;
        mLogger.logDebug("mCount:" + mCount);
        if (mCount == mRealBufferComicNum) {

            mLogger.logDebug("缓冲完成");
            switch (viewLoadingState) {
                case 0:
                    sendProgressMsg(100);
                    break;
                case 1:
                case 2:
                case 3:
                    sendShowComicMsg();
                    break;
            }
        }

    }

    /**
     * 漫画缓冲后进行设置
     */
    final void showView() {
        // Resets the callback counter so the next preload counts from zero.
        mCount = 0;
        mLogger.logDebug(" loading结束后显示界面");
        switch (viewLoadingState) {
            case 0:
                mComicLoading.setVisibility(View.GONE);
                // The reading guide is shown only once; the preference flag is cleared right
                // after.
                if (PreferenceHelper.getBoolean2(instance,
                        "FirstEnterComicReader", true)) {
                    mivReadGuideTips.setVisibility(View.VISIBLE);
                    PreferenceHelper.putBoolean2(instance,
                            "FirstEnterComicReader", false);
                }
                mComicReaderVerticalSlidingAdapter.setData(
                        mComicChapterList, mComicReaderVerticalSlidingAdapter);
                mLogger.logDebug("showView NOMAL_LOADING mImageUrlLsit size:"
                        + mComicChapterList.size());
                mComicCurrentNum = mCurrentPage;
                mLogger.logDebug("传递过来的值mCurrentPage:" + mCurrentPage);
                if (mCurrentPage != 0) {
                    // A resume page is shown with the Y_offset shift; page 0 uses a plain
                    // selection so its top is not cut off.
                    mLvPages.setSelectionFromTop(mCurrentPage, -Y_offset);
                } else {
                    mLvPages.setSelection(mCurrentPage);
                }
                mComicTotalNum = mComicChapterList.size();
                mLogger.logDebug("mComicTotalNum总页数:" + mComicTotalNum);
                setChapterIndex(mEpisodeNum);
                setComicProgress(mComicCurrentNum + 1, mComicTotalNum);
                // Enables loading more at the bottom so onMore can move to the next chapter.
                mLvPagesPull.setHasMore(true, 1);
                break;
            case 1:

                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                mLogger.logDebug(" 刷新结束后显示界面");
                mComicReaderVerticalSlidingAdapter.setData(mComicChapterList, mComicReaderVerticalSlidingAdapter);
                mLogger.logDebug("showView REFRESH_LOADING mImageUrlLsit size:" + mComicChapterList.size());
                // A pull-down into the previous chapter lands on its last page, continuing upward
                // from where the reader was.
                mComicCurrentNum = mComicChapterList.size() - 1;
                mComicTotalNum = mComicChapterList.size();
                mLvPages.setSelectionFromTop(mComicCurrentNum, -Y_offset);
                setChapterIndex(mEpisodeNum);
                setComicProgress(mComicCurrentNum + 1, mComicTotalNum);
                break;
            case 2:
            case 3:
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mLogger.logDebug(" 加载更多结束后显示界面");
                mComicReaderVerticalSlidingAdapter.setData(mComicChapterList, mComicReaderVerticalSlidingAdapter);
                mLogger.logDebug("showView MORE_LAODING mImageUrlLsit size:" + mComicChapterList.size());
                // The next chapter or a picked chapter starts at its first page, and the pull-up
                // indicator is closed.
                mComicCurrentNum = 0;
                mComicTotalNum = mComicChapterList.size();
                setChapterIndex(mEpisodeNum);
                setComicProgress(mComicCurrentNum + 1, mComicTotalNum);
                mLvPagesPull.finishRefreshing();
                break;
        }

    }

    /**
     * 设置漫画进度
     *
     * @param comicCurrentNum
     * @param comicTotalNum
     */
    private void setComicProgress(final int comicCurrentNum,
                                  final int comicTotalNum) {
        mLogger.logDebug("comicCurrentNum:" + comicCurrentNum
                + ",comicTotalNum:" + comicTotalNum);
        // Takes a one-based page number; the seek bar's maximum is the page count, so the last
        // page fills the bar.
        mSeekBarComic.setMax(comicTotalNum);
        mSeekBarComic.setProgress(comicCurrentNum);

        // The labels are set through post, which runs the update on the view's UI thread.
        mTvProgress.post(new Runnable() {
            @Override
            public void run() {
                mTvProgress.setText(comicCurrentNum + "/" + comicTotalNum);
                mTvPageAndTotal.setText(comicCurrentNum + "/" + comicTotalNum);
            }
        });

    }

    /**
     * The chapter number appears in two labels, and both must stay in step.
     */
    public void setChapterIndex(String index) {
        mTvChapterIndex.setText("第" + index + "话");
        mTvEpisodeTitle.setText("第" + index + "话");
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Every touch goes to the gesture detector first and then through normal dispatch;
        // returning true reports the event as handled regardless of the result.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);

        }
        super.dispatchTouchEvent(ev);

        return true;

    }

    class MyOnGestureListener extends
            GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            mLogger.logInfo("onSingleTapUp-----");
            ComicReaderDownloadACT.this.displayXY(e.getX(), e.getY());
            // 单击弹窗显示或隐藏
            return false;
        }
    }

    /**
     * 菜单显示与隐藏
     *
     * @param x 触摸点的x坐标
     * @param y 触摸点的y坐标
     */
    private void displayXY(float x, float y) {
        mLogger.logDebug("x:" + x + ",y:" + y);
        mLogger.logDebug("mScreenWidth/3:" + mScreenWidth / 3
                + ",mScreenHeight/3:" + mScreenHeight / 3
                + "mScreenWidth*2/3:" + mScreenWidth * 2 / 3
                + ",mScreenHeight*2/3:" + mScreenHeight * 2 / 3);
        // Only taps in the middle third of both axes toggle the menu, e.g. on 1080x1920 x must be
        // between 360 and 720 and y between 640 and 1280; other taps just reapply the current
        // state.
        if (x > mScreenWidth / 3 && y > mScreenHeight / 3
                && x < mScreenWidth * 2 / 3 && y < mScreenHeight * 2 / 3) {
            if (mIsShowMenu) {
                mIsShowMenu = false;
            } else {
                mIsShowMenu = true;
            }
        }
        switchMenu();
    }

    /**
     * The full top and bottom menus and the small pop bar are never shown together, and hiding the
     * menu also closes the chapter picker.
     */
    private void switchMenu() {
        if (mIsShowMenu) {
            mLlTop.setVisibility(View.VISIBLE);
            mLlbottom.setVisibility(View.VISIBLE);
            mLlPop.setVisibility(View.GONE);
        } else {
            mLlTop.setVisibility(View.GONE);
            mLlbottom.setVisibility(View.GONE);
            mLlPop.setVisibility(View.VISIBLE);
            //关闭选择作品菜单
            if (mrlEpisodeLayout.getVisibility() == View.VISIBLE) {
                mrlEpisodeLayout.setVisibility(View.GONE);
            }
            // 关闭选择作品菜单结束
        }
    }

    // 电池start
    private BroadcastReceiver mBatInfoReveiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                int level = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);
                int percent = -1;
                if (level >= 0 && scale > 0) {
                    // Example: level 45 on scale 50 gives 90 percent and the 80 icon; missing
                    // extras leave -1 and the empty icon.
                    percent = level * 100 / scale;
                }
                if (percent >= 98) {
                    mImBattery.setImageResource(R.drawable.battery100);
                } else if (percent >= 70) {
                    mImBattery.setImageResource(R.drawable.battery80);
                } else if (percent >= 50) {
                    mImBattery.setImageResource(R.drawable.battery60);
                } else if (percent >= 30) {
                    mImBattery.setImageResource(R.drawable.battery40);
                } else if (percent >= 10) {
                    mImBattery.setImageResource(R.drawable.battery20);
                } else {
                    mImBattery.setImageResource(R.drawable.battery_nor);
                }
            }

        }
    };

    /**
     * FINISH_COMIC_BUFFER runs showView. The progress message updates the bar, and only during the
     * first open does a full bar start a thread that waits 100 ms before asking for showView, so
     * the full bar is visible briefly.
     */
    WeakContextHandler updateHandler = new WeakContextHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FINISH_COMIC_BUFFER:
                    showView();
                    break;
                case FINISH_COMIC_BUFFER_PROGRESS:
                    int totalProgress = (Integer) msg.obj;
                    mLogger.logDebug("totalProgress:" + totalProgress);
                    mProgressbarLoading.setCurrentCount(totalProgress);
                    if (mProgressbarLoading.getCurrentCount() == 100) {
                        switch (viewLoadingState) {
                            case 0:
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
                            default:
                                break;
                        }
                    }
                    break;
            }
        }
    };

    /**
     * On the first open the loading view gives way to the error view with its retry button; a
     * failed next-chapter load only closes the pull. State 1 needs nothing here because onRefresh
     * closes its own pull.
     */
    private void netDataError() {
        switch (viewLoadingState) {
            case 0:
                mComicLoading.setVisibility(View.GONE);
                mNetError.setVisibility(View.VISIBLE);
                break;
            case 2:
            case 3:
                mLvPagesPull.finishRefreshing();
                break;
        }

    }

    @SuppressLint("NewApi")
    final void saveReader() {
        try {
            mLogger.logDebug("mComicCurrentNum:" + mComicCurrentNum + ",mContentId:" + mContentId + "isLastRow:" + isLastRow);
            // A reader who ended on the fully shown last page is saved at the last index, not one
            // past it.
            if (isLastRow) {
                mComicCurrentNum = mComicTotalNum - 1;
            }

            // Saves the page, episode, product and page count for the current download, and
            // requires a non-empty content id; a database failure is only logged.
            if (mCurrentData != null && !(mContentId.isEmpty())) {
                CuComicApplication.instance.cacheManager.saveDownload(mCurrentData, mComicCurrentNum, mEpisodeNum, mContentId,
                        productId, contentFee, mComicTotalNum, 1);
            }
        } catch (DbException e) {
            e.printStackTrace();
            mLogger.logDebug("数据库异常");
        }
    }

    /**
     * Directory of the displayed chapter, built from the download path and file name.
     */
    private String mCurrentImgPath = "";

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in initViews.
        unregisterReceiver(this.mBatInfoReveiver);
        mHomeWatcher = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Watching runs only while the activity is in the foreground, paired with stopWatch in
        // onPause.
        mHomeWatcher.startWatch();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mHomeWatcher.stopWatch();
        super.onPause();
    }

    /**
     * Read from the intent extras; 2 makes back navigation return result 1002 instead of 1001.
     */
    private int preFrom;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key saves, sets the result and finishes, and the event is still passed to the
        // superclass afterward.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveReader();
            if (preFrom == 2) {
                setResult(1002);
            } else {
                setResult(1001);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void sendProgressMsg(int progress) {
        // Progress values go through updateHandler, so the progress bar is updated from the
        // handler rather than from the loader callback.
        AppUtils.sendMessage(updateHandler, FINISH_COMIC_BUFFER_PROGRESS, progress);
    }

    final void sendShowComicMsg() {
        AppUtils.sendMessage(updateHandler, FINISH_COMIC_BUFFER, null);
    }

    /**
     * Every outcome, including failure and cancellation, counts toward the preload so a bad page
     * cannot block showView.
     */
    class ReaderImageLoading implements ImageLoadingListener {

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            mLogger.logDebug("onLoadingStarted:" + imageUri);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view,
                                    com.nostra13.universalimageloader.core.assist.FailReason failReason) {
            mLogger.logDebug("onLoadingFailed:" + imageUri);
            mLogger.logDebug("failReason:" + failReason.getType());
            comicBufferFinish();
        }

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            mLogger.logDebug("onLoadingComplete:" + imageUri);
            comicBufferFinish();
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            mLogger.logDebug("onLoadingCancelled:" + imageUri);
            comicBufferFinish();
        }
    }

    class ReaderImageLoadingProgress implements ImageLoadingProgressListener {

        @Override
        public void onProgressUpdate(String imageUri, View view, int current,
                                     int total) {
            // Locking mProgressMap keeps one update and its summing together when several pages
            // report progress.
            synchronized (mProgressMap) {
                mLogger.logDebug("imageUri:" + imageUri);
                mLogger.logDebug("进度:" + (current * 100.0f) / total);
                mProgressMap.put(imageUri, (current * 100.0f) / total);
                float currentProgress = 0.0f;
                for (int i = 0; i < mRealBufferComicNum; i++) {
                    currentProgress = currentProgress
                            + mProgressMap.get(mUrlList.get(i));
                    mLogger.logDebug("currentProgress:" + currentProgress);
                }
                // Averages over the requested pages, e.g. two pages at 50 and 100 give 75; an
                // average of exactly 100 is not sent, so the final 100 comes from
                // comicBufferFinish.
                int totalProgress = Math.round(currentProgress
                        / mRealBufferComicNum);
                mLogger.logDebug("totalProgress:" + totalProgress);
                if (totalProgress != 100) {
                    sendProgressMsg(totalProgress);
                }

            }
        }

    }

    /**
     * Parses a comma-separated list such as "800,760" into [800, 760]; any non-numeric or empty
     * item, including an empty input string, makes Integer.valueOf throw NumberFormatException.
     */
    public List<Integer> getHeightOrWidthList(String temp) {
        String[] _temp = temp.split(",");
        List<Integer> mList = new ArrayList<Integer>();
        for (int i = 0; i < _temp.length; i++) {
            mList.add(Integer.valueOf(_temp[i]));
        }
        return mList;
    }
}
