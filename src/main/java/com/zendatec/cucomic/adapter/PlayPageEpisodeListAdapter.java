/*
 * Lists a video's episodes on the play screen as numbered rows and reports taps on them. Each
 * row's look comes from its VideoEpisodeInfo together with mContentId, the id of the episode now
 * playing. Entry episodes are gray and disabled, the playing episode is orange and disabled, and
 * all others are white and tappable. updateEpisodeList swaps mContentId and rebinds, so the
 * highlight follows a change of episode. Each row's layout holds its position as a tag, and a
 * click on the layout hands that position to the EpisodeSelectListener.
 */
package com.zendatec.cucomic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.entity.VideoEpisodeInfo;

import java.util.List;

/**
 * 播放页面，剧集列表适配器
 */
public class PlayPageEpisodeListAdapter extends BaseAdapter {
    private List<VideoEpisodeInfo> mEpisodeInfos;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private EpisodeSelectListener mEpisodeSelectListener;
    /**
     * Must not be null, because getView calls equals on it for every episode that is not an entry
     * episode.
     */
    private String mContentId;

    public void setEpisodeSelectListener(EpisodeSelectListener listener) {
        mEpisodeSelectListener = listener;
    }

    public PlayPageEpisodeListAdapter(Context context, List<VideoEpisodeInfo> episodeInfos, String contentId) {
        mContext = context;
        mEpisodeInfos = episodeInfos;
        mContentId = contentId;
        mLayoutInflater = LayoutInflater.from(mContext);

    }

    public void updateEpisodeList(String contentId) {
        mContentId = contentId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mEpisodeInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mEpisodeInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        VideoEpisodeInfo videoEpisodeInfo = mEpisodeInfos.get(position);
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_play_page_episode_list, null);
            viewHolder = new ViewHolder();
            ViewUtils.inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The row label places the episode's serial number from getSn between two fixed
        // characters.
        viewHolder.mtvEpisodeNum.setText("\u7b2c" + videoEpisodeInfo.getSn() + "\u96c6");
        // 进场集显示灰色
        if (videoEpisodeInfo.isEntryEpisode()) {
            viewHolder.mtvEpisodeNum.setTextColor(mContext.getResources().getColor(R.color.text_color_gray));
            // Disabling both the text and the layout keeps the row from reacting to taps.
            viewHolder.mtvEpisodeNum.setEnabled(false);
            viewHolder.mrlLayout.setEnabled(false);
        } else {
            // 当前集显示橘黄色，不可点击
            if (mContentId.equals(videoEpisodeInfo.getContentid())) {
                viewHolder.mtvEpisodeNum.setTextColor(mContext.getResources().getColor(R.color.text_color_orange));
                viewHolder.mtvEpisodeNum.setEnabled(false);
                viewHolder.mrlLayout.setEnabled(false);
            } else {
                viewHolder.mtvEpisodeNum.setTextColor(mContext.getResources().getColor(R.color.white));
                viewHolder.mtvEpisodeNum.setEnabled(true);
                viewHolder.mrlLayout.setEnabled(true);
            }
        }
        // The tag is written on every bind, so a recycled row reports its current position and not
        // the one it was created for.
        viewHolder.mrlLayout.setTag(position);
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.episode_tv)
        private TextView mtvEpisodeNum;
        @ViewInject(R.id.layout_re)
        private RelativeLayout mrlLayout;

        @OnClick(R.id.layout_re)
        public void onClick(View v) {
            // Although the variable is named sn, it holds the list position read from the tag, not
            // the value of getSn.
            int sn = (Integer) mrlLayout.getTag();
            if (mEpisodeSelectListener != null) {
                mEpisodeSelectListener.selectEpisode(sn);
            }
        }
    }

    /**
     * Receives the adapter position of a tapped row that is enabled.
     */
    public interface EpisodeSelectListener {
        public void selectEpisode(int sn);
    }
}
