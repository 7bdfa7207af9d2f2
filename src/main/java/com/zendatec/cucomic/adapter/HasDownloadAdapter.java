/*
 * Lists finished downloads grouped by work and resource type, one row per group, with an edit mode
 * that shows checkboxes for choosing groups to delete. initData reads the download engine's list,
 * keeps the COMPLETE entries and groups them. It does not notify the view, so callers must refresh
 * afterwards. Selection lives in selectedSet, keyed by group, and survives row reuse because each
 * bind copies it back into the checkbox. holderMap ties on-screen positions to their holders, so
 * callers can fetch a row's holder by position and pass it to changeCheckState or hideNewIcon.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.act.QueryLooked;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.downLoad.DownloadData;
import com.zendatec.cucomic.downLoad.DownloadEngine;
import com.zendatec.cucomic.entity.HasDownloadData;
import com.zendatec.cucomic.view.EllipsizingTextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HasDownloadAdapter extends BaseAdapter {

	public static final String TAG = "HasDownloadAdapter";

	/**
	 * The groups shown as rows; replaced on each initData.
	 */
	private List<HasDownloadData> datas = new ArrayList<HasDownloadData>();

	/**
	 * Groups the user has checked. It is cleared by cancelSelected, after deletion, and by
	 * selectedAll when everything was already checked.
	 */
	private Set<HasDownloadData> selectedSet = new HashSet<HasDownloadData>();

	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * Maps a position to the holder currently showing it. A position not bound to any view has no
	 * entry, so getViewHolder can return null.
	 */
	private SparseArray<ViewHolder> holderMap = new SparseArray<ViewHolder>();;

	/**
	 * When true, rows show their checkboxes. It is set by initData or setEditable and read at each
	 * bind.
	 */
	private boolean editable = false;

	public HasDownloadAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		mContext = context;
	}

	public void initData(Context context, boolean editable) {
		this.editable = editable;
		List<DownloadData> downloadDatas = DownloadEngine.getInstance()
				.getDownloadList();
		groupDownloadDatas(downloadDatas);
	}

	/**
	 * Filters into a fresh local list, so the grouping below, which empties its input, leaves the
	 * engine's list untouched.
	 */
	private void groupDownloadDatas(List<DownloadData> downloadDatas) {
		List<DownloadData> downloadFinishDatas = new ArrayList<DownloadData>();
		for (DownloadData downloadData : downloadDatas) {
			if (downloadData.getState() == DownloadData.COMPLETE) {
				downloadFinishDatas.add(downloadData);
			}
		}

		datas.clear();
		datas.addAll(groupDataByIdAndType(downloadFinishDatas));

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
	public View getView(int position, View convertView, ViewGroup parent) {
		HasDownloadData downloadData = datas.get(position);
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
			// Drop the entry for the row this view showed before if it still owns it, so the old
			// position no longer maps to a holder now showing another row.
			if (holderMap.get(holder.getPosition()) == holder) {
				holderMap.remove(holder.getPosition());
			}
			holder.position = position;
			holderMap.put(position, holder);
		} else {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_has_download, null);
			ViewUtils.inject(holder, convertView);
			holder.layout = convertView;
			holder.position = position;
			holderMap.put(position, holder);
			convertView.setTag(holder);
		}

		ViewGroup.LayoutParams lp = holder.mrlImgLayout.getLayoutParams();
		// Uses integer math: a 1080-pixel-wide screen gives a width of 250, and the float factor
		// then gives a height of 348.
		lp.width = AppHelper.getInstance().getScreenWidth() * 250 / 1080;
		lp.height = (int) (lp.width * 1.3953488f);
		holder.mrlImgLayout.setLayoutParams(lp);
		ImageLoader.getInstance().displayImage(downloadData.getImgUrl(),
				holder.mivImg);

		String sizeDetail = "";

		// The new icon stays visible until QueryLooked reports this group as seen.
		if (QueryLooked.isLooked(mContext, downloadData)) {
			holder.mivNewIcon.setVisibility(View.INVISIBLE);
		} else {
			holder.mivNewIcon.setVisibility(View.VISIBLE);
		}

		String name = "";
		// A group of several tasks shows its count (five type-1 tasks give "共5集") next to the bare
		// work name. A single task shows its size text, and its name is the work name followed by
		// its formatted episode number.
		if (downloadData.getDataList().size() > 1) {
			if (downloadData.getResourceType() == 1) {
				sizeDetail = "共" + downloadData.getDataList().size() + "集";
			} else if (downloadData.getResourceType() == 2) {
				sizeDetail = "共" + downloadData.getDataList().size() + "话";
			}
			name = downloadData.getWorkName();
		} else {
			holder.nameTv.setText(downloadData.getDataList().get(0).getName());
			// Keeps the second piece of the size text split on "/", so that text must contain a
			// slash.
			sizeDetail = downloadData.getDataList().get(0)
					.getDownloadSizeDetail().split("/")[1];
			if (downloadData.getResourceType() == 1) {
				name = downloadData.getWorkName()
						+ "  "
						+ mContext.getString(
								R.string.index_anim,
								downloadData.getDataList().get(0)
										.getCurrentNum());
			} else if (downloadData.getResourceType() == 2) {
				name = downloadData.getWorkName()
						+ "  "
						+ mContext.getString(
								R.string.index_comic,
								downloadData.getDataList().get(0)
										.getCurrentNum());
			}
		}
		holder.nameTv.setText(name);
		if (downloadData.getResourceType() == 1) {
			AppHelper.getInstance().setLeftDrawable(mContext, holder.nameTv,
					R.drawable.record_dh_icon);
		} else if (downloadData.getResourceType() == 2) {
			AppHelper.getInstance().setLeftDrawable(mContext, holder.nameTv,
					R.drawable.record_mh_icon);
		}

		holder.descTv.setText(sizeDetail);
		holder.detailTv.setMaxLines(2);
		holder.detailTv.setText(downloadData.getWorkDesc());

		initCheckBox(position, holder.checkBox);
		return convertView;
	}

	public int getItemPosition(DownloadData downloadData) {
		return datas.indexOf(downloadData);
	}

	private void initCheckBox(int position, CheckBox checkBox) {
		if (editable) {
			checkBox.setVisibility(View.VISIBLE);
			// Each row re-reads its check from selectedSet, because a view may be reused at
			// another position.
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
	 * Flips the box and records the change for the group at the holder's stored position, so the
	 * holder must still be bound to that row.
	 */
	public void changeCheckState(ViewHolder holder) {
		boolean selected = holder.checkBox.isChecked();
		holder.checkBox.setChecked(!selected);
		if (!selected) {
			selectedSet.add(datas.get(holder.position));
		} else {
			selectedSet.remove(datas.get(holder.position));
		}
	}

	public void hideNewIcon(ViewHolder holder) {
		holder.mivNewIcon.setVisibility(View.GONE);
	}

	/**
	 * Works as a toggle: when every group is already checked it unchecks them all, otherwise it
	 * checks them all.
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

	/**
	 * Returns the same value as getSelectedCount.
	 */
	public int getSelectCount() {
		return selectedSet.size();
	}

	public ViewHolder getViewHolder(int position) {
		return holderMap.get(position);
	}

	/**
	 * For every checked group, clears its seen mark and deletes each of its tasks through the
	 * engine, then drops the groups from the rows. It does not notify the view, so the caller must
	 * refresh the list.
	 */
	public void deleteSelectdTask(Context context) {
		for (HasDownloadData data : selectedSet) {
			QueryLooked.clearLooked(mContext, data);
			List<DownloadData> dataList = data.getDataList();
			for (DownloadData task : dataList) {
				DownloadEngine.getInstance().deleteTask(task);
			}
		}
		datas.removeAll(selectedSet);
		selectedSet.clear();
	}

	public int getSelectedCount() {
		return selectedSet.size();
	}

	/**
	 * Counts tasks rather than groups: two checked groups of 3 tasks and 1 task give 4.
	 */
	public int getSelectedListCount() {
		int count = 0;
		for (HasDownloadData data : selectedSet) {
			count += data.getDataList().size();
		}
		return count;
	}

	/**
	 * Takes the first remaining item, pulls every later item with the same resource type and work
	 * id into its group, and repeats until the input is empty. Groups come out in the order of
	 * their first items, and each group's image, type, name and description come from that first
	 * item.
	 */
	private List<HasDownloadData> groupDataByIdAndType(
			List<DownloadData> downloadDatas) {
		List<HasDownloadData> returnlist = new ArrayList<HasDownloadData>();
		while (downloadDatas.size() > 0) {
			List<DownloadData> itemList = new ArrayList<DownloadData>();
			DownloadData currentData = downloadDatas.get(0);
			downloadDatas.remove(currentData);
			HasDownloadData newMenuData = new HasDownloadData();
			itemList.add(currentData);
			newMenuData.setImgUrl(currentData.getImgUrl());
			newMenuData.setResourceType(currentData.getResType());

			newMenuData.setWorkId(currentData.getWorkId());

			newMenuData.setWorkName(currentData.getWorkName());
			newMenuData.setWorkDesc(currentData.getDetail());

			// the index only advances when nothing was removed at it
			int i = 0;
			// Items A1, B1, A2, with A and B being different works, give the groups [A1, A2] and
			// [B1].
			while (i < downloadDatas.size()) {
				DownloadData downloadData = downloadDatas.get(i);
				if (downloadData.getResType() == currentData.getResType()
						&& downloadData.getWorkId().equals(currentData.getWorkId())) {
					itemList.add(downloadData);
					downloadDatas.remove(downloadData);
				} else {
					i++;
				}
			}
			newMenuData.setDataList(itemList);
			returnlist.add(newMenuData);
		}
		return returnlist;
	}

	/**
	 * Public so callers can pass holders from getViewHolder back into changeCheckState and
	 * hideNewIcon. position is the row this holder was last bound to, and layout is its inflated
	 * row view.
	 */
	public class ViewHolder {
		@ViewInject(R.id.ivImg)
		ImageView mivImg;
		@ViewInject(R.id.img_layout)
		RelativeLayout mrlImgLayout;
		@ViewInject(R.id.tvName)
		TextView nameTv;
		@ViewInject(R.id.tvdesc)
		TextView descTv;
		@ViewInject(R.id.checkBox)
		CheckBox checkBox;
		@ViewInject(R.id.new_icon)
		ImageView mivNewIcon;
		@ViewInject(R.id.tvDetail)
		EllipsizingTextView detailTv;

		View layout;
		int position;

		public int getPosition() {
			return position;
		}

	}

}
