/*
 * Lists the downloaded episodes of one work and lets the user play, read or delete them. onCreate
 * reads the work id, name and type from the launching Intent, and initView then wires the footer,
 * the swipe-delete menu, the adapter, the row clicks and the confirmation dialog. Deletion takes
 * two routes that both end in deleteData: a swipe marks one row and deletes it at once, while edit
 * mode lets the user pick rows and confirm in a dialog. The editable flag is kept in step with the
 * adapter's edit state, and the storage bar is recomputed after each deletion.
 */
package com.zendatec.cucomic.act;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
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
import com.zendatec.cucomic.adapter.HasDownloadListACTAdapter;
import com.zendatec.cucomic.base.BaseACT;
import com.zendatec.cucomic.downLoad.DownloadData;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.DialogHelper;
import com.zendatec.cucomic.util.StorageUtil;

import java.io.Serializable;

public class HasDownloadListACT extends BaseACT{

	@ViewInject(R.id.has_download_list)
	private SwipeMenuListView mListView;
	@ViewInject(R.id.top_title)
	private TextView mtvTopTitle;
	@ViewInject(R.id.top_backBtn)
	private ImageButton mbtnBack;
	@ViewInject(R.id.cache_progress)
	private ProgressBar mpCacheBar;
	@ViewInject(R.id.cache_text)
	private TextView mtvCache;
	@ViewInject(R.id.bottom_layout)
	private LinearLayout mllBottomLayout;
	@ViewInject(R.id.check_all)
	private Button mbtnCheckAll;
	@ViewInject(R.id.delete)
	private Button mbtnDel;
	@ViewInject(R.id.mbtnEdit)
	private Button mbtnEdit;
	@ViewInject(R.id.noRecordLayout)
	private RelativeLayout mllNoRecord;
	@ViewInject(R.id.fl_memory)
	private FrameLayout mflMemory;
	
	/**
	 * Footer row under the list that opens the work's detail page; it is hidden while edit mode is
	 * on and shown again when edit mode ends.
	 */
	private View mFooterView;
	private DialogHelper mDialogUtils;
	
	HasDownloadListACTAdapter mAdapter;
	/**
	 * Mirrors the adapter's edit state: editBtnClick flips it, and both deleteData and
	 * changeUIAfterDel reset it to false.
	 */
	boolean editable = false;
	String currentWorkId;//当前作品ID
	int currentType;
	String currentWorkName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 1 when the extra is absent; the value is passed to the adapter and to the
		// footer's detail-page call.
		currentType=getIntent().getIntExtra("currentType", 1);
		currentWorkId=getIntent().getStringExtra("currentWorkId");
		currentWorkName=getIntent().getStringExtra("currentWorkName");
		initView();
	}
	
	private void initView() {
		mtvTopTitle.setText(currentWorkName);
		mbtnEdit.setVisibility(View.VISIBLE);
		
		//添加ListView脚布局
		mFooterView = getLayoutInflater().inflate(R.layout.has_download_act_footer, mListView, false);
		mFooterView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Opens the detail page for the current work, passing the type from the Intent and
				// a last argument of 1.
				AppHelper.openDetailFrom(currentWorkId, instance, currentWorkName, currentType, 1);
			}	
		});
		// The footer is added before setAdapter is called, which older ListView versions require
		// for footers to show.
		mListView.addFooterView(mFooterView);
		
		// 为ListView Item设置右滑删除按键
		mListView.setMenuCreator(new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(instance.getApplicationContext());

				deleteItem.setBackground(R.color.text_color_orange);
				// 54 dp is converted to pixels, so the swipe button keeps the same physical width
				// at any screen density.
				deleteItem.setWidth(AppHelper.getInstance().dpToPx(54, instance)); // 设置右滑按键的宽度
				deleteItem.setIcon(R.drawable.ic_delete); // 删除按键图标
				menu.addMenuItem(deleteItem);
			}
		});
		
		// ListView Item右滑的点击事件
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// 将当前position添加到删除数组内，并执行删除操作
				mAdapter.addDeleteData(position);
				// A swipe deletes straight away, with no confirmation dialog; only the edit-mode
				// delete button asks first.
				deleteData();
			}
		});
		
		mAdapter = new HasDownloadListACTAdapter(HasDownloadListACT.this);
		// The adapter loads its rows itself from the work id and type, so the list holds only this
		// work's downloads.
		mAdapter.initData(instance, currentWorkId, currentType);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

		updateCacheUI();
		
		// 列表子项监听点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final DownloadData currentData = (DownloadData) mAdapter.getItem(position);
				// 阅读/播放 操作
				if (!mAdapter.isEditable()) {
					//当前阅读或观看过记录，
					QueryLooked.setLooked(instance, currentData);
					mAdapter.notifyDataSetChanged();

					// A resource type of 1 opens VideoPlayerACT with the whole list and the
					// position; any other type opens the offline comic reader with the episode's
					// fields passed one by one.
					if (currentData.getResType() == 1) {
						Intent intent = new Intent(instance, VideoPlayerACT.class);
						intent.putExtra("currentData", currentData);
						// 将ListView里的数据传入Player类型 根据position
						intent.putExtra("downloadList", (Serializable) mAdapter.getDownloadDatas());
						intent.putExtra("currentPosition", position);
						// Both branches use request code 2024, but onActivityResult checks only
						// the result code.
						startActivityForResult(intent, 2024);
					} else {
						// 点击下载列表某一期数进入离线阅读
						Intent intent = new Intent(instance, ComicReaderDownloadACT.class);
						intent.putExtra("title", currentData.getWorkName());
						intent.putExtra("episode_num", String.valueOf(currentData.getCurrentNum()));
						intent.putExtra("content_id", currentData.getContentId());
						intent.putExtra("contentFee", currentData.getContentFee());
						intent.putExtra("productId", currentData.getProductId());
						intent.putExtra("workId", currentData.getWorkId());
						intent.putExtra("downloadDatas", (Serializable) mAdapter.getDownloadDatas());
						startActivityForResult(intent, 2024);
					}
				} else {
					// 编辑操作 -- 改变选中/未选中状态
					mAdapter.changeCheckState(mAdapter.getViewHolder(position));
					performSelectedSizeChange();
				}
			}
			
		});
		
		mDialogUtils = new DialogHelper();
		// The dialog's OK is the only step between the edit-mode delete button and the actual
		// deletion.
		mDialogUtils.setOkListener(new DialogHelper.OkListener() {
			
			@Override
			public void clickOK() {
				// 执行删除操作并更新UI
				deleteData();
			}
		});
		
	}
	
	// 更新存储空间显示和进度条
	final void updateCacheUI() {
		long[] storageStats = StorageUtil.getStorageStats();
		mtvCache.setText(StorageUtil.formatStorageInfo(this, storageStats[0], storageStats[1]));
		// Gives the percentage of the first value not covered by the second. For example, 1000 and
		// 250 give (750 * 100) / 1000 = 75.
		int progress = (int)((storageStats[0] - storageStats[1]) * 100 / storageStats[0]);
		mpCacheBar.setProgress(progress);
	}
	
	@Override
	public void addCurrentLayout() {
		setContentView(R.layout.activity_hasdownload_list);
	}
	
	final void deleteData() {
		// 显示ProgressDialog
		final ProgressDialog dialog = ProgressDialog.show(HasDownloadListACT.this, "提醒",
				"正在删除请稍候...");
		// The deletion and all view updates are posted back through runOnUiThread, because the
		// adapter's list and the views may only be touched on the main thread.
		new Thread() {
			@Override
			public void run() {
				super.run();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// 删除数据 （有要删除的数据）
						mAdapter.deleteSelectdTask(instance.getApplicationContext());
						// Edit mode is switched off before the views are rebuilt, so the refreshed
						// rows draw without checkboxes.
						editable = false;
						mAdapter.setEditable(editable);
						// 更新内存条UI
						updateCacheUI();
						// 更新页面UI
						changeUIAfterDel();
						mAdapter.notifyDataSetChanged();
						// The selected count has changed after deletion, so the delete button
						// state and the select-all label are recomputed.
						performSelectedSizeChange();
						// The progress dialog is closed only after every UI update in this
						// runnable has run.
						dialog.cancel();
					}
				});
			}
		}.start();
	}
	
	/*
	 * 执行选择的数量变化后 1. 更新删除按钮 2. 更新全选/取消全选
	 */
	final void performSelectedSizeChange() {
		AppHelper.setButtonState(this, mAdapter.getSelectedCount(), mbtnDel, getString(R.string.delete));
		// 计算该按哪个
		if (mAdapter.getSelectedCount() == mAdapter.getCount()) {
			mbtnCheckAll.setText(R.string.cancel_select_all);
		} else {
			mbtnCheckAll.setText(R.string.select_all);
		}
	}
	
	/*
	 * 删除Task后改变列表UI，恢复到原来的UI
	 */
	final void changeUIAfterDel() {
		editable = false;
		mAdapter.setEditable(false);
		mAdapter.notifyDataSetChanged();
		mllBottomLayout.setVisibility(View.GONE);
		// Turns the swipe menu back on; edit mode turns it off.
		mListView.setSlide(true);
		mflMemory.setVisibility(View.VISIBLE);
		mFooterView.setVisibility(View.VISIBLE);
		// When no rows remain, the no-record layout replaces the list.
		if (mAdapter.getCount() == 0) {
			noRecordTips();
		}
		// 显示编辑按钮
		mbtnEdit.setText(getString(R.string.edit_text));
		// Edit stays clickable only while at least one row remains.
		if (mAdapter.getCount() > 0) {
			mbtnEdit.setClickable(true);
		} else {
			mbtnEdit.setClickable(false);
		}

	}
	
	// 数据为空的时候显示文字信息
	private void noRecordTips() {
		mllNoRecord.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
	}
	
	@OnClick({R.id.check_all})
	public void checkAllClick(View view) {
		mAdapter.selectedAll();
		// The label and delete button are refreshed from the adapter's new selected count.
		performSelectedSizeChange();
	}
	
	@OnClick({R.id.delete})
	public void deleteSelectClick(View view) {
		// 删除时弹窗提示用户
		if (mAdapter.getSelectedCount() > 0) {
			mDialogUtils.showDialog(this, getString(R.string.del_dialog_title),
					getString(R.string.del_dialog_text));
		}
	}
	
	@OnClick({R.id.mbtnEdit})
	public void editBtnClick(View view){
		editable = !editable;
		mAdapter.setEditable(editable);
		mAdapter.notifyDataSetChanged();
		// Entering edit mode shows the bottom bar and hides the storage bar and footer. Swipe is
		// disabled so its delete cannot run alongside multi-select.
		if (editable) {
			mllBottomLayout.setVisibility(View.VISIBLE);
			mListView.setSlide(false);
			mbtnEdit.setText(getString(R.string.cancel));
			mflMemory.setVisibility(View.GONE);
			mFooterView.setVisibility(View.GONE);
		} else {
			mllBottomLayout.setVisibility(View.GONE);
			mListView.setSlide(true);
			// Leaving edit mode clears the selection before refreshing, so the delete button and
			// the select-all label go back to their empty-selection state.
			mAdapter.cancelSelected();
			performSelectedSizeChange();
			if (mAdapter.getCount() == 0) {
				noRecordTips();
			}
			// 显示编辑按钮
			mbtnEdit.setText(getString(R.string.edit_text));
			mflMemory.setVisibility(View.VISIBLE);
			mFooterView.setVisibility(View.VISIBLE);
		}
	}
	
	@OnClick({R.id.top_backBtn})
	public void onClickBack(View view){
		switch (view.getId()) {
		case R.id.top_backBtn:
			// Result code 2015 is set on both the toolbar back button and the hardware back key.
			setResult(2015);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			setResult(2015);
			finish();
		}
		// super.onKeyDown still runs after finish for the back key, and for every other key.
		return super.onKeyDown(keyCode, event);
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1001 from a child screen triggers a list refresh.
		if (resultCode==1001) {
			mAdapter.notifyDataSetChanged();
		}
	}
}
