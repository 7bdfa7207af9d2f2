/*
 * Shows a comic's chapter picker: a strip of page ranges above a grid of chapters, 40 per page,
 * and opens the reader for a tapped chapter. Paging works as in the anime picker: setSeriesMsg
 * loads the chapters, initPageNumAndView labels the pages, and setOrderAndrPage puts the chosen
 * page's slice into mCurrentEpisodesList for the grid. A tap records the chapter's position within
 * that slice and calls seriesItemClick. seriesItemClick may first show a one-time mobile-data
 * dialog whose confirm button calls it again. It then opens the reader for free or bought
 * chapters, opens the order screen for logged-in users, or opens the login screen.
 */
package com.zendatec.cucomic.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.act.ComicReaderVerticalSlidingACT;
import com.zendatec.cucomic.act.LoginACT;
import com.zendatec.cucomic.adapter.ComicDetailGvAdapter;
import com.zendatec.cucomic.adapter.PageNumTextListAdapter;
import com.zendatec.cucomic.base.AbstractFragment;
import com.zendatec.cucomic.entity.ComicAndVideoBase;
import com.zendatec.cucomic.entity.ComicDetailEpisodeInfo;
import com.zendatec.cucomic.entity.ComicDetailInfo;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.util.DialogHelper;
import com.zendatec.cucomic.util.NetworkTypeUtil;
import com.zendatec.cucomic.util.UserOrderFetcher;
import com.zendatec.cucomic.view.SGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 差漫画漫画--阅读页--选集
 */
public class DetailSeriesComicFragment extends AbstractFragment {

    @ViewInject(R.id.rv_page_num)
    private RecyclerView mrvPageNum;
    @ViewInject(R.id.gv_select_num)
    private SGridView mgvSelectNum;
    @ViewInject(R.id.ll_select_num)
    private LinearLayout mLlSelectNum;

    /**
     * Screen size in pixels, read once in initView to scale grid spacing and margins.
     */
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;

    private ComicAndVideoBase mComicAndVideoBase;
    private String mWorksid;
    private int mComicTotalNum = 0;

    /**
     * Full chapter list, taken by reference from the ComicDetailInfo in setSeriesMsg.
     */
    private List<ComicDetailEpisodeInfo> mEpisodesList;
    private ArrayList<String> mPageList;


    /**
     * One-based page index set by the page strip; it stays unchanged when setSeriesMsg loads a new
     * list.
     */
    int mUserSelectPage = 1;
    /**
     * Page count and the size of the last partial page; both are written by initPageNumAndView and
     * read by getEpisode.
     */
    private int page;
    private int num;

    /**
     * Chapters on the current page; the grid's positions index this list directly.
     */
    ArrayList<ComicDetailEpisodeInfo> mCurrentEpisodesList;

    /**
     * Reading position handed to the reader, recomputed by skipToReading on each launch.
     */
    private int mCurrentPage = 0;

    private PageNumTextListAdapter mPageNumAdapter;

    private ComicDetailGvAdapter mComicDetailGvAdapter;

    private ComicDetailInfo mComicDetailInfo;

    /**
     * Created in onActivityCreated; seriesItemClick uses it to build the mobile-data dialog, so no
     * tap can be handled before then.
     */
    private DialogHelper mDialogUtils;

    @Override
    protected View initView(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.fragment_detail_series, null);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData runs here only when the inherited inited flag is set.
        if (inited) {
            initData(savedInstanceState);
        }

        mDialogUtils = new DialogHelper();
        // Confirming the dialog runs seriesItemClick again. Because noWifiIsTips is already true
        // by then, the second call goes on to open the chapter.
        mDialogUtils.setConfirmListener(new DialogHelper.ConfirmWithArgsListener() {
            @Override
            public void clickOK(int which, boolean arg) {
                seriesItemClick();
            }
        });

    }

    @Override
    protected void initView(View view) {
        mScreenWidth = AppHelper.getInstance().getScreenWidth();
        mScreenHeight = AppHelper.getInstance().getScreenHeight();

        mgvSelectNum.setFocusable(false); // 去掉焦点
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Spacing scales against a 480x840 base: a 1080x1920 screen gets 33 px between columns and
        // 34 px between rows, with integer division dropping the fraction.
        mgvSelectNum.setHorizontalSpacing(mScreenWidth * 15 / 480);
        mgvSelectNum.setVerticalSpacing(mScreenHeight * 15 / 840);
        params.leftMargin = mScreenWidth * 10 / 480;
        params.rightMargin = mScreenWidth * 10 / 480;
        mgvSelectNum.setLayoutParams(params);

        mgvSelectNum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A network code of -1 shows the no-network toast and drops the tap.
                if (NetworkTypeUtil.getNetworkCode(getActivity()) == -1) {
                    AppUtils.showToastRes(getActivity(), R.string.not_net);
                    return;
                }
                // 如果当前剧集为制作中，点击无效
                if (!mCurrentEpisodesList.get(position).isEntryEpisode()) {
                    currentComicEpisodeInfo = mCurrentEpisodesList.get(position);
                    mCurrentPosition = position;
                    seriesItemClick();

                }
            }
        });

    }

    /**
     * Public flag that makes the mobile-data dialog appear at most once for this fragment, unless
     * something outside resets it.
     */
    public boolean noWifiIsTips = false;

    /**
     * On a mobile-data connection the first call only shows the dialog and sets the flag. Every
     * other call reloads the chapter from mCurrentPosition in the current slice. A chapter with a
     * fee of 0 or one already bought opens in the reader. Otherwise a logged-in user goes to the
     * order screen, with the fee, name, product id and a "第N话" label, and anyone else goes to
     * login.
     */
    public void seriesItemClick() {
        if (AppUtils.getNetworkType(getActivity()) == ConnectivityManager.TYPE_MOBILE
                && !noWifiIsTips) {
            Dialog dialog = mDialogUtils.showNoWifiDialog(getActivity(), 0, false);
            dialog.show();
            noWifiIsTips = true;
        } else {
            currentComicEpisodeInfo = mCurrentEpisodesList.get(mCurrentPosition);
            if (currentComicEpisodeInfo != null) {

                if (currentComicEpisodeInfo.getContent_Fee() == 0.0f || currentComicEpisodeInfo.isHasBuy()) {
                    skipToReading(currentComicEpisodeInfo);
                } else {
                    if (UserOrderFetcher.hasLoggedInUser(getActivity())) {
                        String buyInfo = "第" + currentComicEpisodeInfo.getContentnum() + "话";
                        // Passes the request code 2023 as it is; the code that handles the result
                        // is not in this fragment.
                        AppUtils.openDetailOrder(getActivity(), currentComicEpisodeInfo.getContent_Fee(),
                                currentComicEpisodeInfo.getWorksname(), currentComicEpisodeInfo.getProductId(),
                                buyInfo, 2023);
                    } else {
                        skipToLoginACT();
                    }

                }
            }
        }
    }

    private void skipToLoginACT() {
        Intent intent = new Intent(getActivity(), LoginACT.class);
        // The request goes through the host activity, so the login result (code 2021) reaches that
        // activity's onActivityResult and not this fragment's.
        getActivity().startActivityForResult(intent, 2021);
    }

    ComicDetailEpisodeInfo currentComicEpisodeInfo;
    int mCurrentPosition = 0;

    /**
     * Sends the chapter's title, number, ids and fee to the vertical reader, together with the
     * whole ComicDetailInfo as a Serializable.
     */
    private void skipToReading(ComicDetailEpisodeInfo currentComicEpisodeInfo) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ComicReaderVerticalSlidingACT.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", currentComicEpisodeInfo.getWorksname());
        bundle.putString("episode_num", currentComicEpisodeInfo.getContentnum());
        bundle.putSerializable("ComicDetailInfo", mComicDetailInfo);
        if (mComicAndVideoBase != null) {
            // The reader resumes at the bookmarked page only when this chapter is the one recorded
            // in mComicAndVideoBase. Any other chapter, or no record at all, starts at page 0.
            if (currentComicEpisodeInfo.getContentid().equals(mComicAndVideoBase.getContentid())) {
                mCurrentPage = mComicAndVideoBase.getMarkCurrentNum();
            } else {
                mCurrentPage = 0;
            }
        } else {
            mCurrentPage = 0;
        }
        bundle.putInt("current_page", mCurrentPage);
        bundle.putString("content_id", currentComicEpisodeInfo.getContentid());
        bundle.putFloat("contentFee", currentComicEpisodeInfo.getContent_Fee());
        bundle.putString("productId", currentComicEpisodeInfo.getProductId());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The null guards keep a chapter list that setSeriesMsg may have stored before initData
        // ran.
        if (mEpisodesList == null) {
            mEpisodesList = new ArrayList<ComicDetailEpisodeInfo>();
        }

        if (mCurrentEpisodesList == null) {
            mCurrentEpisodesList = new ArrayList<ComicDetailEpisodeInfo>();
        }

        if (mPageList == null) {
            mPageList = new ArrayList<String>();
        }

        mComicDetailGvAdapter = new ComicDetailGvAdapter(getActivity(), mCurrentEpisodesList, mWorksid);
        mgvSelectNum.setAdapter(mComicDetailGvAdapter);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mrvPageNum.setLayoutManager(mLayoutManager);

        mPageNumAdapter = new PageNumTextListAdapter(mPageList, getActivity());
        mPageNumAdapter.setOnItemClickLitener(pageNumClickLitener);
        mrvPageNum.setAdapter(mPageNumAdapter);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void release() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-pages on each resume, which applies chapter data that arrived before the adapters
        // existed.
        updateSeriesList(mWorksid, mComicAndVideoBase);
    }

    private PageNumTextListAdapter.OnItemClickLitener pageNumClickLitener = new PageNumTextListAdapter.OnItemClickLitener() {
        @Override
        public void onItemClick(View view, int position) {
            // The strip reports a zero-based position; the page index is one-based.
            mUserSelectPage = position + 1;
            setOrderAndrPage();
        }
    };

    private void initPageNumAndView() {
        // The guards make this method create its list and adapter when they are missing. An
        // adapter created here is not attached to mrvPageNum.
        if (mPageList == null) {
            mPageList = new ArrayList<String>();
        }

        if (mPageNumAdapter == null) {
            mPageNumAdapter = new PageNumTextListAdapter(mPageList, getActivity());
        }

        mPageList.clear();
        // 95 chapters give page = 2 and num = 15, so page becomes 3 and the labels are "1-40",
        // "41-80", "81-95". Exactly 40 gives a single "1-40", and 0 gives no labels.
        page = mComicTotalNum / 40;
        num = mComicTotalNum % 40;
        if (num > 0) {
            page += 1;
        }
        for (int i = 0; i < page; i++) {
            String pageString;
            if (i != page - 1) {
                pageString = (i * 40 + 1) + "-" + (40 * (i + 1));
            } else {
                pageString = (i * 40 + 1) + "-" + mComicTotalNum;
            }
            mPageList.add(pageString);
        }
        mPageNumAdapter.notifyDataSetChanged();
    }

    /**
     * Requires initData to have run, since a non-null mCurrentEpisodesList means
     * mComicDetailGvAdapter exists. The old slice is cleared, then replaced by getEpisode's new
     * list.
     */
    final void setOrderAndrPage() {

        if (mCurrentEpisodesList != null) {
            mCurrentEpisodesList.clear();
            mCurrentEpisodesList = getEpisode(mUserSelectPage);
            mComicDetailGvAdapter.setEpisodesList(mCurrentEpisodesList);
        }

    }

    /**
     * On the last page of a list with a partial page it copies exactly num chapters. Any other
     * page copies up to 40 and stops at the end of the list. With 95 chapters, page 3 copies
     * indexes 80 to 94 and page 1 copies 0 to 39. An empty list yields nothing.
     */
    private ArrayList<ComicDetailEpisodeInfo> getEpisode(int currentPage) {
        ArrayList<ComicDetailEpisodeInfo> episodes = new ArrayList<ComicDetailEpisodeInfo>();
        List<ComicDetailEpisodeInfo> mDataList = mEpisodesList;
        if (page == currentPage && num > 0) {
            for (int i = (currentPage - 1) * 40; i < (currentPage - 1) * 40 + num; i++) {
                episodes.add(mDataList.get(i));
            }
        } else {
            for (int i = (currentPage - 1) * 40; (i < (currentPage * 40))
                    && (i <= mDataList.size() - 1); i++) {
                episodes.add(mDataList.get(i));
            }

        }
        return episodes;

    }

    /**
     * 界面切换刷新选集数据
     *
     * @param mWorksid
     * @param mComicAndVideoBase
     */
    public void updateSeriesList(String mWorksid, ComicAndVideoBase mComicAndVideoBase) {
        // Stores the works id and record, rebuilds the labels only once the page adapter exists,
        // and hands the new slice and works id to the grid adapter.
        this.mComicAndVideoBase = mComicAndVideoBase;
        this.mWorksid = mWorksid;
        if (mPageNumAdapter != null) {
            initPageNumAndView();
        }
        setOrderAndrPage();
        if (mComicDetailGvAdapter != null) {
            mComicDetailGvAdapter.updateSeriesData(mCurrentEpisodesList, this.mWorksid);
            mComicDetailGvAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads and counts the chapter list and keeps the ComicDetailInfo so skipToReading can pass it
     * on. Paging runs here only if initData has already created the page adapter.
     */
    public void setSeriesMsg(ComicDetailInfo mComicDetailInfo, ComicAndVideoBase mComicAndVideoBase) {
        this.mComicDetailInfo = mComicDetailInfo;
        this.mComicAndVideoBase = mComicAndVideoBase;
        mEpisodesList = this.mComicDetailInfo.getComicDetailEpisodeList();
        mComicTotalNum = mEpisodesList.size();
        if (mPageNumAdapter != null) {
            initPageNumAndView();
            setOrderAndrPage();
        }
    }

}
