/*
 * Lists every download the DownloadEngine reports as not yet complete, showing a cover image,
 * name, progress, speed and a state or error label for each row, with an edit mode for checking
 * tasks to delete. Progress callbacks reach a row through updateProgress, performTaskWaiting and
 * performTaskError. Each finds the item's position in datas and redraws only the row whose holder
 * holderMap records for that position, skipping rows that are off screen. performTaskComplete
 * drops a finished item and refreshes the list. Selections are kept by item in selectedSet, so
 * they survive recycling, and isAllPauseOrDown reports whether all items are paused or all are
 * downloading or waiting.
 */
package com.zendatec.cucomic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.downLoad.DownloadData;
import com.zendatec.cucomic.downLoad.DownloadEngine;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IsDownloadAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	public static final String TAG = "IsDownloadAdapter";
	private List<DownloadData> datas = new ArrayList<DownloadData>();
	private int completedTaskNum = 0;
	private Set<DownloadData> selectedSet = new HashSet<DownloadData>();
	// 保存holder
	private SparseArray<ViewHolder> holderMap = new SparseArray<ViewHolder>();
	private boolean editable = false;

	/**
	 * The stub, empty-URI and failure images all use default_img_middle; images are decoded as
	 * RGB_565 and cached in memory and on disc.
	 */
	DisplayImageOptions options ;

	/**
	 * Return values of isAllPauseOrDown: a mixed set, all paused, or all downloading or waiting.
	 */
	public final static int DEFAULT_STATE = 0;
	public final static int ALL_PAUSE = 1;
	public final static int ALL_DOWN = 2;

	public IsDownloadAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		mContext = context;
		// 图片的加载
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_img_middle)
				.showImageForEmptyUri(R.drawable.default_img_middle)
				.showImageOnFail(R.drawable.default_img_middle).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	/**
	 * Rebuilds datas from the engine's current list. Call it before the list is shown, and again
	 * to resync.
	 */
	public void initData(Context context) {
		groupDownloadDatas(DownloadEngine.getInstance().getDownloadList());
	}

	/**
	 * 筛选 未下载完成的数据
	 * 
	 * @param downloadList
	 */
	private void groupDownloadDatas(List<DownloadData> downloadList) {
		List<DownloadData> normalList = new ArrayList<DownloadData>();
		for (DownloadData data : downloadList) {
			// Keeps an item in any state other than COMPLETE.
			if (data.getState() != DownloadData.COMPLETE) {
				normalList.add(data);
			}
		}

		// 刷新数据
		datas.clear();
		// datas is refilled in place, so deleteSelectdTask can pass datas itself as downloadList,
		// because normalList is built before the clear.
		datas.addAll(normalList);
	}

	/**
	 * 数据Item中是否有全部出于暂停或下载状态
	 * 
	 * @return
	 */
	public int isAllPauseOrDown() {
		// An item in any other state counts toward neither total, so a mix gives DEFAULT_STATE.
		// For example, 2 paused and 1 waiting give pauseNum 2 and dowingNum 1 against size 3,
		// which returns DEFAULT_STATE. An empty list matches pauseNum 0 == size 0 and returns
		// ALL_PAUSE.
		int result = DEFAULT_STATE;
		int dowingNum = 0;
		int pauseNum = 0;
		for (DownloadData data : datas) {
			if (data.getState() == DownloadData.PAUSE) {
				pauseNum++;
			} else if (data.getState() == DownloadData.DOWNLOADING
					|| data.getState() == DownloadData.WAITING) {
				dowingNum++;
			}
		}

		if (pauseNum == datas.size()) {
			result = ALL_PAUSE;
		} else if (dowingNum == datas.size()) {
			result = ALL_DOWN;
		}

		return result;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view != null) {
			holder = (ViewHolder) view.getTag();
			// Drops the holder's old position only if that entry still points to this holder, then
			// re-keys it, so progress callbacks find the holder now drawing each position.
			if (holderMap.get(holder.position) == holder) {
				holderMap.remove(holder.position);
			}
			holder.position = position;
			holderMap.put(position, holder);
		} else {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.item_is_download, null);
			ViewUtils.inject(holder, view);
			holder.layout = view;
			holder.position = position;
			holderMap.put(position, holder);
			view.setTag(holder);
		}
		// 缩小图片
		android.view.ViewGroup.LayoutParams layoutParams = holder.mivImg
				.getLayoutParams();
		// The width is 250/1080 of the screen width in integer math, and the height is the width
		// times 1.3953488, truncated. A 720 px screen gives 720*250/1080 = 166 and 166*1.3953488 ≈
		// 231.6, so 231. Both are set again on every bind.
		layoutParams.width = AppHelper.getInstance().getScreenWidth() * 250
				/ 1080;
		layoutParams.height = (int) ((layoutParams.width) * 1.3953488F);
		holder.mivImg.setLayoutParams(layoutParams);
		ImageLoader.getInstance().displayImage(
				datas.get(position).getImgUrl(), holder.mivImg);
		// 初始化checkbox
		initCheckBox(position, holder.checkBox);
		// 设置进度
		setDownloadViewState(datas.get(position), holder);
		// 设置显示资源类型
		if (datas.get(position).getResType() == 1) {// 动漫
			// 设置资源类型图标
			holder.mivResourceIcon.setImageResource(R.drawable.record_dh_icon);
			// resType 1 sets the anime icon and name and 2 sets the comic ones. Any other value
			// leaves the icon and name as the recycled row last had them.
			holder.nameTv
					.setText(datas.get(position).getWorkName() + "  "
							+ mContext
									.getString(R.string.index_anim, datas.get(
											position).getCurrentNum()));

		} else if (datas.get(position).getResType() == 2) {
			// 设置资源类型图标
			holder.mivResourceIcon.setImageResource(R.drawable.record_mh_icon);
			holder.nameTv
					.setText(datas.get(position).getWorkName() + "  "
							+ mContext
									.getString(R.string.index_comic, datas.get(
											position).getCurrentNum()));

		}

		return view;

	}

	public int getItemPosition(DownloadData data) {
		return datas.indexOf(data);

	}

	/**
	 * 当前下载的任务有进度
	 * 
	 * @param data
	 */
	public void updateProgress(DownloadData data) {

		// Finds the row with indexOf, so DownloadData equality decides the match. An item not in
		// datas, or a row with no holder on screen, is ignored.
		int position = datas.indexOf(data);

		if (position >= 0) {
			ViewHolder holder = holderMap.get(position);
			if (holder != null) {
				setDownloadViewState(data, holder);
			}
		}

	}

	/**
	 * 当前下载等待
	 */
	public void performTaskWaiting(DownloadData data) {
		// Redraws the waiting row in place when it is listed and on screen; otherwise it does
		// nothing.
		if (datas.contains(data)) {
			int position = datas.indexOf(data);
			ViewHolder holder = holderMap.get(position);
			if (holder != null) {
				setDownloadViewState(data, holder);
			}
		}
	}

	/**
	 * 下载完成任务处理
	 */
	public void performTaskComplete(DownloadData data) {
		// Removes the item from both datas and selectedSet, so the selected count drops with it,
		// then refreshes the list because later rows shift up one position.
		if (datas.contains(data)) {
			datas.remove(data);
			selectedSet.remove(data);
			notifyDataSetChanged();
		}

	}

	/**
	 * 
	 * 当前下载的任务有异常
	 * 
	 * @param data
	 */
	public void performTaskError(DownloadData data) {

		int position = datas.indexOf(data);

		if (position >= 0) {
			ViewHolder holder = holderMap.get(position);
			if (holder != null) {
				setDownloadViewState(data, holder);
			}
		}
	}

	/**
	 * The bar value is set first. COMPLETE shows only the total size. Other states show the full
	 * size detail and a speed that is live only while DOWNLOADING, and "0B/S" otherwise. The state
	 * switch then sets the label and icon.
	 */
	public void setDownloadViewState(DownloadData data, ViewHolder holder) {
		if (holder != null) {
			holder.progressBar.setProgress(data.getProgress());
			if (data.getState() == DownloadData.COMPLETE) {
				holder.progressBar.setVisibility(View.GONE);
				holder.progressTv
						.setText(data.getDownloadSizeDetail().split("/")[1]);
				holder.speedTV.setVisibility(View.GONE);
			} else {

				holder.progressBar.setVisibility(View.VISIBLE);
				holder.progressTv.setText(data.getDownloadSizeDetail());
				holder.speedTV.setVisibility(View.VISIBLE);
				if (data.getState() == DownloadData.DOWNLOADING) {
					holder.speedTV.setText(data.getDownloadSpeed());
				} else {
					holder.speedTV.setText("0B/S");
				}

			}
			switch (data.getState()) {
			case DownloadData.WAITING:

				holder.stateTv.setText(R.string.download_waiting);
				holder.stateIv.setBackgroundResource(R.drawable.down_waiting);

				break;
			case DownloadData.DOWNLOADING:
				holder.stateTv.setText(R.string.download_ing);
				holder.stateIv.setBackgroundResource(R.drawable.down_pause);
				break;
			case DownloadData.PAUSE:
				holder.stateTv.setText(R.string.download_pause);
				holder.stateIv.setBackgroundResource(R.drawable.down_ing);
				break;
			}
			// Runs after the state switch, so any listed error type replaces the state label and
			// icon. ERROR_CHECK_LENGTH only changes the progress text and keeps the state label.
			switch (data.getErrType()) {

			case DownloadData.ERROR_NET:
				holder.stateTv.setText(R.string.download_net_err);
				// When the total size is zero or below, the size text is replaced by the
				// length-fetch failure message.
				if (data.getTotalSize() <= 0) {
					holder.progressTv.setText(R.string.down_get_length_fail);
				}
				holder.stateIv.setBackgroundResource(R.drawable.down_no_net);
				break;

			case DownloadData.ERROR_NO_SPACE:
				holder.stateTv.setText(R.string.download_err_memory);
				holder.stateIv.setBackgroundResource(R.drawable.down_no_room);
				break;
			case DownloadData.ERROR_SD_NOT_EXSIT:
				holder.stateTv.setText(R.string.download_err_sd);
				holder.stateIv.setBackgroundResource(R.drawable.down_file_err);
				break;
			case DownloadData.ERROR_FILE_DELETED:
				holder.stateTv.setText(R.string.download_file_not_exist);
				holder.stateIv.setBackgroundResource(R.drawable.down_file_err);
				break;
			case DownloadData.ERROR_NOT_ALLOW_IN_3G:
				holder.stateTv.setText(R.string.connection_wifi);
				holder.stateIv.setBackgroundResource(R.drawable.down_file_err);
				break;
			case DownloadData.ERROR_NO_LENGTH_NET:
				// 获取文件长度的时候提示出来
				holder.progressTv.setText(R.string.down_get_length_fail);
				holder.stateTv.setText(R.string.download_net_err);
				holder.stateIv.setBackgroundResource(R.drawable.down_no_net);
				break;
			case DownloadData.ERROR_NO_LENGTH_FILE:
				// 获取文件长度的时候提示出来
				holder.progressTv.setText(R.string.down_get_length_fail);
				holder.stateTv.setText(R.string.download_file_not_exist);
				holder.stateIv.setBackgroundResource(R.drawable.down_file_err);
				break;
			case DownloadData.ERROR_CHECK_LENGTH:
				// 获取文件长度的时候提示出来
				holder.progressTv.setText(R.string.down_get_length);
				break;
			}

		}
	}

	/**
	 * The checked state is restored from selectedSet on each bind, because CheckBoxes are recycled
	 * between rows.
	 */
	private void initCheckBox(int position, final CheckBox checkBox) {
		if (editable) {
			checkBox.setVisibility(View.VISIBLE);
			if (selectedSet.contains(datas.get(position))) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
		} else {
			checkBox.setVisibility(View.GONE);
			// a reused row must not carry a check into a swipe delete, which flips this box
			checkBox.setChecked(false);
		}
	}

	/**
	 * Uses the holder's position, which getView refreshes on every bind, to pick the item. It
	 * toggles the box and selectedSet together.
	 */
	public void changeCheckState(ViewHolder holder) {
		if (holder.checkBox.isChecked()) {
			holder.checkBox.setChecked(false);
			selectedSet.remove(datas.get(holder.getPosition()));
		} else {
			holder.checkBox.setChecked(true);
			selectedSet.add(datas.get(holder.getPosition()));
		}
	}

	/**
	 * Works as a toggle: it clears the selection when every item is selected, and otherwise
	 * selects all of them.
	 */
	public void selectedAll() {
		if (selectedSet.size() == datas.size()) {
			selectedSet.clear();
		} else {
			selectedSet.addAll(datas);
		}
		notifyDataSetChanged();

	}

	public void cancelSelected() {
		selectedSet.clear();
		notifyDataSetChanged();
	}

	public int getSelectCount() {
		return selectedSet.size();
	}

	public ViewHolder getViewHolder(int position) {
		return holderMap.get(position);
	}

	/**
	 * Deletes each selected task in the engine and removes those items from datas. It then
	 * refilters datas through groupDownloadDatas, which also drops any item that has become
	 * COMPLETE. This method does not call notifyDataSetChanged.
	 */
	public void deleteSelectdTask(Context context) {
		for (DownloadData data : selectedSet) {
			DownloadEngine.getInstance().deleteTask(data);
		}
		datas.removeAll(selectedSet);
		groupDownloadDatas(datas);
		selectedSet.clear();
	}

	/**
	 * Appends without checking the state or duplicates, then refreshes the list.
	 */
	public void addItem(DownloadData data) {
		datas.add(data);
		notifyDataSetChanged();
	}

	/**
	 * Returns the same count as getSelectCount.
	 */
	public int getSelectedCount() {

		return selectedSet.size();

	}

	/**
	 * ViewUtils fills the view fields from item_is_download; getView sets position, and sets
	 * layout only when it inflates a row.
	 */
	public class ViewHolder {
		View layout;
		@ViewInject(R.id.ivImg)
		ImageView mivImg;

		@ViewInject(R.id.tvName)
		TextView nameTv;

		@ViewInject(R.id.tvProgress)
		TextView progressTv;

		@ViewInject(R.id.tvSpeed)
		TextView speedTV;

		@ViewInject(R.id.tvState)
		TextView stateTv;

		@ViewInject(R.id.iv_state)
		ImageView stateIv;

		@ViewInject(R.id.checkBox)
		CheckBox checkBox;

		@ViewInject(R.id.progressBar)
		ProgressBar progressBar;

		int position;

		@ViewInject(R.id.resource_icon)
		private ImageView mivResourceIcon;

		public int getPosition() {
			return position;
		}
	}
}
