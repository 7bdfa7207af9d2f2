/*
 * Renders a work's episodes as a four-column grid of number buttons for the detail page. Entry
 * episodes are disabled, and each other episode is marked free, bought or unmarked. For each
 * non-entry cell, getView reads this work's cached record (type 1) from the application's cache
 * manager and highlights the episode whose number equals that record's resSubset. Cell views are
 * reused through the MyHelper tag, so every bind resets enabled, selected and badge state.
 */
package com.zendatec.cucomic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.entity.ComicAndVideoBase;
import com.zendatec.cucomic.entity.VideoEpisodeInfo;

import java.util.ArrayList;

public class VideoDetailGvAdapter extends BaseAdapter
{

    private ArrayList<VideoEpisodeInfo> mVideoEpisodesList;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private ComicAndVideoBase mComicAndVideoBase;
    private String mWorksid;

    /**
     * worksid picks which cached record getView compares episodes against for highlighting.
     */
    public VideoDetailGvAdapter(Context context, ArrayList<VideoEpisodeInfo> videoEpisodesList, String worksid)
    {
        this.mVideoEpisodesList = videoEpisodesList;
        this.mContext = context;
        this.mWorksid = worksid;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /** 切换显示不同的 */
    public void updateSeriesData(ArrayList<VideoEpisodeInfo> videoEpisodesList, String worksid)
    {
        // Unlike setEpisodesList, this does not call notifyDataSetChanged, so the grid keeps its
        // old cells until the caller triggers a redraw.
        this.mVideoEpisodesList = videoEpisodesList;
        this.mWorksid = worksid;
    }

    @Override
    public int getCount()
    {
        return mVideoEpisodesList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mVideoEpisodesList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        MyHelper helper = null;
        // Only a freshly inflated view runs findViewById; a recycled one reuses the helper stored
        // in its tag.
        if (convertView == null)
        {
            convertView = mLayoutInflater.inflate(R.layout.comic_detail_page_gv_item, null);
            helper = new MyHelper();
            helper.rl_series = (RelativeLayout) convertView.findViewById(R.id.rl_series);
            helper.tv_episode = (Button) convertView.findViewById(R.id.tv_page_index);
            helper.mtvFeeType = (TextView) convertView.findViewById(R.id.fee_type);
            convertView.setTag(helper);
        }
        else
        {
            helper = (MyHelper) convertView.getTag();
        }

        // 每行4集：屏幕宽度减去两侧边距和3个间隔后四等分
        int wh = AppHelper.getInstance().getScreenWidth();
        // Example: a 480-pixel-wide screen gives (480-20-45)/4 = 103 pixels of width after integer
        // division.
        final float density = AppHelper.getInstance().getDensity();

        // width
        int WIDTH = (wh - wh * 10 / 480 * 2 - wh * 15 / 480 * 3) / 4;
        // height
        int HEIGT = (int) (density * 43);

        convertView.setLayoutParams(new AbsListView.LayoutParams(WIDTH, HEIGT)); // 初始化布局

        helper.tv_episode.setText(mVideoEpisodesList.get(position).getSn() + "");

        // Entry episodes are disabled, show no badge, and lose any selected state a recycled view
        // may carry.
        if (mVideoEpisodesList.get(position).isEntryEpisode())// 是否插播
        {
            helper.tv_episode.setEnabled(false);
            helper.rl_series.setEnabled(false);
            helper.mtvFeeType.setVisibility(View.INVISIBLE);
            helper.tv_episode.setSelected(false);
            helper.rl_series.setSelected(false);
        }
        else
        {
            helper.tv_episode.setEnabled(true);
            helper.rl_series.setEnabled(true);
            if (mVideoEpisodesList.get(position).getContent_Fee() == 0)
            {
                // 未收费
                helper.mtvFeeType.setVisibility(View.VISIBLE);
                helper.mtvFeeType.setText(mContext.getString(R.string.no_fee_tip));
                helper.mtvFeeType.setBackgroundResource(R.drawable.nofee_bg);
            }
            else
            {
                // 现在收费 判断是否已经购买
                if (mVideoEpisodesList.get(position).isHasBuy())
                {
                    // 已购买
                    helper.mtvFeeType.setVisibility(View.VISIBLE);
                    helper.mtvFeeType.setText(mContext.getString(R.string.has_buy_tip));
                    helper.mtvFeeType.setBackgroundResource(R.drawable.has_buy_bg);
                }
                else
                {
                    helper.mtvFeeType.setVisibility(View.INVISIBLE);
                }
            }

            try
            {
                // The cache is queried for every non-entry cell on every bind, using type 1 and
                // this adapter's work id.
                mComicAndVideoBase = CuComicApplication.instance.cacheManager.findByTypeAndWorksId(1, this.mWorksid);
                if (mComicAndVideoBase != null)
                {
                    // resSubset is parsed as an integer and compared with the episode number. For
                    // example, a stored "5" selects the button labelled 5 and deselects all the
                    // others; when no record exists, nothing is selected.
                    if (Integer.valueOf(mComicAndVideoBase.getResSubset()) == mVideoEpisodesList.get(position).getSn())
                    {
                        helper.tv_episode.setSelected(true);
                        helper.rl_series.setSelected(true);
                    }
                    else
                    {
                        helper.tv_episode.setSelected(false);
                        helper.rl_series.setSelected(false);
                    }
                }
                else
                {
                    helper.tv_episode.setSelected(false);
                    helper.rl_series.setSelected(false);
                }
            }
            catch (DbException e)
            {
                // On a database error the cell is left unselected, the stack trace is printed, and
                // the cell still renders.
                helper.tv_episode.setSelected(false);
                helper.rl_series.setSelected(false);
                e.printStackTrace();
            }
        }

        return convertView;
    }

    /**
     * Holds the three views found once per inflated cell.
     */
    class MyHelper
    {
        private Button tv_episode;
        private RelativeLayout rl_series;
        private TextView mtvFeeType;
    }

    /**
     * Replaces the list and redraws; worksid is left unchanged.
     */
    public void setEpisodesList(ArrayList<VideoEpisodeInfo> episodesList)
    {
        this.mVideoEpisodesList = episodesList;
        notifyDataSetChanged();
    }

}
