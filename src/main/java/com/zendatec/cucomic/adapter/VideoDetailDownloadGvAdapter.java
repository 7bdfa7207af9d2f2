/*
 * Shows a work's episodes as a four-column grid where the user ticks episodes to download, then
 * queues them with DownloadEngine or sends unpaid ones to login and ordering. The constructor,
 * setEpisodesList and updateSeriesData call initNoEntryEpisodesList, which builds a map from
 * content id to index in the non-entry list. Check rendering, toggling and selection all find
 * episodes through that map. selectedSet, hasDownloadDatas and holderMap are shared between
 * getView and the click helpers. Paid episodes pass through downloadSelectdTask, skipToBuyACT and
 * downloadFeeInfo, which carry state between calls in notBuyInfoLists, notBuyInfo and buyLists.
 */
package com.zendatec.cucomic.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.act.LoginACT;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.util.UserOrderFetcher;
import com.zendatec.cucomic.downLoad.DownloadData;
import com.zendatec.cucomic.downLoad.DownloadEngine;
import com.zendatec.cucomic.downLoad.DownloadEngine.OnAddEndListener;
import com.zendatec.cucomic.entity.VideoEpisodeInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class VideoDetailDownloadGvAdapter extends BaseAdapter {

	/**
	 * Every episode in display order, entry episodes included; grid positions index this list
	 * directly.
	 */
	private List<VideoEpisodeInfo> mEpisodesList = new ArrayList<VideoEpisodeInfo>();
	private LayoutInflater mLayoutInflater;
	Activity mContext;
	private String mWorksid;
	private String mWorkName;
	private String mImagePath;
	private String mWorkDesc;

	/** 所有的非插播 */
	private List<VideoEpisodeInfo> mNoEntryEpisodesList = new ArrayList<VideoEpisodeInfo>();
	/** 记录非插播的集,选中保存的位置 */
	private LinkedHashMap<String, Integer> isPreviousOrNextChapter = new LinkedHashMap<String, Integer>();
	/** 已选择非插播的集 */
	private List<VideoEpisodeInfo> selectedSet = new ArrayList<VideoEpisodeInfo>();
	public class ViewHolder {
		@ViewInject(R.id.tv_page_index)
		private Button tv_episode;// 集号
		@ViewInject(R.id.checkBox)
		private CheckBox checkBox;
		@ViewInject(R.id.rl_series)
		private RelativeLayout rl_series;
		@ViewInject(R.id.fee_type)
		private TextView mtvFeeType;
		View layout;
		/**
		 * Adapter position this holder was last bound to. getView rewrites it on each bind so
		 * changeCheckState finds the episode now shown rather than one from before the view was
		 * recycled.
		 */
		int position;

		ViewHolder() {
		}

		public int getPosition() {
			return position;
		}
	}

	/** 记录那些gridview集数已下载 */
	private List<String> hasDownloadDatas;

	/**
	 * hasDownloadDatas starts empty here and is filled only by updateSeriesData, so downloaded
	 * badges appear only after that call.
	 */
	public VideoDetailDownloadGvAdapter(Activity mContext,
			ArrayList<VideoEpisodeInfo> mEpisodesList, String worksid) {
		this.mEpisodesList = mEpisodesList;
		this.mContext = mContext;
		mWorksid = worksid;

		mLayoutInflater = LayoutInflater.from(this.mContext);

		hasDownloadDatas = new ArrayList<String>();
		initNoEntryEpisodesList();
	}

	/** 切换显示不同的 */
	public void updateSeriesData(ArrayList<VideoEpisodeInfo> episodesList,
			String worksid) {
		this.mEpisodesList = episodesList;
		mWorksid = worksid;

		initNoEntryEpisodesList();
		hasDownloadDatas.clear();
		selectedSet.clear();

		// Nested loops compare every engine task for this work with every non-entry episode. A
		// task counts when both content ids are non-empty and equal, and its id is added once per
		// matching episode.
		List<DownloadData> hasDownloadList = DownloadEngine.getInstance()
				.getTasksByWorkId(mWorksid);
		for (DownloadData data : hasDownloadList) {
			for (VideoEpisodeInfo info : mNoEntryEpisodesList) {
				if (!TextUtils.isEmpty(data.getContentId())
						&& !TextUtils.isEmpty(info.getContentid())) {
					if (data.getContentId().equals(info.getContentid())) {
						hasDownloadDatas.add(data.getContentId());
					}
				}
			}
		}
		notifyDataSetChanged();
	}

	/** 保存作品名字图片 */
	public void setWorkNameAndImage(String WorkName, String imagePath,
			String workDesc) {
		this.mWorkName = WorkName;
		this.mImagePath = imagePath;
		this.mWorkDesc = workDesc;
	}

	/** 已下载数目 */
	public int hasDownloadCount() {
		return hasDownloadDatas.size();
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
		final VideoEpisodeInfo info = mEpisodesList.get(position);
		ViewHolder holder = null;

		// A recycled view keeps its holder; only its position and the holderMap entry are
		// refreshed, so getViewHolder(position) returns the holder now showing that cell.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
			holder.position = position;
			holderMap.put(position, holder);
		} else {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.comic_detail_download_page_gv_item, null);
			ViewUtils.inject(holder, convertView);
			holder.layout = convertView;
			holder.position = position;

			holderMap.put(position, holder);
			convertView.setTag(holder);

		}

		// 每行4集：屏幕宽度减去两侧边距和3个间隔后四等分
		int wh = AppHelper.getInstance().getScreenWidth();
		// Example: on a 1080-pixel screen, integer division gives side margins of 22*2=44 and gaps
		// of 33*3=99, so the width is (1080-44-99)/4 = 234 pixels; at density 3.0 the height is
		// 43*3 = 129 pixels.
		final float density = AppHelper.getInstance().getDensity();
		// width
		int WIDTH = (wh - wh * 10 / 480 * 2 - wh * 15 / 480 * 3) / 4;
		// height
		int HEIGT = (int) (density * 43);
		convertView.setLayoutParams(new AbsListView.LayoutParams(WIDTH,
				HEIGT)); // 初始化布局

		holder.tv_episode.setText(info.getSn() + "");
		// Only non-entry episodes are keys in isPreviousOrNextChapter, so the check state is set
		// only for them.
		if (!info.isEntryEpisode()) {
			initCheckBox(position, holder.checkBox);

		}

		// Each branch sets enabled state, checkbox visibility and badge, because a recycled view
		// would otherwise keep the previous cell's state.
		if (mEpisodesList.get(position).isEntryEpisode()) {

			holder.tv_episode.setEnabled(false);
			holder.rl_series.setEnabled(false);
			holder.checkBox.setVisibility(View.INVISIBLE);
			holder.mtvFeeType.setVisibility(View.GONE);
			
		} else {
			// A downloaded episode hides its checkbox and shows the downloaded badge in place of
			// any fee badge.
			if (hasDownloadDatas.contains(info.getContentid())) {
				holder.tv_episode.setEnabled(true);
				holder.rl_series.setEnabled(true);
				holder.checkBox.setVisibility(View.INVISIBLE);
				holder.mtvFeeType.setVisibility(View.VISIBLE);
			
					holder.mtvFeeType.setText(mContext
							.getString(R.string.has_down_tip));
					holder.mtvFeeType.setBackgroundResource(R.drawable.has_download_bg);
				
			} else {
				holder.tv_episode.setEnabled(true);
				holder.rl_series.setEnabled(true);
				holder.checkBox.setVisibility(View.VISIBLE);
				// A paid episode shows the bought badge only when isHasBuy is true; otherwise the
				// badge is invisible but still takes up its space.
				if (info.getContent_Fee() == 0) {
					// 未收费
					holder.mtvFeeType.setVisibility(View.VISIBLE);
					holder.mtvFeeType.setText(mContext
							.getString(R.string.no_fee_tip));
					holder
							.mtvFeeType
							.setBackgroundResource(R.drawable.nofee_bg);
				} else {
					// 现在收费 判断是否已经购买
					if (info.isHasBuy()) {
						// 已购买
						holder.mtvFeeType.setVisibility(View.VISIBLE);
						holder.mtvFeeType.setText(mContext
								.getString(R.string.has_buy_tip));
						holder.mtvFeeType
								.setBackgroundResource(R.drawable.has_buy_bg);
					} else {
						holder.mtvFeeType.setVisibility(View.INVISIBLE);
					}
				}
			}
		}

		return convertView;
	}

	/**
	 * Looks up the episode's index in mNoEntryEpisodesList through the map and checks the box when
	 * that episode is in selectedSet. Example: for episodes [entry X, A, B] the map holds A→0 and
	 * B→1, so position 2 looks up index 1, which is B. When the map is empty the box is left as it
	 * is.
	 */
	private void initCheckBox(int position, final CheckBox checkBox) {

		if (isPreviousOrNextChapter.size() != 0) {
			checkBox.setVisibility(View.VISIBLE);
			String contentId = mEpisodesList.get(position).getContentid();

			// 获取当前的已保存的位置
			int temp = isPreviousOrNextChapter.get(contentId);

			if (selectedSet.contains(mNoEntryEpisodesList.get(temp))) {

				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
		}
	}

	/** 点击item时改变选择状态 */
	public void changeCheckState(ViewHolder holder) {
		// Entry episodes cannot be selected, so a click on one changes nothing.
		if (mEpisodesList.get(holder.position).isEntryEpisode()) {
			return;
		}

		// The box is flipped first; its old value decides whether the episode is added or removed.
		boolean isChecked = holder.checkBox.isChecked();
		holder.checkBox.setChecked(!isChecked);

		String contentId = mEpisodesList.get(holder.position).getContentid();
		int temp = isPreviousOrNextChapter.get(contentId);

		if (!isChecked) {
			// A downloaded episode is not added, so after notifyDataSetChanged redraws,
			// initCheckBox unticks its box again.
			if (!hasDownloadDatas.contains(mNoEntryEpisodesList.get(temp)
					.getContentid())) {
				selectedSet.add(mNoEntryEpisodesList.get(temp));

			}
		} else {
			selectedSet.remove(mNoEntryEpisodesList.get(temp));
		}

		notifyDataSetChanged();
	}

	/**
	 * Works as a toggle. When the selection already holds every non-entry episode not yet
	 * downloaded, it is cleared; otherwise the missing ones are added. Example: with 10 non-entry
	 * episodes, 2 downloaded and 8 selected, the selection is cleared; with 5 selected, the other
	 * 3 are added.
	 */
	public void selectedAll() {
		if (selectedSet.size() == mNoEntryEpisodesList.size()
				- hasDownloadDatas.size()) {
			selectedSet.clear();
		} else {
			for (VideoEpisodeInfo info : mNoEntryEpisodesList) {
				if (!hasDownloadDatas.contains(info.getContentid())
						&& !selectedSet.contains(info)) {
					selectedSet.add(info);
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Also drops the cached holders; getView fills holderMap again as cells are rebound.
	 */
	public void cancelSelected() {
		holderMap.clear();
		selectedSet.clear();
		notifyDataSetChanged();
	}

	/**
	 * Maps each adapter position to the holder last bound there, so item-click code can pass a
	 * holder to changeCheckState through getViewHolder.
	 */
	private SparseArray<ViewHolder> holderMap = new SparseArray<VideoDetailDownloadGvAdapter.ViewHolder>();

	public ViewHolder getViewHolder(int position) {
		return holderMap.get(position);
	}

	// 开始下载
	public void downloadSelectdTask() {
		// Free or bought episodes are queued at once; paid, unbought ones are gathered in
		// notBuyInfoLists for the ordering step.
		for (VideoEpisodeInfo mVideoEpisodeInfo : selectedSet) {
			if (mVideoEpisodeInfo.getContent_Fee() != 0
					&& !mVideoEpisodeInfo.isHasBuy()) {
				notBuyInfoLists.add(mVideoEpisodeInfo);
			} else {
				downloadData(mVideoEpisodeInfo, mImagePath);
			}
		}

		if (notBuyInfoLists.size() != 0) {
			// A logged-in user goes straight to ordering the first unpaid episode. Otherwise the
			// login screen opens with request code 2020, and notBuyInfoLists stays filled for a
			// later skipToBuyACT(false).
			if (UserOrderFetcher.hasLoggedInUser(mContext)) {
				skipToBuyACT(true);
			} else {
				AppUtils.startActivityWithExtrasForResult(mContext, LoginACT.class, null, 2020);
			}
		}
		// The selection is emptied without a redraw.
		selectedSet.clear();
	}

	// 缓存没有购买的集
	List<VideoEpisodeInfo> notBuyInfoLists = new ArrayList<VideoEpisodeInfo>();
	/**
	 * The unpaid episode whose order screen was opened; downloadFeeInfo downloads it after
	 * purchase.
	 */
	VideoEpisodeInfo notBuyInfo = null;

	/**
	 * With first true, it orders the first unpaid episode. With false, it looks up each unpaid
	 * episode by content id in mNoEntryEpisodesList: those now marked bought go to buyLists, and
	 * the first still unbought becomes notBuyInfo if none is set. The order screen opens with
	 * request code 2022 only when notBuyInfo is set.
	 */
	public void skipToBuyACT(boolean first) {

		if (first) {
			notBuyInfo = notBuyInfoLists.get(0);
		} else {

			for (int i = 0; i < notBuyInfoLists.size(); i++) {
				String notBuyContentId = notBuyInfoLists.get(i).getContentid();
				for (int j = 0; j < mNoEntryEpisodesList.size(); j++) {
					if (notBuyContentId.equals(mNoEntryEpisodesList.get(j)
							.getContentid())) {
						if (mNoEntryEpisodesList.get(j).isHasBuy()) {
							buyLists.add(mNoEntryEpisodesList.get(j));
						} else if (notBuyInfo == null) {
							notBuyInfo = notBuyInfoLists.get(i);
						}
					}
				}

			}
		}

		String whichChapter = null;

		if (notBuyInfo != null) {

			// 当前只选择一集收费并且还没购买的话，弹出的订单窗前要传上当前是第几集
			if (notBuyInfoLists.size() == 1) {
				whichChapter = "第" + notBuyInfo.getSn() + "集";
			}

			AppUtils.openDetailOrder(mContext, notBuyInfo.getContent_Fee(),
					notBuyInfo.getWorksname(), notBuyInfo.getProductId(),
					whichChapter, 2022);

		}
		// Emptied on every call, so a second call with no new downloadSelectdTask has nothing to
		// order.
		notBuyInfoLists.clear();

		// 用户没有选那个集数却是购买了的集数，直接下载
		if (buyLists.size() != 0) {
			// Bought episodes are queued unless they are already downloaded or still selected.
			for (VideoEpisodeInfo mVideoEpisodeInfo : buyLists) {
				if (!hasDownloadDatas.contains(mVideoEpisodeInfo.getContentid())&& !selectedSet.contains(mVideoEpisodeInfo)) {
					downloadData(mVideoEpisodeInfo, mImagePath);
				}
			}
			buyLists.clear();
		}
	}

	/**
	 * Episodes found bought during skipToBuyACT(false); the list is emptied after they are queued.
	 */
	List<VideoEpisodeInfo> buyLists = new ArrayList<VideoEpisodeInfo>();

	/**
	 * 购买完成后要下载该集数
	 */
	public void downloadFeeInfo() {

		// Downloads the notBuyInfo set by skipToBuyACT, then clears it so the next ordering round
		// picks a new episode.
		downloadData(notBuyInfo, mImagePath);
		notBuyInfo = null;
	}

	/**
	 * Builds a task in the waiting state with resource type 1 from the episode plus the work name,
	 * description and image given to setWorkNameAndImage, then adds it to the engine.
	 */
	private void downloadData(VideoEpisodeInfo mVideoEpisodeInfo, String imgUrl) {
		DownloadData data = new DownloadData(mVideoEpisodeInfo.getContentid(),
				mVideoEpisodeInfo.getName(), mVideoEpisodeInfo.getWorksid() + "",
				mVideoEpisodeInfo.getVideo_file(), mWorkDesc,
				DownloadData.WAITING);
		data.setResType(1);
		data.setImgUrl(imgUrl);
		data.setWorkName(mWorkName);
		data.setCurrentNum(mVideoEpisodeInfo.getSn());
		data.setContentFee(mVideoEpisodeInfo.getContent_Fee());
		data.setProductId(mVideoEpisodeInfo.getProductId());
		DownloadEngine.getInstance().addTask(data,
				mContext.getApplicationContext(), new OnAddEndListener() {

					@Override
					public void onAddEnd(final int type) {
						// The engine's result type is shown as a tip through runOnUiThread, so it
						// appears on the UI thread whichever thread the callback comes from.
						mContext.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AppHelper.showTips(mContext, type);
							}
						});

					}
				});
	}

	/**
	 * Rebuilds the non-entry index but keeps selectedSet and hasDownloadDatas.
	 */
	public void setEpisodesList(List<VideoEpisodeInfo> episodesList) {
		this.mEpisodesList = episodesList;
		initNoEntryEpisodesList();
		notifyDataSetChanged();
	}

	/** 选中个数 */
	public int getSelectedCount() {
		return selectedSet.size();
	}

	/** 获取非插播个数 */
	public int getNoEntryCount() {
		return mNoEntryEpisodesList.size();
	}

	/** 过滤掉插播 */
	public void initNoEntryEpisodesList() {
		// Clearing first means each list change rebuilds the index from nothing.
		mNoEntryEpisodesList.clear();
		isPreviousOrNextChapter.clear();

		// Example: for [A, entry X, B] the map gets A→0 and B→1, which is B's index in
		// mNoEntryEpisodesList rather than its grid position 2. If two episodes share a content
		// id, the later index replaces the earlier one.
		int position = -1;// position是记录非插播集存储的位置，这样可以避免非插播的位置记录和插播有关。
		for (int i = 0; i < mEpisodesList.size(); i++) {
			if (!mEpisodesList.get(i).isEntryEpisode()) {// 非插播
				mNoEntryEpisodesList.add(mEpisodesList.get(i));
				isPreviousOrNextChapter.put(mEpisodesList.get(i)
						.getContentid(), ++position);
			}
		}
	}

}
