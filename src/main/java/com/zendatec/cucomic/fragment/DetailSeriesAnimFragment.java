/*
 * Shows an anime title's episode picker: a horizontal strip of page-range labels above a grid of
 * episode cells, 40 episodes per page. setSeriesMsg takes the full episode list,
 * initPageNumAndView builds the range labels, and setOrderAndrPage uses getEpisode to cut the page
 * held in mUserSelectPage out of that list and hands it to the grid adapter. The adapters exist
 * only after initData, so data set earlier is paged by updateSeriesList when onResume runs. A tap
 * on a grid cell becomes a zero-based index into the full list and goes to the registered
 * SelectSeriesClickListener.
 */
package com.zendatec.cucomic.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.adapter.PageNumTextListAdapter;
import com.zendatec.cucomic.adapter.VideoDetailGvAdapter;
import com.zendatec.cucomic.base.AbstractFragment;
import com.zendatec.cucomic.entity.ComicAndVideoBase;
import com.zendatec.cucomic.entity.VideoDetailInfo;
import com.zendatec.cucomic.entity.VideoEpisodeInfo;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.util.NetworkTypeUtil;
import com.zendatec.cucomic.view.SGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 差动画--视频详情页--选集
 */
public class DetailSeriesAnimFragment extends AbstractFragment {

    @ViewInject(R.id.rv_page_num)
    private RecyclerView mrvPageNum;
    @ViewInject(R.id.gv_select_num)
    private SGridView mgvSelectNum;
    @ViewInject(R.id.ll_select_num)
    private LinearLayout mLlSelectNum;

    /**
     * Screen size in pixels, read once in initView and used only to scale the grid's spacing and
     * margins.
     */
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;

    private VideoDetailInfo mVideoDetailInfo;

    private ComicAndVideoBase mComicAndVideoBase;
    private String mWorksid;
    private int mComicTotalNum = 0;

    /**
     * Full episode list; setSeriesMsg replaces it with the list held by the VideoDetailInfo rather
     * than copying it.
     */
    List<VideoEpisodeInfo> mEpisodesList;
    private ArrayList<String> mPageList;

    /**
     * One-based index of the page chosen in the page strip. It is kept when a new episode list
     * arrives, so it is not reset to 1.
     */
    int mUserSelectPage = 1;
    /**
     * Page count and the size of the last partial page, written only by initPageNumAndView and
     * read by getEpisode, so the slice matches the current list only after the labels are rebuilt.
     */
    private int page;
    private int num;

    /**
     * The slice shown in the grid; setOrderAndrPage replaces it with a new list on each page
     * change.
     */
    private ArrayList<VideoEpisodeInfo> mCurrentEpisodesList;
    public VideoDetailGvAdapter mVideoDetailGvAdapter;

    private int mCurrentPage = 0;

    private PageNumTextListAdapter mPageNumAdapter;

    @Override
    protected View initView(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.fragment_detail_series, null);
        return root;
    }

    @Override
    protected void initView(View view) {
        mScreenWidth = AppHelper.getInstance().getScreenWidth();
        mScreenHeight = AppHelper.getInstance().getScreenHeight();

        mgvSelectNum.setFocusable(false); // 去掉焦点
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Spacing scales with the screen against a 480x840 base, so a 1080x1920 screen gets
        // 1080*15/480 = 33 px horizontally and 1920*15/840 = 34 px vertically, with integer
        // division dropping the fraction.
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
                if (!mEpisodesList.get((mUserSelectPage - 1) * 40 + position).isEntryEpisode()) {
                    if (mListener != null) {
                        mListener.seriesClick((mUserSelectPage - 1) * 40 + position);
                    }

                }

            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The null guards keep a list that setSeriesMsg may have stored before initData ran.
        if (mEpisodesList == null) {
            mEpisodesList = new ArrayList<VideoEpisodeInfo>();
        }

        if (mCurrentEpisodesList == null) {
            mCurrentEpisodesList = new ArrayList<VideoEpisodeInfo>();
        }

        if (mPageList == null) {
            mPageList = new ArrayList<String>();
        }

        mVideoDetailGvAdapter = new VideoDetailGvAdapter(getActivity(), mCurrentEpisodesList, mWorksid);
        mgvSelectNum.setAdapter(mVideoDetailGvAdapter);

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
        // Rebuilds the labels and the slice on each resume, which applies episode data that
        // arrived before the adapters existed.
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

    /**
     * Each label covers up to 40 episodes and the last one ends at the total: 95 episodes give
     * page = 2 and num = 15, so page becomes 3 and the labels are "1-40", "41-80", "81-95".
     * Exactly 80 gives "1-40" and "41-80", and 0 gives no labels.
     */
    private void initPageNumAndView() {
        mPageList.clear();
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
     * Runs only after initData has created mCurrentEpisodesList, so the grid adapter it calls also
     * exists by then. The old slice is cleared before a fresh list from getEpisode is passed to
     * the adapter.
     */
    final void setOrderAndrPage() {

        if (mCurrentEpisodesList != null) {
            mCurrentEpisodesList.clear();
            mCurrentEpisodesList = getEpisode(mUserSelectPage);
            mVideoDetailGvAdapter.setEpisodesList(mCurrentEpisodesList);
        }

    }

    /**
     * For the last page of a list with a partial page it copies exactly num items. For any other
     * page it copies up to 40, stopping at the end of the list. With 95 episodes, page 3 copies
     * indexes 80 to 94. With an empty list, page 1 copies nothing because the bound size()-1 is
     * -1.
     */
    private ArrayList<VideoEpisodeInfo> getEpisode(int currentPage) {
        ArrayList<VideoEpisodeInfo> episodes = new ArrayList<VideoEpisodeInfo>();
        List<VideoEpisodeInfo> mDataList = mEpisodesList;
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
        // The page strip is rebuilt only once initData has created its adapter. The grid adapter
        // then receives the new slice and the works id.
        this.mComicAndVideoBase = mComicAndVideoBase;
        this.mWorksid = mWorksid;
        if (mPageNumAdapter != null) {
            initPageNumAndView();
        }
        setOrderAndrPage();
        if (mVideoDetailGvAdapter != null) {
            mVideoDetailGvAdapter.updateSeriesData(mCurrentEpisodesList, this.mWorksid);
            mVideoDetailGvAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the episode list from the VideoDetailInfo and counts it. Paging runs here only if the
     * views are already set up; otherwise onResume applies it through updateSeriesList.
     */
    public void setSeriesMsg(VideoDetailInfo mVideoDetailInfo,
                             ComicAndVideoBase mComicAndVideoBase) {
        this.mVideoDetailInfo = mVideoDetailInfo;
        this.mComicAndVideoBase = mComicAndVideoBase;
        mEpisodesList = this.mVideoDetailInfo.getVideoEpisodeList();
        mComicTotalNum = mEpisodesList.size();
        if (mPageNumAdapter != null) {
            initPageNumAndView();
            setOrderAndrPage();
        }
    }

    // 接口
    SelectSeriesClickListener mListener;

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    public void setSelectSeriesClickListener(SelectSeriesClickListener listener) {
        mListener = listener;
    }

    public interface SelectSeriesClickListener {
        /**
         * ps: is 表示此条剧集从0开始
         */
        void seriesClick(int is);
    }
}
