/*
 * Lists the downloads of one work and one resource type whose state is COMPLETE, taken from the
 * DownloadEngine list and sorted with DownloadComparator, and offers an edit mode in which rows
 * can be checked for deletion. initData must run before the list is shown, because it sets the
 * work id and type that the filter uses and it fills datas. The selection is kept in selectedSet
 * by DownloadData rather than by row, so it survives row recycling. holderMap maps each visible
 * position to the holder drawing it, so callers can reach a row's views through getViewHolder, and
 * deleteSelectdTask removes the checked items from the engine and from datas.
 */
package com.zendatec.cucomic.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.act.QueryLooked;
import com.zendatec.cucomic.util.DownloadComparator;
import com.zendatec.cucomic.downLoad.DownloadData;
import com.zendatec.cucomic.downLoad.DownloadEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HasDownloadListACTAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private int mResType;
	private Context mContext;
	public static final String TAG = "HasDownloadAdapter";

	private List<DownloadData> datas = new ArrayList<DownloadData>();
	/**
	 * Items checked in edit mode. Entries are only ever taken from datas, so selectedAll can
	 * compare sizes to tell whether every item is checked.
	 */
	private Set<DownloadData> selectedSet = new HashSet<DownloadData>();
	private String workId;
	// 保存holder
	private SparseArray<ViewHolder> holderMap = new SparseArray<ViewHolder>();
	private boolean editable = false;
	

	public HasDownloadListACTAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		mContext = context;
	}

	public void initData(Context context, String workId, int resType) {

		this.workId = workId;
		this.mResType = resType;

		// Reloads from the engine's full list on every call, replacing whatever datas held before.
		groupDownloadDatas(DownloadEngine.getInstance().getDownloadList());

	}

	/**
	 * 筛选 该作品已下载完成的数据
	 * 
	 * @param downloadList
	 */
	private void groupDownloadDatas(List<DownloadData> downloadList) {

		List<DownloadData> hasDownloadList = new ArrayList<DownloadData>();
		

		for (DownloadData downloadData : downloadList) {

			// workId must be non-null here, or the equals call throws for the first item examined.
			if (downloadData.getState() == DownloadData.COMPLETE
					&& downloadData.getResType() == mResType
					&& workId.equals(downloadData.getWorkId()) ) {
				hasDownloadList.add(downloadData);
			}

		}

		// 数据排序
		Collections.sort(hasDownloadList, new DownloadComparator());

		// 刷新数据
		datas.clear();
		// datas is cleared and refilled in place rather than replaced, so the list returned by
		// getDownloadDatas stays the same object.
		datas.addAll(hasDownloadList);

	}

	public List<DownloadData> getDownloadDatas() {
		return datas;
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
		DownloadData data = datas.get(position);

		// A recycled row is re-keyed. Its old position is dropped from holderMap, if it still maps
		// to this holder, before the new one is stored, so getViewHolder(position) returns only the
		// holder now showing that row.
		if (view != null) {
			holder = (ViewHolder) view.getTag();
			if (holderMap.get(holder.position) == holder) {
				holderMap.remove(holder.position);
			}
			holder.position = position;
			holder.layout = view;
			holderMap.put(position, holder);
		} else {
			holder = new ViewHolder();
			view = inflater.inflate(
					R.layout.item_has_download_list_act,
					null);
			ViewUtils.inject(holder, view);
			holder.layout = view;
			holder.position = position;
			holderMap.put(position, holder);
			view.setTag(holder);
		}

		// A resType of 1 uses the anime episode string; any other value uses the comic string.
		if (data.getResType() == 1) {// 动漫
			holder.nameTv.setText(data.getWorkName() + "  "
					+ mContext.getString(
							R.string.index_anim,
							data.getCurrentNum()));
		} else {// 漫画
			holder.nameTv.setText(data.getWorkName() + "  "
					+ mContext.getString(
							R.string.index_comic,
							data.getCurrentNum()));
		}
		
		/**
		 * new 图标是否显示
		 */
		if(QueryLooked.isLooked(mContext, data)){
			holder.mivNewIcon.setVisibility(View.INVISIBLE);
		}else{
			holder.mivNewIcon.setVisibility(View.VISIBLE);
		}

		// Shows the second slash-separated field of the size detail, so "1.2MB/3.4MB" gives
		// "3.4MB". The text must contain a slash, or index 1 is out of range.
		holder.fileSizeTv.setText(data.getDownloadSizeDetail().split("/")[1]);
		// 初始化checkbox
		initCheckBox(position, holder.checkBox);
		return view;
	}

	public int getItemPosition(DownloadData data) {
		return datas.indexOf(data);
	}


	/**
	 * The checked state is rebuilt from selectedSet on every bind, because a recycled CheckBox
	 * still holds the previous row's state. Outside edit mode the box is only hidden.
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
		}
	}

	/**
	 * Uses the holder's current position, kept up to date by getView, to find the item. It flips
	 * the CheckBox and selectedSet together, without a full refresh.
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
	 * Marks the item at position as selected without touching any CheckBox.
	 */
	public void addDeleteData(int position) {
		selectedSet.add(datas.get(position));
	}


	public void hideNewIcon(ViewHolder holder) {
		holder.mivNewIcon.setVisibility(View.INVISIBLE);
	}

	public void selectedAll() {
		// Works as a toggle. With 3 items and 3 selected it clears; with 2 of 3 selected it
		// selects all. An empty list matches 0 == 0 and just clears.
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

	public ViewHolder getViewHolder(int position) {
		return holderMap.get(position);
	}


	/**
	 * Each selected item has its looked record cleared and its engine task deleted before it is
	 * removed from datas. This method does not call notifyDataSetChanged.
	 */
	public void deleteSelectdTask(Context context) {
		for (DownloadData data : selectedSet) {
			QueryLooked.clearLooked(mContext, data);
			DownloadEngine.getInstance().deleteTask(data);
		}
		datas.removeAll(selectedSet);
		selectedSet.clear();
	}

	public int getSelectedCount() {
		return selectedSet.size();
	}	
	
	/**
	 * ViewUtils fills the view fields from the row layout; getView sets layout and position on
	 * each bind.
	 */
	public class ViewHolder {
		@ViewInject(R.id.tvName)
		TextView nameTv;
		@ViewInject(R.id.checkBox)
		CheckBox checkBox;
		@ViewInject(R.id.new_icon)
		ImageView mivNewIcon;
		@ViewInject(R.id.tvFileSize)
		TextView fileSizeTv;
		@ViewInject(R.id.play_icon)
		ImageView mivPlayIcon;
		
		View layout;
		int position;

		public int getPosition() {
			return position;
		}

	}
}
