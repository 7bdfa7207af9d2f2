/*
 * Shows a work's episodes as a grid of buttons for the detail page, using the same cell sizing and
 * fee badges as the download grid but with no selection. Null episodes are shown disabled. Each
 * non-null cell is marked selected when its content number equals the resSubset of the record the
 * cache manager returns for type 2 and the current work id. That record is fetched again on every
 * bind of a non-null cell.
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
import com.zendatec.cucomic.entity.ComicDetailEpisodeInfo;

import java.util.ArrayList;

/**
 *
 * 加载每部漫画的  连载 gridview adapter
 *
 *
 */
public class ComicDetailGvAdapter extends BaseAdapter{

	private ArrayList<ComicDetailEpisodeInfo> mEpisodesList;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private ComicAndVideoBase mComicAndVideoBase;
	private String mWorksid;
	/**
	 *
	 * @param context
	 * @param episodesList : 每部漫画的全部连载内容
	 * @param worksid
	 */
	public ComicDetailGvAdapter(Context context, ArrayList<ComicDetailEpisodeInfo> episodesList, String worksid){
		this.mEpisodesList = episodesList;
		this.mContext = context;
		this.mWorksid = worksid;
		mLayoutInflater = LayoutInflater.from(mContext);
	}
	/**
	 * Unlike setEpisodesList, this does not call notifyDataSetChanged, so the grid shows the new
	 * data only after the caller refreshes it.
	 */
	public void updateSeriesData(ArrayList<ComicDetailEpisodeInfo> episodesList, String worksid){
		this.mEpisodesList = episodesList;
		this.mWorksid = worksid;
	}
	@Override
	public int getCount() {
		return mEpisodesList.size();
	}

	@Override
	public Object getItem(int position) {
		return mEpisodesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHelper helper;
		ComicDetailEpisodeInfo episodeInfo = mEpisodesList.get(position);
		if(convertView == null){
			convertView = mLayoutInflater.inflate(R.layout.comic_detail_page_gv_item, null);
			helper = new MyHelper();
			convertView.setTag(helper);
		}else{
			helper = (MyHelper) convertView.getTag();
		}
		// The views are looked up again on every bind, even when the helper comes from a recycled
		// view.
		helper.rl_series = (RelativeLayout) convertView.findViewById(R.id.rl_series);
		helper.tv_episode = (Button) convertView.findViewById(R.id.tv_page_index);
		helper.mtvFeeType = (TextView) convertView.findViewById(R.id.fee_type);
		// Same width formula as the download grid: on a 480 px screen each cell is (480-20-45)/4 =
		// 103 px wide and 43*density tall.
		int screenWidth = AppHelper.getInstance().getScreenWidth();
		float density = AppHelper.getInstance().getDensity();
		int horizontalSpacing = Integer.valueOf(screenWidth * 10 / 480 * 2);// 列间距
		int columnWidth = Integer.valueOf(screenWidth * 15 / 480);// 两列间空间
		// 适应平板手机按钮大小
		int singleBtnWidth = (screenWidth - horizontalSpacing - columnWidth * 3) / 4;
		convertView.setLayoutParams(new AbsListView.LayoutParams(singleBtnWidth,(int) (43 * density)));
		helper.tv_episode.setText(episodeInfo.getContentnum());
		// Selected state is reset for null episodes, so a recycled view never keeps a highlight.
		if(mEpisodesList.get(position).isEntryEpisode()){// null期
			helper.tv_episode.setEnabled(false);
			helper.rl_series.setEnabled(false);
			helper.mtvFeeType.setVisibility(View.INVISIBLE);
			helper.tv_episode.setSelected(false);
			helper.rl_series.setSelected(false);
		}else{
				helper.tv_episode.setEnabled(true);
				helper.rl_series.setEnabled(true);
				// Fee 0 takes priority over the bought badge; an unbought paid episode shows no
				// badge.
				if(episodeInfo.getContent_Fee() == 0){
					helper.mtvFeeType.setVisibility(View.VISIBLE);
					helper.mtvFeeType.setText(mContext.getString(R.string.no_fee_tip));
					helper.mtvFeeType.setBackgroundResource(R.drawable.nofee_bg);
				}else if(episodeInfo.isHasBuy()){
					helper.mtvFeeType.setVisibility(View.VISIBLE);
					helper.mtvFeeType.setText(mContext.getString(R.string.has_buy_tip));
					helper.mtvFeeType.setBackgroundResource(R.drawable.has_buy_bg);
				}else {
					helper.mtvFeeType.setVisibility(View.INVISIBLE);
				}
		}
		if(!mEpisodesList.get(position).isEntryEpisode()){
			try {
				// Queries the cache once per non-null cell bind.
				mComicAndVideoBase = CuComicApplication.instance.cacheManager.findByTypeAndWorksId(2, mWorksid);
				if(mComicAndVideoBase != null){
					// Content numbers are compared as strings, so "1" and "01" do not match.
					if(mComicAndVideoBase.getResSubset().equals(episodeInfo.getContentnum())){
						helper.tv_episode.setSelected(true);
						helper.rl_series.setSelected(true);
					}else {
						helper.tv_episode.setSelected(false);
						helper.rl_series.setSelected(false);
					}
				}else {
					helper.tv_episode.setSelected(false);
					helper.rl_series.setSelected(false);
				}
			} catch (DbException e) {
				helper.tv_episode.setSelected(false);
				helper.rl_series.setSelected(false);
				e.printStackTrace();
			}
		}

		return convertView;
	}

	/**
	 * Holds the three views so a recycled cell keeps references to them through its tag.
	 */
	class MyHelper{
		private RelativeLayout rl_series;
		private TextView mtvFeeType;
		private Button tv_episode;
	}

	/**
	 * Replaces the list and triggers a rebind at once.
	 */
	public void setEpisodesList(ArrayList<ComicDetailEpisodeInfo> episodesList){
		this.mEpisodesList = episodesList;
		notifyDataSetChanged();
	}

}
