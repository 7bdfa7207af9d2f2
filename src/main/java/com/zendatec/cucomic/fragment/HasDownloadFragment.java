/*
 * Shows the user's finished downloads as a swipeable list, opens an entry in the video player, the
 * comic reader or a per-work list, and supports an edit mode for selecting and deleting entries.
 * The fragment adds itself to the shared DownloadEngine listener set in onResume and removes
 * itself in onDestroy; each completed task reloads the list and the storage bar on the UI thread.
 * The editable flag is mirrored into the adapter and decides whether a row click opens content or
 * changes its selection. Deletion always ends in deleteData, reached either from a row's swipe
 * button or from the confirm dialog's OK. After reloads and deletions, an optional
 * HasDownloadDelListener is told whether any records remain and whether editing is on.
 */
package com.zendatec.cucomic.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.act.ComicReaderDownloadACT;
import com.zendatec.cucomic.act.HasDownloadListACT;
import com.zendatec.cucomic.act.QueryLooked;
import com.zendatec.cucomic.act.VideoPlayerACT;
import com.zendatec.cucomic.adapter.HasDownloadAdapter;
import com.zendatec.cucomic.base.AbstractLevelFragment;
import com.zendatec.cucomic.downLoad.DownloadData;
import com.zendatec.cucomic.downLoad.DownloadEngine;
import com.zendatec.cucomic.downLoad.DownloadListener;
import com.zendatec.cucomic.entity.HasDownloadData;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.DialogHelper;
import com.zendatec.cucomic.util.StorageUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 已下载列表
 */
public class HasDownloadFragment extends AbstractLevelFragment implements
		DownloadListener {

	/**
	 * UI操作 共用内容
	 */
	@ViewInject(R.id.has_download_list)
	private SwipeMenuListView mListView;
	@ViewInject(R.id.delete)
	private Button mbtnDel;
	@ViewInject(R.id.check_all)
	private Button mbtnCheckAll;
	@ViewInject(R.id.cache_progress)
	private ProgressBar mpCacheBar;
	@ViewInject(R.id.cache_text)
	private TextView mtvCache;
	@ViewInject(R.id.noRecordLayout)
	private RelativeLayout mllNoRecord;
	@ViewInject(R.id.bottom_layout)
	private LinearLayout mllBottomLayout;
	/**
	 * Storage panel: hidden while editing, shown again when editing ends or after a deletion.
	 */
	@ViewInject(R.id.fl_memory)
	FrameLayout mflMemory;
	HasDownloadAdapter mAdapter;
	/**
	 * Read by the row click listener through the adapter and passed to the adapter on every
	 * reload, so a reload keeps the current mode.
	 */
	boolean editable = false;
	private DownloadEngine engine;
	private DialogHelper mDialogUtils;
	/**
	 * May stay null; every call site checks it before notifying.
	 */
	private HasDownloadDelListener mListener;
	/**
	 * Request code for the per-work list activity; onActivityResult reloads for this code whatever
	 * the result code is.
	 */
	public static final int HAS_DOWNLOAD_REQ = 20151;

	@Override
	protected View initView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_has_download, null);
	}

	@Override
	protected void initView(View view) {
	}

	@Override
	public void onResume() {
		super.onResume();
		if (engine == null) {
			engine = DownloadEngine.getInstance();
		}
		// Removed first so that resuming again does not register this fragment twice.
		engine.removeListener(this);
		engine.addListener(this);
		long stats[] = StorageUtil.getStorageStats();
		mtvCache.setText(StorageUtil.formatStorageInfo(context, stats[0],
				stats[1]));
		// Percentage of stats[0] not covered by stats[1], multiplied before dividing to keep
		// integer precision: stats {1000, 250} gives 750 * 100 / 1000 = 75.
		int progress = (int) ((stats[0] - stats[1]) * 100 / stats[0]);
		mpCacheBar.setProgress(progress);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The listener that onResume adds is removed here.
		isDownloadUnRegister();
	}

	public void isDownloadUnRegister() {
		/**
		 * 删除下载监听
		 */
		engine.removeListener(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

		// Each row gets one swipe button, 90dp wide, whose click deletes that row.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

		@Override
		public void create(SwipeMenu menu) {
			// create "delete" item
			SwipeMenuItem deleteItem = new SwipeMenuItem(
					getActivity().getApplicationContext());
			deleteItem.setBackground(R.color.text_color_orange);// 色
			deleteItem.setWidth(AppHelper.getInstance().dpToPx(90, getActivity()));// 宽
			deleteItem.setIcon(R.drawable.ic_delete);// 图标
			// add to menu
			menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mListView.setMenuCreator(creator);
		// set MenuListener
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
				public void onMenuItemClick(int position, SwipeMenu menu,
						int index) {
					// Changes the swiped row's check state first, because deleteData removes
					// whatever the adapter holds as selected.
					mAdapter.changeCheckState(mAdapter.getViewHolder(position));
					deleteData();
				}
		});

		// The adapter must exist before updateHasDownloadData, which loads it and checks its
		// count.
		mAdapter = new HasDownloadAdapter(getActivity());
		/**
		 * 更新已下载列表数据
		 */
		updateHasDownloadData();
		updateCacheUI();

		mDialogUtils = new DialogHelper();
		// Confirming the dialog shown by deleteSelectClick runs the same deletion as the swipe
		// button.
		mDialogUtils.setOkListener(new DialogHelper.OkListener() {

			@Override
			public void clickOK() {
				deleteData();
			}
		});
	}

	final void updateCacheUI() {
		long stats[] = StorageUtil.getStorageStats();
		mtvCache.setText(StorageUtil.formatStorageInfo(context, stats[0],
				stats[1]));
		int progress = (int) ((stats[0] - stats[1]) * 100 / stats[0]);
		mpCacheBar.setProgress(progress);
	}

	private void noRecordTips() {
		mllNoRecord.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
	}

	/**
	 * Reloads the adapter in the current mode; an empty result shows the no-record layout,
	 * otherwise the list is shown and the adapter and click listener are attached again.
	 */
	public void updateHasDownloadData() {
		mAdapter.initData(getActivity(), editable);
		if (mAdapter.getCount() == 0) {
			noRecordTips();
		} else {
			initListView();
			mAdapter.notifyDataSetChanged();
		}
		if (mListener != null)
			mListener.updateTopUI(mAdapter.getCount() > 0 ? true : false,
					editable);
	}

	@Override
	protected void release() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Entering edit mode shows the bottom buttons, turns off swiping and hides the storage panel;
	 * leaving clears the selection, resets the button labels and falls back to the empty tip if
	 * nothing is left.
	 */
	public void editDataList(boolean isEdit) {

		this.editable = isEdit;
		mAdapter.setEditable(editable);
		mAdapter.notifyDataSetChanged();
		if (editable) {
			this.mllBottomLayout.setVisibility(View.VISIBLE);
			mListView.setSlide(false);
			mflMemory.setVisibility(View.GONE);
		} else
		{
			this.mllBottomLayout.setVisibility(View.GONE);
			mListView.setSlide(true);
			mAdapter.cancelSelected();
			mflMemory.setVisibility(View.VISIBLE);
			performSelectedSizeChange();
			if (mAdapter.getCount() == 0) {
				noRecordTips();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == HAS_DOWNLOAD_REQ) {
			updateHasDownloadData();
			updateCacheUI();
		}
	}

	@OnClick(R.id.check_all)
	public void checkAllClick(View view) {
		// Button labels depend on the selection, so they are refreshed right after selecting all.
		mAdapter.selectedAll();
		performSelectedSizeChange();
	}

	
	@OnClick(R.id.delete)
	public void deleteSelectClick(View view) {
		// With nothing selected the button does nothing; otherwise the user must confirm before
		// deletion.
		if (mAdapter.getSelectCount() > 0) {
			mDialogUtils.showDialog(context,
					getString(R.string.del_dialog_title),
					getString(R.string.del_dialog_text));
		}
	}

	final void deleteData() {
		// The dialog is shown on the calling thread before the worker starts and is cancelled as
		// the last step of the posted block.
		final ProgressDialog dialog = ProgressDialog.show(getActivity(), "提醒", "正在删除请稍候...");
		final Activity activity = getActivity();
		// A worker thread posts the deletion and all view and adapter-state changes back with
		// runOnUiThread, so the progress dialog can show first.
		new Thread(){
			@Override
			public void run() {
				super.run();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Deletes first so the following count checks, the empty tip and the
						// storage figures see the remaining entries.
						mAdapter.deleteSelectdTask(activity.getApplicationContext());
						editable = false;
						mAdapter.setEditable(editable);
						changeUIAfterDel();
						mAdapter.notifyDataSetChanged();
						performSelectedSizeChange();
						updateCacheUI();
						mflMemory.setVisibility(View.VISIBLE);
						dialog.cancel();
					}
				});
			};
		}.start();
	}

	/**
	 * 已下载的数量变化，更新按键文字
	 */
	final void performSelectedSizeChange() {
		// Delete button label and state follow the selected-list count.
		AppHelper.setButtonState(getActivity(), mAdapter.getSelectedListCount(), mbtnDel,
				context.getString(R.string.delete));
		// Equal counts switch the label to cancel-select-all: 3 rows with 3 selected gives
		// cancel_select_all, with 2 selected gives select_all.
		if (mAdapter.getSelectedCount() == mAdapter.getCount()) {
			mbtnCheckAll.setText(R.string.cancel_select_all);
		} else {
			mbtnCheckAll.setText(R.string.select_all);
		}
	}

	final void changeUIAfterDel() {
		editable = false;
		mAdapter.setEditable(editable);
		mAdapter.notifyDataSetChanged();
		mllBottomLayout.setVisibility(View.GONE);
		mListView.setSlide(true);
		if (mAdapter.getCount() == 0) {
			noRecordTips();
		}
		if (mListener != null)
			mListener.updateTopUI(mAdapter.getCount() > 0 ? true : false,
					editable);
	}

	private void initListView() {
		mllNoRecord.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Outside edit mode a click opens the entry; in edit mode it only changes the
				// row's selection.
				final HasDownloadData item = (HasDownloadData) mAdapter.getItem(position);
				if (!mAdapter.isEditable()) {
					mAdapter.hideNewIcon(mAdapter.getViewHolder(position));
					// More than one downloaded part opens the per-work list, whose return triggers
					// a reload through HAS_DOWNLOAD_REQ.
					if (item.getDataList().size() > 1) {
						Intent intent = new Intent(getActivity(),HasDownloadListACT.class);
						intent.putExtra("currentType", item.getResourceType());
						intent.putExtra("currentWorkId", item.getWorkId());
						intent.putExtra("currentWorkName", item.getWorkName());
						startActivityForResult(intent, HAS_DOWNLOAD_REQ);
					} else {
						// A single part is marked as looked before it is opened.
						QueryLooked.setLooked(getActivity(), item, 0);
						// Type 1 goes to the video player with the full list starting at position
						// 0; every other type opens the comic reader with the first part's
						// episode, content, fee, product and work fields.
						if (item.getResourceType()==1) {
							List<DownloadData> dataList = item.getDataList();
							Intent intent = new Intent(getActivity(),
									VideoPlayerACT.class);
							intent.putExtra("currentData",
									dataList.get(0));
							intent.putExtra("downloadList",
									(Serializable) dataList);
							intent.putExtra("currentPosition", 0);
							startActivity(intent);
						} else {
							DownloadData download = item.getDataList().get(0);
							Intent intent = new Intent(getActivity(), ComicReaderDownloadACT.class);
							intent.putExtra("title", item.getWorkName());
							intent.putExtra("episode_num", String.valueOf(download.getCurrentNum()));
							intent.putExtra("content_id", download.getContentId());
							intent.putExtra("contentFee", download.getContentFee());
							intent.putExtra("productId", download.getProductId());
							intent.putExtra("workId", download.getWorkId());
							intent.putExtra("downloadDatas", (Serializable) item.getDataList());
							startActivity(intent);
						}
					}
				} else {
					mAdapter.changeCheckState(mAdapter.getViewHolder(position));
					performSelectedSizeChange();
				}
			}
		});
	}

	@Override
	public void onProgressUpdate(DownloadData download) {

	}

	@Override
	public void onTaskAdded(DownloadData downloadData) {

	}

	@Override
	public void onTaskComplete(DownloadData downloadData) {
		// May run off the UI thread; the guard skips updates while the fragment is detached or
		// before initData has created the adapter.
		if (getActivity() != null && mAdapter != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateHasDownloadData();
					updateCacheUI();
				}
			});
		}
	}

	@Override
	public void onTaskWaiting(DownloadData downloadData) {
	}

	@Override
	public void onTaskError(DownloadData download) {
	}

	/**
	 * Implemented by the host to update its top bar; hasRecord is true when the adapter count is
	 * above zero.
	 */
	public interface HasDownloadDelListener {
		public void updateTopUI(boolean hasRecord, boolean editable);
	}

	public void setHasDownloadDelListener(HasDownloadDelListener listener) {
		mListener = listener;
	}
}
