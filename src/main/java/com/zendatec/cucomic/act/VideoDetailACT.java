/*
 * Shows one animation work: its detail, an embedded video player, and a paged grid for picking
 * episodes to download. ComicDetailTask delivers the detail reply to mHandler, which stores the
 * full episode list in mEpisodesList and copies the non-entry episodes into
 * mNoEntryVideoDetailInfo. It then fills the intro, series and related fragments and the download
 * grid, and either starts playback or shows the play button. Previous/next, completion and saved
 * play records all find an episode's place through isPreviousOrNextChapter, which maps a content
 * id to its index in the non-entry list. The collect icon reads the product ids held in
 * CuComicApplication.stringList. Order lookups mark bought episodes on a background thread, and
 * the UI is updated afterwards on the main thread.
 */
package com.zendatec.cucomic.act;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.adapter.PageNumTextListAdapter;
import com.zendatec.cucomic.adapter.PlayPageEpisodeListAdapter;
import com.zendatec.cucomic.adapter.SimpleFragmentPagerAdapter;
import com.zendatec.cucomic.adapter.VideoDetailDownloadGvAdapter;
import com.zendatec.cucomic.base.AbstractFragment;
import com.zendatec.cucomic.base.BaseACT;
import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.entity.CollectInfoList;
import com.zendatec.cucomic.business.entity.CollectResultInfo;
import com.zendatec.cucomic.business.entity.CollectSearchInfo;
import com.zendatec.cucomic.business.entity.RecordInfo;
import com.zendatec.cucomic.business.entity.WorksInfo;
import com.zendatec.cucomic.business.entity.WorksPropety;
import com.zendatec.cucomic.business.task.CollectListTask;
import com.zendatec.cucomic.business.task.CollectRecordsTask;
import com.zendatec.cucomic.business.task.CollectTask;
import com.zendatec.cucomic.business.task.ComicDetailTask;
import com.zendatec.cucomic.dao.UserDao;
import com.zendatec.cucomic.entity.ComicAndVideoBase;
import com.zendatec.cucomic.entity.UserInfo;
import com.zendatec.cucomic.entity.VideoDetailInfo;
import com.zendatec.cucomic.entity.VideoEpisodeInfo;
import com.zendatec.cucomic.fragment.DetailIntroductFragment;
import com.zendatec.cucomic.fragment.DetailRelatedFragment;
import com.zendatec.cucomic.fragment.DetailSeriesAnimFragment;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.util.DebugLog;
import com.zendatec.cucomic.util.DialogHelper;
import com.zendatec.cucomic.util.FileUtils;
import com.zendatec.cucomic.util.HomeKeyWatcher;
import com.zendatec.cucomic.util.NetworkTypeUtil;
import com.zendatec.cucomic.util.PreferenceHelper;
import com.zendatec.cucomic.util.ShareHelper;
import com.zendatec.cucomic.util.UserOrderFetcher;
import com.zendatec.cucomic.view.AnimationDialog;
import com.zendatec.cucomic.view.TitlePageIndicator;
import com.zendatec.videoview.widget.MediaController;
import com.zendatec.videoview.widget.VideoView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 动画详情activity
 *
 */
public class VideoDetailACT extends BaseACT implements MediaPlayer.OnCompletionListener,
        PlayPageEpisodeListAdapter.EpisodeSelectListener, DetailRelatedFragment.UpdateDetailMsgListener,
        DetailSeriesAnimFragment.SelectSeriesClickListener, MediaController.OnExitBackListener,
        MediaController.ShowEpisodeListListener,
        VideoView.PlaybackPositionProvider, VideoView.ErrorListener, VideoView.PlayAnotherVideoListener,
        VideoView.LoadingListener, VideoView.SurfaceReadyListener, VideoView.PrevNextStateListener,
        VideoView.VideoSizeListener {

    /**
     * Key passed to SimpleFragmentPagerAdapter in initPager together with the three fragments and
     * their titles.
     */
    public static final String VIDEO_DETAIL_ID = "video_detail_id";

    @ViewInject(R.id.iv_detail_image)
    ImageView mivDetailImg;

    /**
     * Type argument for every cacheManager.findByTypeAndWorksId lookup in this class, so reads of
     * the stored play record for this works all use the same type.
     */
    private static final int SOURCE_TYPE = 1;

    public static final String TAG = "VideoDetailACT";

    public static final String BROADCAST_ACTION_REFRESH="com.zendatec.cucomic.act.VideoDetailACT.refresh";

    /** 退出activity时候的传入参数 */
    private String mWorksid;

    /**
     * mRequestCode and mResultCode hold a login result from onActivityResult (2020/2 or 2022/4)
     * until the order lookup has finished. The UI-thread step of that lookup then runs the pending
     * buy or download action and resets both fields to -1, so the action runs once.
     */
    int mRequestCode = -1;

    int mResultCode = -1;

    /**
     * 右边标题上控件
     */
    @ViewInject(R.id.top_backBtn)
    private ImageButton mImTopback;
    @ViewInject(R.id.top_title)
    private TextView mTvTopTitle;
    @ViewInject(R.id.iv_share_icon)
    private ImageView mivShare;
    @ViewInject(R.id.iv_download_icon)
    private ImageView mivDownload;
    @ViewInject(R.id.iv_collect_icon)
    private ImageView mivCollect;
    @ViewInject(R.id.tv_play)
    private TextView mBtnPlay;

    /**
     * 分享
     */
    ShareHelper mShareUtils;

    /**
     * Header image address, set from workpage three with a size segment put into the name. The
     * detail header and the share dialog both use it; it is empty until a detail reply arrives.
     */
    String imageAddress = "";

    /**
     * 页面内容上控件
     */
    @ViewInject(R.id.pageIndicator)
    private TitlePageIndicator mPageIndicator;

    @ViewInject(R.id.pager)
    private ViewPager mPager;

    @ViewInject(R.id.play_btn)
    private ImageButton mibtnPlay;

    /** 选集适配器 */
    VideoDetailDownloadGvAdapter mVideoDetailGvAdapter;

    private View mViewEpisode;

    private ListView mlvEpisodeList;

    @ViewInject(R.id.gv_select_num)
    private GridView mgvSelectNum;

    @ViewInject(R.id.check_all)
    private Button mbtnCheckAll;
    @ViewInject(R.id.delete)
    private Button mbtnOKDownload;
    @ViewInject(R.id.cancel_btn)
    private Button mbtnCancel;
    @ViewInject(R.id.rv_page_num)
    private RecyclerView mrvPageNum;


    /**
     * 页面数据内容
     */
    /** fragment的适配器 */
    private SimpleFragmentPagerAdapter mAdapter;

    /** 播放页面底部播放列表的适配器 */
    private PlayPageEpisodeListAdapter mPlayPageAdapter;

    /** 详情简介 */
    DetailIntroductFragment mDetailIntroductFragment;

    /** 动画系列 */
    DetailSeriesAnimFragment mDetailSeriesFragment;

    /** 动画相关fragment */
    private DetailRelatedFragment mDetailRelatedFragment;

    /**
     * Episodes of the page shown in the download grid; getEpisode replaces it on each page change.
     */
    private ArrayList<VideoEpisodeInfo> mCurrentEpisodesList;

    /**
     * Full episode list from the last detail reply, entry episodes included. Positions from the
     * series fragment, the player's episode list and the no-Wi-Fi dialog all index into this list,
     * not into the non-entry list.
     */
    List<VideoEpisodeInfo> mEpisodesList;

    /**
     * Episode that is playing or was last chosen. It stays null until a play path or a prev/next
     * step sets it, and saving records or the prev/next state depends on it.
     */
    VideoEpisodeInfo mCurrentVideoEpisodeInfo;

    /** 详情 */
    WorksInfo mWorksInfo;

    /** 视频详情 */
    VideoDetailInfo mVideoDetailInfo;

    /** 除去预告视频详情 */
    VideoDetailInfo mNoEntryVideoDetailInfo;

    /**分页列表数据*/
    private ArrayList<String> mPageList;

    /**
     * Adapter for the horizontal row of page labels ("1-40", "41-80", ...) above the download
     * grid; pageNumClickLitener handles taps on it.
     */
    private PageNumTextListAdapter mPageNumAdapter;

    @ViewInject(R.id.btn_click_retry)
    private Button mBtnClickRetry;

    @ViewInject(R.id.bottom_layout)
    private LinearLayout mllBottomLayout;

    @ViewInject(R.id.title_layout)
    LinearLayout mllTitleLayout;

    @ViewInject(R.id.ll_play)
    private LinearLayout mllPlay;

    @ViewInject(R.id.content_layout)
    RelativeLayout mrlContentLayout;

    @ViewInject(R.id.download_layout)
    RelativeLayout mrlDownloadLayout;

    @ViewInject(R.id.play_btn_layout)
    RelativeLayout mrlPlayBtnLayout;

    /**
     * False after a failed request or when no network is found; isShowDetail then swaps the detail
     * view for the error view.
     */
    boolean netState = true;

    /**
     * Set by the player's surfaceReady callback. onResume and onWindowFocusChanged only call
     * start() while it is true.
     */
    private boolean mSurfaceReady = false;

    /**
     * 1 means the work is not collected: normal icon, and a tap sends a collect request. 2 means
     * collected: pressed icon, and a tap sends a cancel request. The detail reply and the three
     * collect replies set it.
     */
    int mCollectTag;

    private boolean isUserLogin = false;

    /**
     * True when the last detail reply held at least one episode; initPlayVideo and initEpisodeView
     * do nothing useful without it.
     */
    boolean isHaveVideo = false;

    /**
     * Episode count of the full list, entry episodes included. The download page labels and page
     * sizes are computed from it.
     */
    int mVideoTotalNum = 0;

    /** 播放器 **/
    @ViewInject(R.id.video_view)
    VideoView mVideoView;

    MediaController mMediaController;

    /**
     * Selected pager tab. Each detail load resets it to 0, PageViewChangeListener updates it, and
     * setCurrentItem falls back to it for an out-of-range index.
     */
    private int mInitPostion = 0;

    /**
     * Start position handed to setVideoUriAtPosition in initToPlay. It is 0 for a freshly chosen
     * episode and the stored mark when resuming from a play record.
     */
    private int miCurrentPlayTime;

    /** 视频的高度 --- 从xml中获取 */
    private int miVideoWidthFromXml;

    /** 播放器加载Layout */
    @ViewInject(R.id.loading_layout)
    LinearLayout mllLoadingLayout;

    /**
     * 1 when no stored play record exists for this works or the lookup failed, 2 when one exists.
     * updateSeriesAndPlayBtn sets it and initPlayVideo reads it.
     */
    private int mPlayTag = 0;

    /** 屏幕的宽和高 */
    private int mScreenWidth = 0;

    private int mScreenHeight = 0;

    private String mImageUrl;

    private int mProductType;

    private int mSourceType;

    private UserDao mUserInfoOperation;

    @ViewInject(R.id.ll_net_error)
    private View mLlNetError;

    @ViewInject(R.id.ll_detail)
    private LinearLayout mLlDetail;


    /**
     * 弹框dialog
     */
    private DialogHelper mDialogUtils;

    /**
     * Loading dialog shown while the detail request runs. Failures, data errors, and the end of
     * the order-state update all dismiss it.
     */
    AnimationDialog mProgressDialog;

    /**
     * Product id of the first episode in the last detail reply, null when that list is empty. It
     * is the key for the collected state in CuComicApplication.stringList and the id sent by
     * collect and cancel requests.
     */
    String mProductId;

    /** 收藏接口调用需要的参数 */
    private String mPhone;

    private String mLinkId;

    /**
     * Single-item list handed to CollectRecordsTask; each collect tap rebuilds it.
     */
    private List<RecordInfo> recordlist;

    private UserInfo userInfo;

    private int mCurrentPage = 0;

    private UserDao operation;

    CollectInfoList collectInfoList;

    /**
     * Works properties from the detail reply. The collect click reads the link id and the first
     * work page image from it, so collecting needs a finished detail reply.
     */
    WorksPropety worksPropety;

    ComicAndVideoBase mComicAndVideoBase;

    /**
     * Maps each non-entry episode's content id to its index in mNoEntryVideoDetailInfo's list,
     * filled on each detail reply. Example: a reply [entry E, A, B] puts A→0 and B→1 and leaves E
     * out. isHasNextVideo, isHasPrevVideo, playAnotherVideo and savePlayRecord look the current
     * episode up here.
     */
    LinkedHashMap<String, Integer> isPreviousOrNextChapter;

    /**
     * Used by checkKeyguard and onWindowFocusChanged to hold playback back while the lock screen
     * restricts input.
     */
    KeyguardManager mKeyguardManager;

    private int worksId;
    /**
     * page is the number of 40-episode download pages and num is the episode count on the last
     * page when it is partly filled, both set by initPageNumAndView. Example: 85 episodes give
     * page 3 and num 5; 80 give page 2 and num 0.
     */
    private int page;
    private int num;

    /**
     * 是否为下载跳转过来
     */
    int preFrom;

    /**
     * True while the player is in landscape full screen. onConfigurationChanged sets it, and back,
     * paid-episode and completion handling check it to return to portrait first.
     */
    private boolean isZoomFlag;

    /**
     * position is 0-based and mUserSelectPage is 1-based, so a tap on the third label selects page
     * 3. The grid is only rebuilt when the page really changes; a second tap on the current page
     * keeps the selection.
     */
    private PageNumTextListAdapter.OnItemClickLitener pageNumClickLitener = new PageNumTextListAdapter.OnItemClickLitener() {
        @Override
        public void onItemClick(View view, int position) {
            if(mUserSelectPage != position+1){
                mUserSelectPage = position+1;
                updateDownloadUIList();
            }
        }
    };

    /**
     * Reads the stored user to decide login state, then takes the works id, title and origin from
     * the intent extras. When the intent has no extras it falls back to the bundle that
     * onSaveInstanceState stored under ICICLE_KEY. It then builds the views and fetches the
     * detail.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUserInfoOperation = new UserDao(this);
        try {
            // Any stored user counts as logged in. A DbException leaves isUserLogin false, so
            // collecting and order lookups behave as for a guest.
            userInfo = mUserInfoOperation.findFirstUser();
            if (null != userInfo) {
                isUserLogin = true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        Bundle extras = getIntent().getExtras();
        if(extras == null){
            if (savedInstanceState != null) {
                DebugLog.getLogPriority(TAG,"从上次保留处获取");
                extras = savedInstanceState.getBundle("ICICLE_KEY");
            }
        }
        if(extras != null){
            mWorksid = extras.getString("worksid");
            mWorkName = extras.getString("resTitle");
            // preFrom 1 opens the download grid once the detail has arrived. preFrom 2 starts
            // playback at once, and back then returns result 1002 and closes.
            preFrom = extras.getInt("preFrom");
            DebugLog.getLogPriority(TAG,"mWorkName="+mWorkName);
        }else{
            DebugLog.getLogPriority(TAG,"信息不足，无法展示界面");
            finish();
        }

        // initView sends the detail request and builds the download adapter with mWorksid, so the
        // extras must be read first.
        initView();
        mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

        DebugLog.getLogPriority(TAG, "onCreate");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Stores the saveState bundle under ICICLE_KEY, which onCreate reads back when the intent
     * carries no extras.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        DebugLog.getLogPriority(TAG, "onSaveInstanceState");
        Bundle bundle = saveState();
        outState.putBundle("ICICLE_KEY", bundle);
    }

    /**
     * 保存上次活动Activity的状态，使用对应的extras中的Key 作为主键
     */
    public Bundle saveState() {
        // The keys match those onCreate reads from the extras, so the same parsing code serves
        // both sources.
        Bundle state = new Bundle();
        state.putString("worksid", mWorksid);
        state.putString("resTitle", mWorkName);
        state.putInt("preFrom", preFrom);
        return state;
    }

    @Override
    public void addCurrentLayout() {
        super.addCurrentLayout();
        setContentView(R.layout.activity_anim_detail);
    }

    /**
     * 初始化view
     */
    private void initView() {
        // stringList holds the collected product ids. It is cleared here and refilled by the
        // collect list request that follows for a logged-in user.
        CuComicApplication.stringList.clear();

        // A logged-in user's phone number is the key for the collect list request; a DbException
        // leaves it empty. The request's reply (100045) refills CuComicApplication.stringList
        // after the clear above.
        if (isUserLogin){
            // 拿到已经登录的用户手机号
            operation = new UserDao(this);
            try {
                mPhone = operation.findFirstUser().getPhone();
            } catch (DbException e) {
                mPhone = "";
                e.printStackTrace();
            }
            // 加载收藏列表
            normalCollectLoadAsy();
        }

        // Grid spacing and margins scale from a 480×840 reference with integer division. Example:
        // on a 1080-wide screen the horizontal spacing is 1080*15/480 = 33 and each side margin is
        // 1080*10/480 = 22.
        mShareUtils = new ShareHelper(this);
        mScreenWidth = AppHelper.getInstance().getScreenWidth();
        mScreenHeight = AppHelper.getInstance().getScreenHeight();
        mgvSelectNum.setFocusable(false);
        RelativeLayout.LayoutParams gridViewparams = (RelativeLayout.LayoutParams) mgvSelectNum.getLayoutParams();
        mgvSelectNum.setHorizontalSpacing(Integer.valueOf(mScreenWidth * 15 / 480));
        mgvSelectNum.setVerticalSpacing(Integer.valueOf(mScreenHeight * 15 / 840));
        gridViewparams.leftMargin = Integer.valueOf(mScreenWidth * 10 / 480);
        gridViewparams.rightMargin = Integer.valueOf(mScreenWidth * 10 / 480);
        mgvSelectNum.setLayoutParams(gridViewparams);

        // The fragments must exist before initPager puts them in the adapter. The activity
        // registers itself for series clicks and for works switches from the related tab.
        mDetailIntroductFragment = new DetailIntroductFragment();
        mDetailSeriesFragment = new DetailSeriesAnimFragment();
        mDetailRelatedFragment = new DetailRelatedFragment();
        mDetailSeriesFragment.setSelectSeriesClickListener(this);
        mDetailRelatedFragment.setUpdateDetailMsgListener(this);

        initPager();

        // These objects are created before initAndUpdateDetailMsg sends the request, because its
        // reply writes into mNoEntryVideoDetailInfo and isPreviousOrNextChapter. The reply arrives
        // later on mHandler, so the download and player setup below are done by then.
        mProgressDialog = AppHelper.getInstance().createLoadingDialog(this);
        mVideoDetailInfo = new VideoDetailInfo();
        mWorksInfo = new WorksInfo();
        mNoEntryVideoDetailInfo = new VideoDetailInfo();
        isPreviousOrNextChapter = new LinkedHashMap<String, Integer>();

        listener();

        initAndUpdateDetailMsg();

        initDownloadUI();

        initPlayViewAndListener();

        // A Home press saves the play record the same way back does, because the activity may
        // never get a back event in that case.
        mHomeWatcher = new HomeKeyWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {

            @Override
            public void onHomePressed() {
                savePlayRecord();
            }

            @Override
            public void onHomeLongPressed() {
                DebugLog.getLogPriority("zss_tag", "onHomeLongPressed");
            }
        });

        mDialogUtils = new DialogHelper();
        // Runs when the no-Wi-Fi dialog is confirmed. An episode pick replays that episode through
        // initPlayVideoSelectEpisode with the dialog's position and zoom flag; otherwise the
        // default play path runs again. noWifiIsTips is already true, so the dialog does not show
        // a second time.
        mDialogUtils.setConfirmListener(new DialogHelper.ConfirmWithArgsListener() {

            @Override
            public void clickOK(int position, boolean isZoom) {
                if (isSelectNumToPlay) {
                    initPlayVideoSelectEpisode(position, isZoom);
                } else {
                    initPlayVideo(isZoom);
                }
            }
        });
    }

    private HomeKeyWatcher mHomeWatcher;

    private void initPlayViewAndListener() {

        // The activity registers itself for every player and controller callback: loading,
        // completion, resume position, errors, prev/next, surface state, and zoom.
        mMediaController = new MediaController(this);
        mMediaController.setOnExitBackBtnListener(this);
        mMediaController.setShowEpisodeListListener(this);
        mVideoView.setOnShowLoadingListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnGetPlayPositionTimeListener(this);
        mVideoView.setOnMediaPlayerOnErrorListener(this);
        mVideoView.setOnPlayAnotherVideoListener(this);
        mVideoView.setOnSurfaceReadyListener(this);
        mVideoView.setOnUpdatePrevAndNextBtnStateListener(this);
        mVideoView.setMediaController(mMediaController);
        mVideoView.setOnVideoViewZoomVideoListener(this);
        mVideoView.setFocusableInTouchMode(true);
        mVideoView.setFocusable(true);
        mVideoView.setEnabled(true);

        // Stores the layout height given in XML. onConfigurationChanged uses it as the portrait
        // height when leaving full screen.
        miVideoWidthFromXml = mVideoView.getLayoutParams().height;
    }

    private void initEpisodeView() {
        // Builds the episode list that the controller shows through showEpisodeView, with the
        // current episode highlighted and scrolled to. It needs mCurrentVideoEpisodeInfo to be
        // set. If its content id is not found, position 0 is selected.
        if (isHaveVideo) {
            mViewEpisode = LayoutInflater.from(this).inflate(R.layout.view_play_page_episodet_layout, null);
            mPlayPageAdapter = new PlayPageEpisodeListAdapter(instance, mEpisodesList, mCurrentVideoEpisodeInfo.getContentid());
            mlvEpisodeList = (ListView) mViewEpisode.findViewById(R.id.lv_episode);
            mlvEpisodeList.setAdapter(mPlayPageAdapter);
            mPlayPageAdapter.setEpisodeSelectListener(this);
            int position = 0;
            for (int i = 0; i < mEpisodesList.size(); i++) {
                VideoEpisodeInfo info = mEpisodesList.get(i);
                if (mCurrentVideoEpisodeInfo.getContentid().equals(info.getContentid())) {
                    position = i;
                    break;
                }
            }
            mlvEpisodeList.setSelection(position);
            mPlayPageAdapter.notifyDataSetInvalidated();
        }
    }

    private void initDownloadUI() {
        // The grid and page-label adapters are bound to empty lists here; updateDownloadUIList
        // fills them once the detail has arrived.
        mllBottomLayout.setVisibility(View.VISIBLE);
        mbtnOKDownload.setText(getString(R.string.ok));

        mCurrentEpisodesList = new ArrayList<VideoEpisodeInfo>();

        mPageList = new ArrayList<>();
        mVideoDetailGvAdapter = new VideoDetailDownloadGvAdapter(this, mCurrentEpisodesList, mWorksid);
        mgvSelectNum.setAdapter(mVideoDetailGvAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mrvPageNum.setLayoutManager(linearLayoutManager);
        mPageNumAdapter = new PageNumTextListAdapter(mPageList,instance);
        mPageNumAdapter.setOnItemClickLitener(pageNumClickLitener);

        mrvPageNum.setAdapter(mPageNumAdapter);

    }

    /**
     * 选中分页 ,更新list和RecyclerView
     * ****/
    private void setOrderAndrPage() {
        // Replaces the grid's list with the selected page and cancels any selection, so checks
        // never carry over between pages. The selection count and the select-all label are then
        // refreshed.
        if (mCurrentEpisodesList != null) {
            mCurrentEpisodesList.clear();
            mCurrentEpisodesList = getEpisode(mUserSelectPage);

            mVideoDetailGvAdapter.setEpisodesList(mCurrentEpisodesList);
            mVideoDetailGvAdapter.cancelSelected();
            performSelectedSizeChange();
        }
    }

    /** 获取分页章节列表 */
    private ArrayList<VideoEpisodeInfo> getEpisode(int pageNo) {
        // Returns the episodes of 1-based page pageNo, 40 per page. The last page of a count with
        // a remainder takes exactly num items; every other page takes up to 40, bounded by the
        // list size. Example: with 85 episodes, page 2 returns indices 40–79 and page 3 returns
        // indices 80–84.
        ArrayList<VideoEpisodeInfo> episodesList = new ArrayList<>();
        List<VideoEpisodeInfo> downloadEpisodesList = mEpisodesList;
        if (page == pageNo && num > 0) {
            for (int i = (pageNo - 1) * 40; i < (pageNo - 1) * 40 + num; i++) {
                episodesList.add(downloadEpisodesList.get(i));
            }
        } else {
            for (int i = (pageNo - 1) * 40; i < pageNo * 40 && i <= (downloadEpisodesList.size() - 1); i++) {
                episodesList.add(downloadEpisodesList.get(i));
            }
        }
        return episodesList;
    }


    public void initAndUpdateDetailMsg() {
        // Runs from initView and again when the related tab switches works. With no network it
        // only shows the error view. Otherwise it reloads the stored play state, shows the dialog,
        // returns to the first tab and asks for the detail.
        mTvTopTitle.setText(R.string.title_anim_detail);

        if (NetworkTypeUtil.getNetworkCode(instance) == -1) {
            netState = false;
            //网络无效
            isShowDetail(netState);
        } else {
            /** 更新系列和播放按钮 */
            updateSeriesAndPlayBtn();
            mProgressDialog.show();
            mInitPostion = 0;
            mPageIndicator.onPageChanged(mInitPostion);
            setCurrentItem(mInitPostion);
            // 发送接口
            sendAsyToObtainDetail();
        }
    }

    /**
     * 作品详情:initialize the page viewpager
     */
    private void initPager() {

        // The fragment order must match the title order. Index 2 is the related tab, which
        // PageViewChangeListener loads when it is selected.
        ArrayList<AbstractFragment> fragList = new ArrayList<AbstractFragment>();

        fragList.add(mDetailIntroductFragment);
        fragList.add(mDetailSeriesFragment);
        fragList.add(mDetailRelatedFragment);

        ArrayList<String> sampleTitles = new ArrayList<String>();
        sampleTitles.add(getString(R.string.detail_desc_title));
        sampleTitles.add(getString(R.string.detail_series_title));
        sampleTitles.add(getString(R.string.detail_related_title));
        mAdapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager(),
                fragList, sampleTitles, VIDEO_DETAIL_ID);
        mPager.setAdapter(mAdapter);
        mPageIndicator.init(mPager, mInitPostion);

        mPageIndicator.setOnPageChangeListener(new PageViewChangeListener());
    }

    boolean isBadIndex(int index) {
        // Out of range means below 0 or at or past the page count. Without an adapter no index
        // counts as bad.
        if (mAdapter != null && (index < 0 || index >= mAdapter.getCount())) {
            return true;
        }
        return false;
    }

    private void setCurrentItem(int index) {
        // An index outside the pages falls back to the stored tab position instead of reaching the
        // pager.
        if (!isBadIndex(index)) {
            mPager.setCurrentItem(index);
        } else {
            mPager.setCurrentItem(mInitPostion);
        }

    }


    /** 初始化pagenum列表和GridView */
    private void initPageNumAndView() {
        /** 初始化分页数量 */
        mPageList.clear();
        // The local variable shadows the mCurrentPage field and holds the number of full pages.
        // Example: 85 episodes give 2 full pages plus num 5, so page is 3 and the labels are
        // "1-40", "41-80", "81-85". With 80 episodes the last label is "41-80". With 0 episodes no
        // labels are added.
        int mCurrentPage = mVideoTotalNum / 40;
        num = mVideoTotalNum % 40;
        if (num > 0) {
            page = mCurrentPage + 1;
        } else {
            page = mCurrentPage;
        }
        String pageNumString = "";
        for (int i = 0; i < page; i++) {
            if (i != page - 1) {
                pageNumString = (i * 40 + 1) + "-" + ((i + 1) * 40);
            } else {
                pageNumString = (i * 40 + 1) + "-" + mVideoTotalNum;
            }
            mPageList.add(pageNumString);
        }
        mPageNumAdapter.notifyDataSetChanged();

    }

    private boolean isInitPageNum = false;
    /**
     * 1-based page shown in the download grid. Closing the grid by cancel or confirm resets it to
     * 1.
     */
    int mUserSelectPage = 1;

    /**
     * Opening the grid shows the page in mUserSelectPage with cleared selections, then refreshes
     * the grid data and the download button state. It is called from the download icon, from page
     * taps, and for preFrom 1 after the detail reply.
     */
    public void updateDownloadUIList() {
        /** 首次进来初始化分页UI */
        if(mPageNumAdapter != null){
            // The page labels are built on the first call after each detail reply, which resets
            // isInitPageNum.
            if(!isInitPageNum){
                initPageNumAndView();
            }
        }
        isInitPageNum = true;
        /** 设置章节和页数 */
        setOrderAndrPage();
        if (mVideoDetailGvAdapter != null) {
            mVideoDetailGvAdapter.updateSeriesData(mCurrentEpisodesList,mWorksid);
            AppHelper.setButtonState(this, mVideoDetailGvAdapter.getSelectedCount(), mbtnOKDownload, getString(R.string.download));
            return;
        }

    }

    private void listener() {
        // Share results: a Sina Weibo success shows its toast through the main Looper; other
        // successes show it directly. A Wechat or Wechat Moments error only gives a toast when the
        // client package is not installed. Errors from other platforms show the failure toast.
        mShareUtils.setCallback(new PlatformActionListener() {
            @Override
            public void onCancel(Platform arg0, int arg1) {
                AppUtils.showToast(instance, getString(R.string.share_cancel));
            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> res) {
                if (action == Platform.ACTION_SHARE) {
                    if (SinaWeibo.NAME.equals(platform.getName())) {
                        // The toast is posted to the main thread's Looper, since this callback may
                        // run on a thread without one.
                        new Handler(Looper.getMainLooper()) {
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
            public void onError(Platform arg0, int arg1, Throwable t) {
                if (Wechat.NAME.equals(arg0.getName()) || WechatMoments.NAME.equals(arg0.getName())) {
                    boolean isAppInstalled = FileUtils.isAppInstalled("com.tencent.mm");
                    if (!isAppInstalled) {
                        new Handler(Looper.getMainLooper()) {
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
        });

        mgvSelectNum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap toggles the tapped cell's check state; the download button and select-all
                // label are then recounted.
                mVideoDetailGvAdapter.changeCheckState(mVideoDetailGvAdapter.getViewHolder(position));
                performSelectedSizeChange();

            }
        });
    }


    final void performSelectedSizeChange() {
        // Everything counts as selected when the selected count is non-zero and equals the
        // non-entry count minus the episodes already downloaded. Example: 40 non-entry, 5
        // downloaded, 35 selected shows "cancel select all"; 34 selected shows "select all".
        AppHelper.setButtonState(this, mVideoDetailGvAdapter.getSelectedCount(),
                mbtnOKDownload, getString(R.string.download));
        if (mVideoDetailGvAdapter.getSelectedCount() != 0 && mVideoDetailGvAdapter.getSelectedCount() == mVideoDetailGvAdapter.getNoEntryCount() - mVideoDetailGvAdapter.hasDownloadCount()) {
            mbtnCheckAll.setText(R.string.cancel_select_all);
        } else {
            mbtnCheckAll.setText(R.string.select_all);
        }
    }


    final void isShowDetail(boolean net) {
        if (net) {
            mLlNetError.setVisibility(View.GONE);
            mLlDetail.setVisibility(View.VISIBLE);
        } else {
            mLlNetError.setVisibility(View.VISIBLE);
            mLlDetail.setVisibility(View.GONE);
        }
    }

    final void setCollectText(int CollectTag) {
        // Only tag 1 shows the normal icon; every other value, 2 included, shows the pressed one.
        if (CollectTag == 1) {
            mivCollect.setImageResource(R.drawable.iv_collect_normal);
        } else {
            mivCollect.setImageResource(R.drawable.iv_collect_pressed);
        }
    }

    /**
     * Handles the retry and error views, collect, download, share, cancel, back, select-all and
     * confirm-download buttons. Retry resends the detail request; collect needs login, network and
     * a finished detail reply.
     */
    @OnClick({R.id.btn_click_retry, R.id.iv_collect_icon,
            R.id.iv_download_icon, R.id.iv_share_icon, R.id.cancel_btn, R.id.top_backBtn,
            R.id.check_all, R.id.delete, 2131493446, R.id.ll_net_error})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_click_retry:
            case R.id.ll_net_error:
                if (NetworkTypeUtil.getNetworkCode(this) == -1) {
                    netState = false;
                    //网络无效
                    isShowDetail(netState);
                } else {
                    mProgressDialog.show();
                    // 发送接口
                    sendAsyToObtainDetail();
                }
                break;
            case R.id.iv_collect_icon:
                if (isUserLogin) {
                    if (NetworkTypeUtil.getNetworkCode(this) == -1) {
                        AppUtils.showToastRes(this, R.string.not_net);
                        return;
                    }
                    if (mWorksInfo == null || mProductId == null) {
                        AppUtils.showToastRes(instance, R.string.collect_fail);
                        return;
                    }
                    // Builds a single record from the first episode of the detail list, with the
                    // current time formatted to the second. The source type is fixed to 1 for
                    // animation.
                    recordlist = new ArrayList<RecordInfo>();
                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    String collectTime = dateFormat.format(new Date());
                    mProductId = mVideoDetailInfo.getVideoEpisodeList().get(0).getProductId();
                    worksId = mVideoDetailInfo.getVideoEpisodeList().get(0).getWorksid();
                    mProductType = mVideoDetailInfo.getVideoEpisodeList().get(0).getProductType();
                    mImageUrl = worksPropety.getData().getWorkpage_One();
                    final RecordInfo recordInfo = new RecordInfo();
                    recordInfo.setProductId(mProductId);
                    recordInfo.setWorksId(worksId);
                    recordInfo.setProductType(mProductType);
                    recordInfo.setName(mWorkName);
                    recordInfo.setCollectTime(collectTime);
                    recordInfo.setImageUrl(mImageUrl);
                    recordInfo.setContentId(mContentId );
                    recordInfo.setSourceType(1); //动画来源固定为1
                    recordlist.add(recordInfo);

                    // Tag 1 sends an add request and puts the id into stringList at once; if the
                    // 100047 reply fails, the handler takes the id out again. Tag 2 takes the id
                    // out and sends a cancel; if the 100046 reply fails, the id goes back in. The
                    // icon only changes when a reply arrives.
                    if (mCollectTag == 1) {
                        try {
                            new CollectRecordsTask(this, mPhone, worksPropety.getLinkid(),
                                    recordlist).execute(new Handler[]{mHandler});
                            CuComicApplication.stringList.add(mProductId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        /** 删除收藏 */
                        CuComicApplication.stringList.remove(mProductId);
                        cancelCollect();
                    }
                    // Tells the collect list screen to refresh; it is sent right after the
                    // request, before its reply arrives.
                    Intent intent = new Intent("com.zendatec.cucomic.fragment.CollectFragment.updateAction");
                    sendBroadcast(intent);
                } else {
                    AppUtils.showToastRes(this, R.string.collect_idel);
                }
                break;
            case R.id.iv_download_icon:
                // Swaps the detail content for the download layout and fills the grid with the
                // selected page.
                mrlContentLayout.setVisibility(View.GONE);
                mrlDownloadLayout.setVisibility(View.VISIBLE);
                updateDownloadUIList();
                break;
            case R.id.iv_share_icon:
                // 分享
                if (NetworkTypeUtil.getNetworkCode(this) == -1) {
                    AppUtils.showToastRes(this, R.string.not_net);
                    return;
                }
                String shareUrl = "http://m.share-site.example/animation/getAnimationInfo?worksid=" + mWorksid;
                // The dialog uses the works title, the header image address and a link built from
                // the works id.
                mShareUtils.showShareDialog(mWorkName, imageAddress, shareUrl);
                break;
            case R.id.cancel_btn:
                // Closing the grid clears the selection and goes back to page 1, so the next
                // opening starts fresh.
                mrlContentLayout.setVisibility(View.VISIBLE);
                mrlDownloadLayout.setVisibility(View.GONE);
                mVideoDetailGvAdapter.cancelSelected();
                performSelectedSizeChange();
                mUserSelectPage = 1;
                break;
            case R.id.top_backBtn:
                // The play record is saved before closing. Opened with preFrom 2, the screen
                // returns result 1002 to its caller.
                savePlayRecord();
                if (preFrom == 2) {
                    setResult(1002);
                }
                finish();
                break;
            case R.id.check_all:
                mVideoDetailGvAdapter.selectedAll();
                performSelectedSizeChange();
                break;
            case R.id.delete:
                // Starts downloads for the checked episodes, then closes the grid with the
                // selection cleared and the page reset to 1.
                mVideoDetailGvAdapter.downloadSelectdTask();
                mrlContentLayout.setVisibility(View.VISIBLE);
                mrlDownloadLayout.setVisibility(View.GONE);
                mVideoDetailGvAdapter.cancelSelected();
                performSelectedSizeChange();
                mUserSelectPage = 1;
                break;
        }
    }

    /**
     * Default play path, used by the play button, auto-play, the no-Wi-Fi confirm and the return
     * from login or purchase. Without network or non-entry episodes it only shows the play button.
     * A free or bought episode plays through initToPlay. For a paid episode, isZoom true just
     * shows the button; isZoom false opens the order page (request 2023) for a logged-in user, or
     * the login page (request 2021) otherwise.
     */
    final void initPlayVideo(boolean isZoom) {
        if (NetworkTypeUtil.getNetworkCode(this) == -1) {
            AppUtils.showToastRes(this, R.string.not_net);
            return;
        } else if (isHaveVideo && mNoEntryVideoDetailInfo.getVideoEpisodeList().size() != 0) {
            // mPlayTag 1 means no play record was found, so playback starts at the first non-entry
            // episode from 0. Otherwise the episode named by the stored record resumes at its
            // saved position. The loop keeps the last episode whose content id matches the record;
            // a record that names no episode of that list starts the first one from 0.
            if (mPlayTag == 1) {
                // 如果缓存是空的话
                miCurrentPlayTime = 0;
                mCurrentVideoEpisodeInfo = mNoEntryVideoDetailInfo.getVideoEpisodeList().get(0);
                updateEpisodeBackGround();
            } else {
                try {
                    mComicAndVideoBase = CuComicApplication.instance.cacheManager.findByTypeAndWorksId(SOURCE_TYPE, mWorksid);

                    String mContentId = mComicAndVideoBase.getContentid();
                    VideoEpisodeInfo info = null;
                    for (int i = 0; i < mNoEntryVideoDetailInfo.getVideoEpisodeList().size(); i++) {
                        info = mNoEntryVideoDetailInfo.getVideoEpisodeList().get(i).getContentid().equals(mContentId) ? mNoEntryVideoDetailInfo.getVideoEpisodeList().get(i) : info;
                    }
                    miCurrentPlayTime = info == null ? 0 : mComicAndVideoBase.getMarkCurrentNum();
                    mCurrentVideoEpisodeInfo = info == null ? mNoEntryVideoDetailInfo.getVideoEpisodeList().get(0) : info;
                } catch (DbException e) {
                    miCurrentPlayTime = 0;
                    mCurrentVideoEpisodeInfo = mNoEntryVideoDetailInfo.getVideoEpisodeList().get(0);
                    e.printStackTrace();
                }

            }

            // The controller's episode list is rebuilt every time so its highlight follows the
            // episode chosen above.
            initEpisodeView();

            // A fee of 0.0 means free; a paid episode plays only after the order lookup has marked
            // it bought.
            if (mCurrentVideoEpisodeInfo.getContent_Fee() == 0.0 || mCurrentVideoEpisodeInfo.isHasBuy()) {
                //有视频文件,则初始化播放，无则显示播放按钮
                initToPlay();
            } else {
                if (isZoom) {
                    // 显示按钮
                    mrlPlayBtnLayout.setVisibility(View.VISIBLE);
                } else {
                    // 显示按钮
                    mrlPlayBtnLayout.setVisibility(View.VISIBLE);
                    // 跳转到付费界面，进行付款
                    if (UserOrderFetcher.hasLoggedInUser(instance)) {
                        AppUtils.openDetailOrder(instance, mCurrentVideoEpisodeInfo.getContent_Fee(), mCurrentVideoEpisodeInfo.getWorksname(), mCurrentVideoEpisodeInfo.getProductId(), null, 2023);
                    } else {
                        //转换登录界面
                        skipToLoginACT();
                    }
                }
            }

        } else {
            // 显示按钮
            mrlPlayBtnLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化播放
     */
    private void initToPlay() {
        //有视频文件,则初始化播放，无则显示播放按钮
        if(mCurrentVideoEpisodeInfo == null || TextUtils.isEmpty(mCurrentVideoEpisodeInfo.getVideo_file())){
            // 显示按钮
            mrlPlayBtnLayout.setVisibility(View.VISIBLE);
        }else if(AppUtils.getNetworkType(instance) == 0 && !noWifiIsTips){
            // initToPlay shows the play button when the episode has no video file. When
            // getNetworkType returns 0, the first attempt shows the no-Wi-Fi dialog instead of
            // playing; its confirm repeats the play request. Otherwise it shows the player and
            // loads the file at miCurrentPlayTime.
            mDialogUtils.showNoWifiDialog(instance, 0, false).show();
            noWifiIsTips = true;
        }else{
            mrlPlayBtnLayout.setVisibility(View.GONE);
            mVideoView.setVisibility(View.VISIBLE);

            if(isCompleteToPlay){
                // After the last episode has finished, replay starts from the beginning instead of
                // the end position.
                mVideoView.seekTo(0L);
            }
            mMediaController.setFileName(mCurrentVideoEpisodeInfo.getWorksname());
            updateEpisodeNum(mCurrentVideoEpisodeInfo.getSn());

            mVideoView.setVideoUriAtPosition(Uri.parse(mCurrentVideoEpisodeInfo.getVideo_file()), miCurrentPlayTime);
        }
    }

    private void skipToLoginACT() {
        // Login result 2 for request 2021 reruns the order lookup with needSkip true, which starts
        // playback again.
        Intent intent = new Intent(instance, LoginACT.class);
        startActivityForResult(intent, 2021);
    }
    /** 从选集点击事件切换视频进行的操作 */
    final void initPlayVideoSelectEpisode(int position, boolean isZoom) {
        // Plays the episode at position in the full list, after an episode pick or a replay.
        // Picking the episode already playing does nothing unless isZoom is true; the replays
        // after login, purchase or the no-Wi-Fi dialog pass true to get past that check. A new
        // pick starts from 0 and saves a record for that episode.
        if (NetworkTypeUtil.getNetworkCode(this) == -1) {
            AppUtils.showToastRes(this, R.string.not_net);
            return;
        } else {
            String currentContentId = "";
            if (mCurrentVideoEpisodeInfo != null) {
                currentContentId = mCurrentVideoEpisodeInfo.getContentid();
            }
            VideoEpisodeInfo info = mEpisodesList.get(position);

            if (currentContentId.equals(info.getContentid()) && !isZoom) {
                return;
            }

            mMediaController.clearEpisodeList();
            // 设置当前播放时间等于0
            miCurrentPlayTime = 0;

            mCurrentVideoEpisodeInfo = info;
            // 更新背景
            updateEpisodeBackGround();

            // The series fragment's grid is redrawn so its highlight follows the new record.
            mDetailSeriesFragment.mVideoDetailGvAdapter.notifyDataSetChanged();

            if (mPlayPageAdapter == null) {
                initEpisodeView();
            }
            if (mCurrentVideoEpisodeInfo.getContent_Fee() == 0.0 || mCurrentVideoEpisodeInfo.isHasBuy()) {
                // The dialog carries position and isZoom, so its confirm replays this same
                // episode.
                if (AppUtils.getNetworkType(instance) == 0 && !noWifiIsTips) {
                    mDialogUtils.showNoWifiDialog(instance, position, isZoom).show();
                    noWifiIsTips = true;
                } else {
                    mrlPlayBtnLayout.setVisibility(View.GONE);
                    // 更新episode显示
                    mPlayPageAdapter.updateEpisodeList(mCurrentVideoEpisodeInfo.getContentid());
                    mlvEpisodeList.setSelection(position);
                    mPlayPageAdapter.notifyDataSetInvalidated();
                    isCompleteToPlay = false;
                    if (null == mCurrentVideoEpisodeInfo || TextUtils.isEmpty(mCurrentVideoEpisodeInfo.getVideo_file())) {
                        // 显示按钮
                        mrlPlayBtnLayout.setVisibility(View.VISIBLE);
                    } else {
                        // 显示加载动画
                        updateEpisodeNum(mCurrentVideoEpisodeInfo.getSn());
                        // The old player is released before the new file is set;
                        // setPreparing(true) and the loading view cover the gap until the file is
                        // prepared.
                        mllLoadingLayout.setVisibility(View.VISIBLE);
                        mVideoView.setVisibility(View.GONE);
                        mVideoView.release(true);
                        mVideoView.setVisibility(View.VISIBLE);
                        mVideoView.setVideoURI(Uri.parse(mCurrentVideoEpisodeInfo.getVideo_file()));
                        mMediaController.setFileName(mCurrentVideoEpisodeInfo.getWorksname());
                        updateEpisodeNum(mCurrentVideoEpisodeInfo.getSn());
                        mVideoView.setPreparing(true);
                        mMediaController.hide();
                    }
                }
            } else {
                // 显示按钮
                mrlPlayBtnLayout.setVisibility(View.VISIBLE);
                // 释放播放器资源
                mVideoView.setVisibility(View.GONE);
                mVideoView.release(true);
                // In full screen a paid episode never opens the order page: the user gets a toast,
                // one for logged-in users and one for guests, and the player returns to portrait.
                if (isZoomFlag) {
                    if (UserOrderFetcher.hasLoggedInUser(instance)) {
                        AppUtils.showToast(instance, getString(R.string.buy_res_tips));
                    } else {
                        AppUtils.showToast(instance, getString(R.string.buy_res_tips1));
                    }
                    switchSmallScreen();
                } else {
                    // 跳转到付费界面，进行付款
                    if (UserOrderFetcher.hasLoggedInUser(instance)) {
                        // Label for the order page from the episode number; for example, sn 3
                        // gives "第3集".
                        String videoName = "第" + mCurrentVideoEpisodeInfo.getSn() + "集";
                        AppUtils.openDetailOrder(instance, mCurrentVideoEpisodeInfo.getContent_Fee(), mCurrentVideoEpisodeInfo.getWorksname(), mCurrentVideoEpisodeInfo.getProductId(), videoName, 2023);
                    } else {
                        //转换登录界面
                        skipToLoginACT();
                    }
                }
            }
        }
    }

    private void sendAsyToObtainDetail() {
        // The reply comes to mHandler as MSG_GET_VIDEO_RES_DETAIL, or as one of the failure
        // messages.
        new ComicDetailTask(this, mWorksid, 1).execute(new Handler[]{mHandler});
    }


    @OnClick(R.id.play_btn)
    private void playBtnClick(View view) {
        // Marks the request as not coming from an episode pick, so a later no-Wi-Fi confirm or
        // login return takes the default path.
        isSelectNumToPlay = false;
        initPlayVideo(false);
    }

    /** 更新系列和播放按钮 */
    final void updateSeriesAndPlayBtn() {
        // Sets mPlayTag from whether a stored play record exists for this works, then passes the
        // works id and that record, or null, to the series fragment. It runs again after a detail
        // reply and after each completed episode so the series view follows the saved record.
        try {
            mComicAndVideoBase = CuComicApplication.instance.cacheManager.findByTypeAndWorksId(SOURCE_TYPE, mWorksid);
            if (mComicAndVideoBase != null) {
                mPlayTag = 2;
            } else {
                mPlayTag = 1;
            }
        } catch (DbException e) {
            mPlayTag = 1;
            e.printStackTrace();
        }
        mDetailSeriesFragment.updateSeriesList(mWorksid, mComicAndVideoBase);
    }

    final void netErrorDispose() {
        // Ends a failed request: closes the dialog if it is showing and shows the network error
        // view.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        netState = false;
        isShowDetail(netState);
    }

    /**
     * handler 主要实现处理线程传递回来的信息更新 UI
     */
    Handler mHandler = new Handler() {
        // Receives every task reply for this screen. Failures show the error view. The detail
        // reply sets the collect state, checks the reply step by step (each failed check closes
        // the dialog and stops), rebuilds the episode data and starts playback or shows the play
        // button. 100045 merges the collected ids, while 100046 and 100047 settle a cancel or add
        // request.
        public void handleMessage(android.os.Message msg) {
            int i = 0;
            switch (msg.what) {
                case BusinessMsg.MSG_CONNECT_FAIL:
                case BusinessMsg.MSG_COMMON_FAIL:
                case BusinessMsg.MSG_OTHER_FAIL:
                    netErrorDispose();
                    break;
                case BusinessMsg.MSG_GET_VIDEO_RES_DETAIL:
                    netState = true;
                    isShowDetail(netState);
                    mVideoDetailInfo = (VideoDetailInfo) msg.obj;

                    // The collect icon is decided before the null checks below, so an empty or
                    // missing reply leaves mProductId null and the icon in the not-collected
                    // state.
                    List<VideoEpisodeInfo> firstList = mVideoDetailInfo != null ? mVideoDetailInfo.getVideoEpisodeList() : null;
                    mProductId = (firstList != null && !firstList.isEmpty()) ? firstList.get(0).getProductId() : null;
                    // The collected state comes from the product ids held in
                    // CuComicApplication.stringList, which the collect list request fills.
                    if (!hasCollected(mProductId)) {
                        mCollectTag = 1;
                    } else {
                        mCollectTag = 2;
                    }

                    setCollectText(mCollectTag);
                    if (mVideoDetailInfo == null) {
                        mProgressDialog.dismiss();
                        AppUtils.showToast(instance, getString(R.string.platform_data_error));
                        return;
                    }

                    worksPropety = mVideoDetailInfo.getWorksPropety();

                    if (worksPropety == null) {
                        mProgressDialog.dismiss();
                        AppUtils.showToast(instance, getString(R.string.platform_data_error));
                        return;
                    }

                    // An offline work closes the screen instead of showing stale data.
                    if (worksPropety.isOffline()) {
                        mProgressDialog.dismiss();
                        AppUtils.showToast(instance, getString(R.string.res_has_offline));
                        finish();
                        return;
                    }

                    if (worksPropety.getData() == null) {
                        mProgressDialog.dismiss();
                        AppUtils.showToast(instance, getString(R.string.platform_data_error));
                        return;
                    }

                    mWorksInfo = worksPropety.getData();
                    // 保存数据
                    mEpisodesList = mVideoDetailInfo.getVideoEpisodeList();

                    if (mEpisodesList == null) {
                        mProgressDialog.dismiss();
                        AppUtils.showToast(instance, getString(R.string.platform_data_error));
                        return;
                    }

                    // Resetting isInitPageNum makes the next opening of the grid rebuild the page
                    // labels for the new count.
                    mVideoTotalNum = mEpisodesList.size();
                    isInitPageNum = false;

                    if (mVideoTotalNum > 0) {
                        isHaveVideo = true;
                    } else {
                        isHaveVideo = false;
                    }

                    // Only non-entry episodes get an index. Example: [entry E, A, B] gives A→0 and
                    // B→1, and the non-entry list holds A and B.
                    int preNum = -1;
                    List<VideoEpisodeInfo> episodesList = new ArrayList<VideoEpisodeInfo>();
                    for (int j = 0; j < mVideoTotalNum; j++) {
                        if (!mEpisodesList.get(j).isEntryEpisode()) {
                            episodesList.add(mEpisodesList.get(j));
                            preNum++;
                            isPreviousOrNextChapter.put(mEpisodesList.get(j).getContentid(), preNum);
                        }
                    }
                    mNoEntryVideoDetailInfo.setVideoEpisodeList(episodesList);
                    mNoEntryVideoDetailInfo.setWorksPropety(worksPropety);
                    //获取用户购买订单
                    updateOrderMsg(false);

                    mDetailIntroductFragment.setDetailContent(mWorksInfo);
                    imageAddress = FileUtils.replaceNameSegment(mWorksInfo.getWorkpage_Three(), "1060X540");
                    mVideoDetailGvAdapter.setWorkNameAndImage(mWorkName, imageAddress, mWorksInfo.getRemark());
                    // A loaded bitmap is saved as the share image. A failed load saves null
                    // instead.
                    ImageLoader.getInstance().displayImage(imageAddress, mivDetailImg, AppHelper.getDefaultImageOptions(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            FileUtils.saveShareImage(null, instance);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            FileUtils.saveShareImage(bitmap, instance);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                    // 设置收藏text
                    setCollectText(mCollectTag);
                    // 更新系列和播放按钮
                    updateSeriesAndPlayBtn();
                    // 初始化播放
                    initPlayOrWaitBtn();

                    // Opened from downloads (1), the screen goes straight to the download grid.
                    // Opened with 2, it hides the play button and starts playback in zoom mode, so
                    // a paid episode only shows the button.
                    if (preFrom == 1) {
                        mrlContentLayout.setVisibility(View.GONE);
                        mrlDownloadLayout.setVisibility(View.VISIBLE);
                        // 更新显示
                        updateDownloadUIList();
                    }

                    if (preFrom == 2) {
                        mrlPlayBtnLayout.setVisibility(View.GONE);
                        mMediaController.setFromDownload(true);
                        initPlayVideo(true);
                    }

                    break;
                case 100045:
                    // Collected product ids are appended to stringList. If the detail reply came
                    // first, the icon is reset from the merged list. If the detail reply comes
                    // later, it reads the list itself.
                    collectInfoList = (CollectInfoList) msg.obj;

                    List<String> list = new ArrayList<>();

                    int size = collectInfoList.getDatalist().size();
                    for (; i < size; i++) {
                        list.add(((CollectSearchInfo) collectInfoList.getDatalist().get(i)).getProductId());
                    }
                    CuComicApplication.stringList.addAll(list);
                    if (mProductId != null) {
                        mCollectTag = hasCollected(mProductId) ? 2 : 1;
                        setCollectText(mCollectTag);
                    }
                    break;
                case 100046:
                    // A successful cancel leaves the id out of stringList. A failed cancel puts it
                    // back and keeps the collected icon.
                    CollectResultInfo collectResultInfoCancel = (CollectResultInfo) msg.obj;
                    if (collectResultInfoCancel.getCode().equals("00000000")) {
                        mCollectTag = 1;
                        AppUtils.showToastRes(VideoDetailACT.this, R.string.collect_cancel);
                    } else {
                        mCollectTag = 2;
                        CuComicApplication.stringList.add(mProductId);
                        AppUtils.showToastRes(VideoDetailACT.this, R.string.cancel_collect_fail);
                    }
                    setCollectText(mCollectTag);
                    break;
                case 100047:
                    // A successful add keeps the id already put into stringList by the click. A
                    // failed add removes it and keeps the normal icon.
                    CollectResultInfo collectResultInfo = (CollectResultInfo) msg.obj;
                    if (collectResultInfo.getCode().equals("00000000")) {
                        mCollectTag = 2;
                        AppUtils.showToastRes(VideoDetailACT.this, R.string.collect_success);
                    } else {
                        mCollectTag = 1;
                        CuComicApplication.stringList.remove(mProductId);
                        AppUtils.showToastRes(VideoDetailACT.this, R.string.collect_fail);
                    }
                    setCollectText(mCollectTag);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Set once the no-Wi-Fi dialog has shown, so it appears at most once for this activity.
     */
    private boolean noWifiIsTips = false;

    private int mContentId;

    /**
     * True when the latest play request came from an episode pick. It decides which path the
     * no-Wi-Fi confirm and the after-login replay take.
     */
    boolean isSelectNumToPlay = false;

    /**
     * Copy of the player's userPaused, taken in onPause, so a video the user had paused stays
     * paused after onResume.
     */
    private boolean isPause = false;

    /**
     * Set by checkKeyguard; while true, onResume leaves the start to onWindowFocusChanged.
     */
    private boolean mWaitKeyguard = false;

    /**
     * Notes whether the keyguard restricts input. onResume calls it before restarting playback;
     * while it does, the restart waits for window focus.
     */
    private void checkKeyguard() {
        mWaitKeyguard = mKeyguardManager.inKeyguardRestrictedInputMode();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Once focus returns and the lock screen no longer restricts input, the postponed start
        // runs, with the same surface and pause checks as onResume.
        if (hasFocus && mWaitKeyguard
                && !mKeyguardManager.inKeyguardRestrictedInputMode()) {
            mWaitKeyguard = false;
            if (mSurfaceReady && !isPause) {
                mVideoView.start();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.getLogPriority(TAG, "onResume");
        // Keeps the screen on while this screen is in front. Home-key watching only runs between
        // onResume and onPause.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mHomeWatcher.startWatch();
        checkKeyguard();
        // Playback resumes only when the surface exists and the user had not paused it before the
        // activity paused. While the lock screen shows, the start waits for focus.
        if (mSurfaceReady && !isPause && !mWaitKeyguard) {
            mVideoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHomeWatcher.stopWatch();
        // userPaused is read before pause() is called, so the pause done here is kept apart from a
        // pause the user chose.
        isPause = mVideoView.userPaused;
        mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released after the superclass step.
        mVideoView.release(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // In full screen, back only returns to portrait, except that preFrom 2 also saves, returns
        // 1002 and closes. In portrait it saves the record, releases the player and lets the
        // superclass handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isZoomFlag) {
                switchSmallScreen();
                if (preFrom == 2) {
                    savePlayRecord();
                    setResult(1002);
                    finish();
                }
            } else {
                savePlayRecord();
                mVideoView.release(true);
                handled = super.onKeyDown(keyCode, event);
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * 根据网络类型决定自动播放或显示播放按钮
     */
    final void initPlayOrWaitBtn() {
        // Type 0 always waits for a tap on the play button. Type 1 also waits when the "WifiPlay"
        // preference, default true, is false. Any other type starts playback at once through
        // initPlayVideo(true).
        if (AppUtils.getNetworkType(instance) == 0) {
            mrlPlayBtnLayout.setVisibility(View.VISIBLE);
        } else if (AppUtils.getNetworkType(instance) == 1 && !PreferenceHelper.getBoolean2(instance, "WifiPlay", true)) {
            // 显示播放按钮
            mrlPlayBtnLayout.setVisibility(View.VISIBLE);
        } else {
            mrlPlayBtnLayout.setVisibility(View.GONE);
            // 自动播放
            initPlayVideo(true);

        }
    }

    /**
     * A next episode exists unless the current episode's index is the last index of the non-entry
     * list. Example: with 3 non-entry episodes, index 2 has none and index 1 has one.
     */
    public boolean isHasNextVideo(VideoEpisodeInfo mCurrentVideoEpisodeInfo, VideoDetailInfo mVideoDetailInfo) {
        boolean hasNextVideo = false;
        if (isPreviousOrNextChapter.get(String.valueOf(mCurrentVideoEpisodeInfo.getContentid())) != mNoEntryVideoDetailInfo.getVideoEpisodeList().size() - 1) {
            hasNextVideo = true;
        }
        return hasNextVideo;
    }

    public boolean isHasPrevVideo(VideoEpisodeInfo mCurrentVideoEpisodeInfo) {
        boolean hasPrevVideo = false;
        // Only the episode at index 0 of the non-entry list has no previous one.
        if (isPreviousOrNextChapter.get(String.valueOf(mCurrentVideoEpisodeInfo.getContentid())) != 0) {
            hasPrevVideo = true;
        }
        return hasPrevVideo;
    }

    public void setEnterFullScreen() {
        // Full screen sets FLAG_FULLSCREEN and lets the window extend past the screen decorations;
        // setExitFullScreen below clears both flags.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    public void setExitFullScreen() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the title and play button, makes the player and loading view fill the
        // screen with the stored width and height swapped, and sets isZoomFlag. Portrait restores
        // the screen width and the XML height and clears the flag.
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                setEnterFullScreen();
                mrlPlayBtnLayout.setVisibility(View.GONE);
                mllTitleLayout.setVisibility(View.GONE);
                RelativeLayout.LayoutParams fullScreenLayoutParams = new RelativeLayout.LayoutParams(AppHelper.getInstance().getScreenHeight(), AppHelper.getInstance().getScreenWidth());
                mVideoView.setLayoutParams(fullScreenLayoutParams);
                mllLoadingLayout.setLayoutParams(fullScreenLayoutParams);
                isZoomFlag = true;
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                setExitFullScreen();
                mllTitleLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams fullScreenLayoutParams2 = new RelativeLayout.LayoutParams(AppHelper.getInstance().getScreenWidth(), miVideoWidthFromXml);
                mVideoView.setLayoutParams(fullScreenLayoutParams2);
                mllLoadingLayout.setLayoutParams(fullScreenLayoutParams2);
                isZoomFlag = false;
                break;
            default:
                break;
        }
    }

    private boolean isCompleteToPlay = false;

    @Override
    public void surfaceReady(boolean isReady) {
        // Stored so resume and focus handling start playback only on an existing surface.
        mSurfaceReady = isReady;
    }

    @Override
    public void showLoading() {
        mllLoadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        mllLoadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void setVideoSize(int jumpScreenStates) {
        // The player asks for 0 to go landscape and 1 to go portrait; any other value is ignored.
        // The actual layout change happens in onConfigurationChanged.
        switch (jumpScreenStates) {
            case 0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 1:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            default:
                break;

        }
    }

    @Override
    public void backTo() {
        savePlayRecord();
        if (preFrom == 2) {
            setResult(1002);
            finish();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mMediaController.setmZoomFlag(false);
        }
    }

    @Override
    public void onShowError(MediaPlayer mMediaPlayer, int what, int extra) {
        // The toast text depends on whether a network is present when the player reports an error.
        if (NetworkTypeUtil.getNetworkCode(this) == -1) {
            AppUtils.showToast(this, "网络错误，请检查网络");
        } else {
            AppUtils.showToast(this, "播放视频发生错误");
        }
    }

    @Override
    public int backPostionTime() {
        int postionTime = 0;
        ComicAndVideoBase comicAndVideoBase = null;
        try {
            comicAndVideoBase = CuComicApplication.instance.cacheManager.findByTypeAndWorksId(SOURCE_TYPE, String.valueOf(mCurrentVideoEpisodeInfo.getWorksid()));

            if (null != comicAndVideoBase &&
                    mCurrentVideoEpisodeInfo.getContentid().equals(comicAndVideoBase.getContentid())) {
                postionTime = comicAndVideoBase.getMarkCurrentNum();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return postionTime;
    }


    @Override
    public void updatePrevAndNextBtnStateListener(View.OnClickListener prevListener, View.OnClickListener nextListener) {
        // A null listener hides or disables that direction; the first and last non-entry episodes
        // therefore lose previous and next respectively.
        prevListener = isHasPrevVideo(mCurrentVideoEpisodeInfo) ? prevListener : null;
        nextListener = isHasNextVideo(mCurrentVideoEpisodeInfo, mNoEntryVideoDetailInfo) ? nextListener : null;
        mMediaController.setNavigationListeners(prevListener, nextListener);
    }

    @Override
    public void playAnotherVideo(boolean isNext) {

        String contentId = mCurrentVideoEpisodeInfo.getContentid();

        int postion = isPreviousOrNextChapter.get(contentId);

        mMediaController.hideEpisodeList();
        mMediaController.clearEpisodeList();

        if (isNext) {
            // 下一个视频
            mCurrentVideoEpisodeInfo = mNoEntryVideoDetailInfo.getVideoEpisodeList().get(postion + 1);
            // 更新 播放列表
            if (mPlayPageAdapter != null) {
                mPlayPageAdapter.updateEpisodeList(mCurrentVideoEpisodeInfo.getContentid());
            }
        } else {
            // 上一个视频
            mCurrentVideoEpisodeInfo = mNoEntryVideoDetailInfo.getVideoEpisodeList().get(postion - 1);
            // 更新 播放列表
            if (mPlayPageAdapter != null) {
                mPlayPageAdapter.updateEpisodeList(mCurrentVideoEpisodeInfo.getContentid());
            }
        }
        if (mCurrentVideoEpisodeInfo != null) {
            if (mCurrentVideoEpisodeInfo.getContent_Fee() == 0.0 || mCurrentVideoEpisodeInfo.isHasBuy()) {
                // 显示加载动画
                mllLoadingLayout.setVisibility(View.VISIBLE);
                mVideoView.setVisibility(View.GONE);
                mVideoView.release(true);
                mVideoView.setVisibility(View.VISIBLE);
                mVideoView.setVideoURI(Uri.parse(mCurrentVideoEpisodeInfo.getVideo_file()));
                mMediaController.setFileName(mCurrentVideoEpisodeInfo.getWorksname());
                updateEpisodeNum(mCurrentVideoEpisodeInfo.getSn());
                mVideoView.setPreparing(true);
                mMediaController.hide();
            } else {
                mrlPlayBtnLayout.setVisibility(View.VISIBLE);
                // 释放播放器资源
                mVideoView.setVisibility(View.GONE);
                mVideoView.release(true);
                if (isZoomFlag) {
                    if (UserOrderFetcher.hasLoggedInUser(instance)) {
                        AppUtils.showToast(instance, getString(R.string.buy_res_tips));
                    } else {
                        AppUtils.showToast(instance, getString(R.string.buy_res_tips1));
                    }
                    switchSmallScreen();
                }
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (isHasNextVideo(mCurrentVideoEpisodeInfo, mNoEntryVideoDetailInfo)) {
            playAnotherVideo(true);
            // 更新背景
            updateEpisodeBackGround();
            // 更新 播放按钮和系列列表
            updateSeriesAndPlayBtn();
        } else {
            mrlPlayBtnLayout.setVisibility(View.VISIBLE);
            mVideoView.setVisibility(View.INVISIBLE);
            isCompleteToPlay = true;
            if (isZoomFlag) {
                mMediaController.hideEpisodeList();
                mMediaController.clearEpisodeList();
                switchSmallScreen();
            }
        }
    }

    public void updateEpisodeBackGround() {
        // Saves the current episode as the play record at position 0; updateSeriesAndPlayBtn reads
        // this record back to mark the series view.
        saveVideoPlayerRecordOperation(mCurrentVideoEpisodeInfo, 0);
    }

    public void switchSmallScreen() {
        // Hides the controls, asks for portrait, and clears the controller's zoom state; the
        // layout switch itself happens in onConfigurationChanged.
        mMediaController.hide();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mMediaController.setmZoomFlag(false);
    }

    public void savePlayRecord() {
        // Leaving in the middle of an episode stores its current position. Otherwise the next
        // non-entry episode is stored at 0 so a later resume starts there. The last episode is
        // stored at 0.
        if (mVideoView.isHalfWayExit()) {
            saveVideoPlayerRecordOperation(mCurrentVideoEpisodeInfo, (int) mMediaController.getPlayPosition());
        } else if (mCurrentVideoEpisodeInfo != null) {
            if (isHasNextVideo(mCurrentVideoEpisodeInfo, mNoEntryVideoDetailInfo)) {
                String contentId = mCurrentVideoEpisodeInfo.getContentid();

                int postion = isPreviousOrNextChapter.get(contentId);

                saveVideoPlayerRecordOperation(mNoEntryVideoDetailInfo.getVideoEpisodeList().get(postion + 1), 0);
            } else {
                saveVideoPlayerRecordOperation(mCurrentVideoEpisodeInfo, 0);
            }
        }
    }

    public void saveVideoPlayerRecordOperation(VideoEpisodeInfo mCurrentVideoEpisodeInfo, int playTime) {

        // Each record holds the works data from the last detail reply, the episode, its number as
        // a string, the play time, content id, product id and fee. Number-format and database
        // errors are only logged, so a failed save never interrupts playback or closing.
        if (mCurrentVideoEpisodeInfo != null) {
            try {
                CuComicApplication.instance.cacheManager.saveVideo(mVideoDetailInfo.getWorksPropety().getData(),
                        mCurrentVideoEpisodeInfo,
                        String.valueOf(mCurrentVideoEpisodeInfo.getSn()),
                        playTime,
                        mCurrentVideoEpisodeInfo.getContentid(),
                        mCurrentVideoEpisodeInfo.getProductId(),
                        mCurrentVideoEpisodeInfo.getContent_Fee(),
                        2);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (DbException e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void updateDetailMsg(String worksId, String workName) {
        mWorksid = worksId;
        mWorkName = workName;
        initAndUpdateDetailMsg();
    }

    @Override
    public View showEpisodeView() {
        // Null until initEpisodeView has run with episodes present.
        return mViewEpisode;
    }

    String mWorkName;

    @Override
    public void selectEpisode(int position) {
        // Episode picks from the controller list and from the series tab take the same path, with
        // isZoom false so a pick of the playing episode is ignored.
        isSelectNumToPlay = true;
        initPlayVideoSelectEpisode(position, false);
    }

    @Override
    public void seriesClick(int position) {
        isSelectNumToPlay = true;
        initPlayVideoSelectEpisode(position, false);
    }

    //判断用户是否有对应的订单
    public void updateOrderMsg(final boolean needSkip) {
        // For a logged-in user whose order records are ready, a background thread marks bought
        // episodes in both lists. The main thread then pushes the lists into the series fragment
        // and download grid, runs a pending buy or download action, replays when needSkip is set,
        // and closes the dialog. With records not ready, the orders are fetched first. A guest
        // gets the lists pushed directly.
        if (UserOrderFetcher.hasLoggedInUser(instance)) {
            if (CuComicApplication.instance.isRecordsReady()) {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        for (VideoEpisodeInfo model : mEpisodesList) {
                            if (UserOrderFetcher.hasValidOrder(model.getProductId())) {
                                model.setHasBuy(true);
                            }
                        }
                        List<VideoEpisodeInfo> videoEpisodeList = mNoEntryVideoDetailInfo.getVideoEpisodeList();
                        for (VideoEpisodeInfo model : videoEpisodeList) {
                            if (UserOrderFetcher.hasValidOrder(model.getProductId())) {
                                model.setHasBuy(true);
                            }
                        }
                        mNoEntryVideoDetailInfo.setVideoEpisodeList(videoEpisodeList);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mVideoDetailInfo.setVideoEpisodeList(mEpisodesList);
                                //添加系列
                                mDetailSeriesFragment.setSeriesMsg(mVideoDetailInfo, mComicAndVideoBase);
                                mVideoDetailGvAdapter.setEpisodesList(mEpisodesList);
                                // Each pending action runs once: after a 2020 login the buy page
                                // opens, and after a 2022 login the paid download info is shown.
                                // Both fields are reset first.
                                if (mRequestCode == 2020 && mResultCode == 2) {
                                    mRequestCode = -1;
                                    mResultCode = -1;
                                    mVideoDetailGvAdapter.skipToBuyACT(false);
                                }
                                if (mRequestCode == 2022 && mResultCode == 4) {
                                    mRequestCode = -1;
                                    mResultCode = -1;
                                    mVideoDetailGvAdapter.downloadFeeInfo();
                                }
                                // After login or purchase the play request is repeated. The
                                // default path reruns initPlayVideo. An episode pick finds the
                                // current episode in the full list and replays it with isZoom
                                // true, so the same-episode check does not skip it.
                                if (needSkip) {
                                    if (!isSelectNumToPlay) {
                                        initPlayVideo(false);
                                    } else {
                                        for (int i = 0; i < mEpisodesList.size(); i++) {
                                            VideoEpisodeInfo info = mEpisodesList.get(i);
                                            if (!TextUtils.isEmpty(mCurrentVideoEpisodeInfo.getContentid()) && !TextUtils.isEmpty(info.getContentid())) {
                                                if (mCurrentVideoEpisodeInfo.getContentid().equals(info.getContentid())) {
                                                    initPlayVideoSelectEpisode(i, true);
                                                }
                                            }
                                        }
                                    }
                                }

                                if (mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                            }
                        });
                    }
                }.start();
            } else {
                getUserOrder(needSkip);
            }
        } else {
            mVideoDetailInfo.setVideoEpisodeList(mEpisodesList);
            mDetailSeriesFragment.setSeriesMsg(mVideoDetailInfo, mComicAndVideoBase);
            mVideoDetailGvAdapter.setEpisodesList(mEpisodesList);
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    private void getUserOrder(final boolean needSkip) {
        // Fetches the user's orders, then runs the same marking and UI step as updateOrderMsg.
        // Only the full episode list is marked here.
        UserOrderFetcher mUserOrderFetcher = new UserOrderFetcher(instance);
        mUserOrderFetcher.setListener(new UserOrderFetcher.UserOrderListener() {
            @Override
            public void getUserOrderComplete() {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        for (VideoEpisodeInfo model : mEpisodesList) {
                            if (UserOrderFetcher.hasValidOrder(model.getProductId())) {
                                model.setHasBuy(true);
                            }
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mVideoDetailInfo.setVideoEpisodeList(mEpisodesList);
                                //添加系列
                                mDetailSeriesFragment.setSeriesMsg(mVideoDetailInfo, mComicAndVideoBase);
                                mVideoDetailGvAdapter.setEpisodesList(mEpisodesList);
                                if (mRequestCode == 2020 && mResultCode == 2) {
                                    mRequestCode = -1;
                                    mResultCode = -1;
                                    mVideoDetailGvAdapter.skipToBuyACT(false);
                                }
                                if (mRequestCode == 2022 && mResultCode == 4) {
                                    mRequestCode = -1;
                                    mResultCode = -1;
                                    mVideoDetailGvAdapter.downloadFeeInfo();
                                }
                                if (needSkip) {
                                    if (!isSelectNumToPlay) {
                                        initPlayVideo(false);
                                    } else {
                                        for (int i = 0; i < mEpisodesList.size(); i++) {
                                            VideoEpisodeInfo info = mEpisodesList.get(i);
                                            if (!TextUtils.isEmpty(mCurrentVideoEpisodeInfo.getContentid()) && !TextUtils.isEmpty(info.getContentid())) {
                                                if (mCurrentVideoEpisodeInfo.getContentid().equals(info.getContentid())) {
                                                    initPlayVideoSelectEpisode(i, true);
                                                }
                                            }
                                        }
                                    }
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
        mUserOrderFetcher.fetchOrders();
    }

    public void updateEpisodeNum(int sn) {
        // Shows the episode number in the player controls.
        mMediaController.setFileEpisodeNum(String.valueOf(sn));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.getLogPriority("zss_tag", "reqCode = " + requestCode + "---resultCode = " + resultCode);
        //1 弹登录界面解锁，更新场景
        if (requestCode == 2020 && resultCode == 2) {
            mRequestCode = 2020;
            mResultCode = 2;
            updateOrderMsg(false);
        } else if (requestCode == 2021 && resultCode == 2) {
            //2 弹登录界面播放按钮进去，更新场景
            updateOrderMsg(true);
        } else if (requestCode == 2022 && resultCode == 4) {
            //3 弹登登录界面下载按钮进去，更新场景
            mRequestCode = 2022;
            mResultCode = 4;
            updateOrderMsg(false);
        } else if (requestCode == 2023 && resultCode == 4) {
            //4 购买之后的更新场景
            updateOrderMsg(true);
        }
    }

    private class PageViewChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Selecting the related tab (index 2) passes it the work type, the number 1 and the
            // works id, then loads its list. An exception from the first call is only logged, and
            // the list is still requested.
            mInitPostion = arg0;
            if (mInitPostion == 2) {
                try {
                    mDetailRelatedFragment.setWorkTypes(mWorksInfo.getWork_Type(), 1, mWorksid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mDetailRelatedFragment.getRelatedLists();
            }
        }
    }

    public void cancelCollect() {
        // Cancel request for the current product; the reply arrives as 100046.
        new CollectTask(this, mPhone, mLinkId, mProductId, false).execute(new Handler[]{mHandler});
    }

    public boolean hasCollected(String productId) {
        // Collected means the product id is in the shared stringList, which the collect list reply
        // and the collect clicks keep up to date.
        return CuComicApplication.stringList.contains(productId);
    }

    public void normalCollectLoadAsy() {
        // Requests the user's collect list for page mCurrentPage, which stays 0 in this class; the
        // reply arrives as 100045.
        new CollectListTask(this, mPhone, mLinkId, 99, mCurrentPage).execute(new Handler[]{mHandler});
    }


}
