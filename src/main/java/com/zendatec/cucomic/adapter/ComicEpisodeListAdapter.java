/*
 * Feeds the reader's episode menu with one row per episode, each showing "第N话" built from the
 * episode's content number. A row's color and clickability depend on two checks: preview entries
 * are gray and disabled, the episode whose content id matches mContentId is orange and disabled,
 * and every other episode is white and enabled. Clicking an enabled row sends its list position to
 * the registered listener. The episode list is shared with the caller, and updateEpisodeList only
 * moves the highlight to another episode.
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
import com.zendatec.cucomic.entity.ComicDetailEpisodeInfo;

import java.util.List;

/**
 * 漫画阅读器界面选集菜单适配器
 */
public class ComicEpisodeListAdapter extends BaseAdapter {

	/**
	 * 点击选集的监听器
	 */
	public interface EpisodeSelectListener {
		/**
		 * position is the zero-based index in the adapter's list, read back from the row layout's
		 * tag, not the episode number.
		 */
		public void selectEpisode(int position);
	}

	private EpisodeSelectListener mEpisodeSelectListener;
	private Context mContext;
	/**
	 * Kept as the caller's list rather than a copy, so changes the caller makes show up after the
	 * next notifyDataSetChanged.
	 */
	private List<ComicDetailEpisodeInfo> mEpisodeInfos;
	private LayoutInflater mLayoutInflater;
	/**
	 * Content id of the episode being read, compared with each row's id in getView; it must be
	 * non-null because equals is called on it.
	 */
	private String mContentId;

	public ComicEpisodeListAdapter(Context context,List<ComicDetailEpisodeInfo> episodeInfos,String contentId){
		this.mContext = context;
		this.mEpisodeInfos = episodeInfos;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.mContentId = contentId;
	}
	
	/**设置选集监听器*/
	public void setEpisodeSelectListener(EpisodeSelectListener epListener) {
		this.mEpisodeSelectListener = epListener;
	}

	/**更新选集列表*/
	public void updateEpisodeList(String mContentId) {
		// The list is not replaced; the redraw only recolors rows against the new current id.
		this.mContentId = mContentId;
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
		ViewHolder viewHolder = null;
		ComicDetailEpisodeInfo episodeInfo = mEpisodeInfos.get(position);
		// A recycled row already carries its ViewHolder in its tag, so xUtils injection of the
		// fields and the OnClick method runs once per inflated view.
		if (null == convertView) {// 选集菜单的样式
			convertView = mLayoutInflater.inflate(R.layout.item_play_page_episode_list, null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.mtvEpisodeNum.setText("第"+episodeInfo.getContentnum()+ "话");// 设置集数
		// 当选集是当前播放的，或者为预览章节时，TextView不可用
		if (episodeInfo.isEntryEpisode()) {// 当选集为预览章节
			viewHolder.mtvEpisodeNum.setTextColor(mContext.getResources().getColor(R.color.text_color_gray));
			viewHolder.mtvEpisodeNum.setEnabled(false);
			viewHolder.mrlLayout.setEnabled(false);
		} else {// 漫画正常展示
			if (mContentId.equals(episodeInfo.getContentid())) {// 当选集为正在观看的集数
				viewHolder.mtvEpisodeNum.setTextColor(mContext.getResources().getColor(R.color.text_color_orange));
				viewHolder.mtvEpisodeNum.setEnabled(false);
				viewHolder.mrlLayout.setEnabled(false);
			} else {// 其他集数
				// Each branch sets the color and both enabled flags, because a recycled row
				// otherwise keeps the state of the episode it showed before.
				viewHolder.mtvEpisodeNum.setTextColor(mContext.getResources().getColor(R.color.white));
				viewHolder.mtvEpisodeNum.setEnabled(true);
				viewHolder.mrlLayout.setEnabled(true);
			}
		}
		// The tag is refreshed on every bind so the click handler reports the position the row
		// shows now.
		viewHolder.mrlLayout.setTag(position);
		return convertView;
	}
	
	/**
	 * 选集中每个item的ViewHolder
	 */
	private class ViewHolder {
		@ViewInject(R.id.layout_re)
		private RelativeLayout mrlLayout;
		@ViewInject(R.id.episode_tv)
		private TextView mtvEpisodeNum;
		
		@OnClick(R.id.layout_re)
		public void onClick(View view) {
			// Rows whose layout was disabled above do not deliver clicks, so only episodes that
			// are neither previews nor current reach the listener.
			int position = (Integer) mrlLayout.getTag();
			if (null != mEpisodeSelectListener) {
				mEpisodeSelectListener.selectEpisode(position);//position是从0开始
			}
		}
	}
}
