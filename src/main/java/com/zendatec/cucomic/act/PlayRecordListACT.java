/*
 * Shows the user's play history as a swipeable list grouped under date header rows, and reopens an
 * entry in the matching player or reader. Records are read from the application's cacheManager on
 * a worker thread by getAllPlayRecord, which also inserts the header rows, and the result goes to
 * PlayRecordListAdapter on the UI thread. A row click looks for a completed local download of the
 * same work and content. If there is one and the record has insertFrom 1, the offline player or
 * reader starts; otherwise videos open their detail screen, and comics load their details through
 * ComicDetailLoader before the online reader opens. Deleting one record, clearing all records, or
 * coming back from a launched screen with result 1002 rereads the history and refreshes the
 * adapter.
 */
package com.zendatec.cucomic.act;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.adapter.PlayRecordListAdapter;
import com.zendatec.cucomic.base.BaseACT;
import com.zendatec.cucomic.downLoad.DownloadData;
import com.zendatec.cucomic.downLoad.DownloadEngine;
import com.zendatec.cucomic.entity.ComicAndVideoBase;
import com.zendatec.cucomic.entity.ComicDetailEpisodeInfo;
import com.zendatec.cucomic.entity.ComicDetailInfo;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.util.ComicDetailLoader;
import com.zendatec.cucomic.util.DateUtils2;
import com.zendatec.cucomic.util.DebugLog;
import com.zendatec.cucomic.util.DownloadComparator;
import com.zendatec.cucomic.util.TaggedLogger;
import com.zendatec.cucomic.util.UserOrderFetcher;
import com.zendatec.cucomic.view.AnimationDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayRecordListACT extends BaseACT {

	@ViewInject(R.id.top_backBtn)
	private ImageButton mbtnBack;
	@ViewInject(R.id.top_title)
	private TextView mtvTopTitle;
	@ViewInject(R.id.play_record_list)
	SwipeMenuListView mlvPlayRecord;
	/**
	 * Holds both record rows and the inserted date header rows (uiType 0), so positions from the
	 * click and swipe callbacks index straight into it.
	 */
	List<ComicAndVideoBase> playRecordList;
	PlayRecordListAdapter mAdapter;
	@ViewInject(R.id.delete_all_layout)
	private LinearLayout mllDeleteAll;

	@ViewInject(R.id.noRecordLayout)
	private RelativeLayout mllNoRecord;
	@ViewInject(R.id.mrlContentLayout)
	private RelativeLayout mrlContentLayout;
	private TaggedLogger mLogger = TaggedLogger.create(getClass()
			.getSimpleName());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be bound and listeners set before initData starts loading, since the load
		// ends by setting the adapter on mlvPlayRecord.
		initView();
		initData();
	}

	@Override
	public void addCurrentLayout() {
		setContentView(R.layout.activity_play_record_list);
	}

	private void initData() {
		// The cache query runs off the UI thread; only the switch to the adapter or the empty view
		// is posted back with runOnUiThread.
		new Thread() {
			@Override
			public void run() {
				super.run();
				getAllPlayRecord();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (playRecordList == null
								|| playRecordList.size() == 0) {
							noRecordTips();
						} else {
							mAdapter = new PlayRecordListAdapter(
									playRecordList, instance);
							mlvPlayRecord.setAdapter(mAdapter);
						}
					}
				});
			}
		}.start();
		mGetComicDetailUtil = new ComicDetailLoader(instance);
		mGetComicDetailUtil.setDetailListener(mGetDetailMsgListener);
	}

	private void initView() {
		mProgressDialog = AppHelper.getInstance().createLoadingDialog(instance);
		mtvTopTitle.setText(getString(R.string.play_record_title));
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// Only rows whose view type is 1 get the delete button; rows of other view types
				// get no swipe menu item.
				if (menu.getViewType() == 1) {
					SwipeMenuItem deleteItem = new SwipeMenuItem(
							instance.getApplicationContext());

					deleteItem.setBackground(R.color.text_color_orange);

					deleteItem.setWidth(AppHelper.getInstance().dpToPx(64,
							instance));

					deleteItem.setIcon(R.drawable.ic_delete);

					menu.addMenuItem(deleteItem);

				}
			}
		};

		mlvPlayRecord.setMenuCreator(creator);

		mlvPlayRecord
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// position counts header rows too, matching the layout of playRecordList.
						deleteARecord(playRecordList.get(position));
					}
				});
		mlvPlayRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				currentInfo = playRecordList.get(position);
				if(!TextUtils.isEmpty(currentInfo.getWorksid())) {
					// Collects the completed downloads of the same resource type and work, then
					// finds this record's content among them, giving -1 when it is not downloaded.
					downloadList = groupDownloadDatas(currentInfo.getResType(), currentInfo.getWorksid());
					final int downloadPosition = getDownloadDataPosition(currentInfo.getContentid());
					if(currentInfo.getResType() == 1) {
						// The offline player is used only when the record has insertFrom 1 and its
						// content is still among the completed downloads; otherwise the online
						// detail screen opens.
						if(currentInfo.getInsertFrom() == 1 && downloadPosition != -1) {
							Intent intent = new Intent(instance, VideoPlayerACT.class);
							intent.putExtra("currentData", downloadList.get(downloadPosition));
							intent.putExtra("downloadList", (Serializable)downloadList);
							intent.putExtra("currentPosition", downloadPosition);
							intent.putExtra("preFrom", 2);
							startActivityForResult(intent, 2025);
						} else {
							Intent intent = new Intent(instance, VideoDetailACT.class);
							intent.putExtra("worksid", currentInfo.getWorksid());
							intent.putExtra("resTitle", currentInfo.getWorksname());
							intent.putExtra("preFrom", 2);
							startActivityForResult(intent, 2025);
						}
					} else if(currentInfo.getResType() == 2){
						if(currentInfo.getInsertFrom() == 1 && downloadPosition != -1) {
							Intent intent = new Intent(instance, ComicReaderDownloadACT.class);
							intent.putExtra("episode_num", currentInfo.getResSubset());
							intent.putExtra("content_id", currentInfo.getContentid());
							intent.putExtra("contentFee", currentInfo.getContentFee());
							intent.putExtra("productId", currentInfo.getProductId());
							intent.putExtra("workId", currentInfo.getWorksid());
							intent.putExtra("downloadDatas", (Serializable)downloadList);
							intent.putExtra("preFrom", 2);
							startActivityForResult(intent, 2025);
						} else {
							// The episode to open is kept in currentContentId because the detail
							// result arrives later in mGetDetailMsgListener, which needs it to
							// pick that episode out of the whole work's list.
							mProgressDialog.show();
							currentContentId = currentInfo.getContentid();
							mGetComicDetailUtil
									.loadDetail(currentInfo.getWorksid());
							
						} 
					}
					
				}
				
			}
		});
	}

	@OnClick(R.id.delete_all_layout)
	private void deleteAllClick(View v) {
		showClearDialog();
	}

	/**
	 * 点击事件监听
	 */
	@OnClick({ R.id.top_backBtn })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backBtn:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Rebuilds playRecordList from the cache in the order findAllOrderByDate(true) returns. It
	 * adds a header row before the first record and before every record whose day differs from the
	 * one before it. On DbException the stack trace is printed and playRecordList keeps whatever
	 * it held.
	 */
	final void getAllPlayRecord() {
		try {
			 playRecordList = CuComicApplication.instance.cacheManager
			 .findAllOrderByDate(true);
			 if(playRecordList != null && playRecordList.size() != 0) {
				 if(playRecordList.size() == 1) {
					 ComicAndVideoBase top = playRecordList.get(0);
					 ComicAndVideoBase info = new ComicAndVideoBase();
					 info.setWorksname(DateUtils2.formatSmart(top.getResDate()));
					 info.setUiType(0);
					 playRecordList.add(0, info);
				 } else {
					 // The loop bound is reread on each pass, so inserted headers extend it. At i
					 // 0 the header goes in front and pushes the first record to index 1, so that
					 // pair is compared on the next pass instead. Example: A and B on one day and
					 // C on another: i 0 gives [H1, A, B, C], i 1 compares A with B and adds
					 // nothing, i 2 compares B with C and inserts H2 at index 3, giving [H1, A, B,
					 // H2, C].
					 for(int i = 0; i < playRecordList.size() - 1; i ++) {
						 ComicAndVideoBase top = playRecordList.get(i);
						 ComicAndVideoBase next = playRecordList.get(i + 1);
						 if(i == 0) {
							 ComicAndVideoBase info = new ComicAndVideoBase();
							 info.setWorksname(DateUtils2.formatSmart(top.getResDate()));
							 info.setUiType(0);
							 playRecordList.add(i, info);
						 } else {
							 // Pairs where either date is null get no header between them.
							 if(top.getResDate() != null && next.getResDate() != null){
								 boolean isSameDay = DateUtils2.isSameDay(top.getResDate(), next.getResDate());
								 if(!isSameDay) {
									 ComicAndVideoBase info = new ComicAndVideoBase();
									 info.setWorksname(DateUtils2.formatSmart(next.getResDate()));
									 info.setUiType(0);
									 playRecordList.add(i + 1, info);
								 } 
							 }
						 }
					 }
				 }
			 } else {
				 // A null or empty result becomes an empty list, so callers can call size() and
				 // clear() on it.
				 playRecordList = new ArrayList<ComicAndVideoBase>();
			 }
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the list area and shows the empty-history layout; nothing in this class switches it
	 * back.
	 */
	final void noRecordTips() {
		mllNoRecord.setVisibility(View.VISIBLE);
		mrlContentLayout.setVisibility(View.GONE);
	}

	/**
	 * Deletes one record on a worker thread, then rebuilds the whole list from the cache so the
	 * header rows stay correct after the removal.
	 */
	final void deleteARecord(final ComicAndVideoBase keyId) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					CuComicApplication.instance.cacheManager
							.delete(keyId);
					playRecordList.clear();
					getAllPlayRecord();
					

				} catch (DbException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (playRecordList.size() == 0) {
							noRecordTips();
						} 
						// The adapter gets the new list 200 ms after the UI post, through a
						// Handler created on the UI thread.
						new Handler().postDelayed(new Runnable() {
						
							@Override
							public void run() {
								mAdapter.updateRecordList(playRecordList);
							}
						}, 200);
						
					}
				});
			}
		}.start();

	}

	/**
	 * The empty view is shown after the delete attempt even if deleteAll threw; playRecordList and
	 * the adapter are left as they were.
	 */
	final void deleteAllRecord() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					CuComicApplication.instance.cacheManager
							.deleteAll();
				} catch (DbException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						noRecordTips();
					}
				});
			}
		}.start();
	}
	
	ComicAndVideoBase currentInfo;
	List<DownloadData> downloadList = null;
	String currentContentId = "";
	/**
	 * Returns the completed downloads of the given type whose work id equals workId, sorted with
	 * DownloadComparator, or an empty list when none match; workId must not be null.
	 */
	final List<DownloadData> groupDownloadDatas(int resType, String workId) {
		List<DownloadData> datas = DownloadEngine.getInstance().getDownloadList();

		List<DownloadData> filtered = new ArrayList<DownloadData>();

		for (DownloadData data : datas) {
			if (data.getState() == DownloadData.COMPLETE && data.getResType() == resType
					&& workId.equals(data.getWorkId())) {
				filtered.add(data);
			}
		}

		Collections.sort(filtered, new DownloadComparator());

		return filtered;
	}
	/**
	 * Searches downloadList by content id and returns the first matching index, or -1 when the
	 * list is null, empty or has no match; contentId must not be null.
	 */
	final int getDownloadDataPosition(String contentId) {
		if(downloadList != null && downloadList.size() > 0) {
			for(int i = 0; i < downloadList.size(); i ++) {
				if(contentId.equals(downloadList.get(i).getContentId())) {
					return i;
				}
			}
		}
		
		return -1;
	}
	
	ComicDetailLoader mGetComicDetailUtil;
	/**
	 * 获取资源详情的监听
	 */
	private ComicDetailLoader.DetailListener mGetDetailMsgListener = new ComicDetailLoader.DetailListener() {

		@Override
		public void getDetailSuccess(final ComicDetailInfo info) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			// If the work's episode list has no episode with currentContentId, the loading dialog
			// is dismissed and nothing opens.
			ComicDetailEpisodeInfo episodeInfo = null;
			for(ComicDetailEpisodeInfo i: info.getComicDetailEpisodeList()) {
				if(currentContentId.equals(i.getContentid())) {
					episodeInfo = i;
					break;
				}
			}
			if (episodeInfo == null) {
				return;
			}
			// A paid episode (fee not 0) that has not been bought only shows a toast, whose text
			// depends on whether a user is logged in; free or bought episodes open the vertical
			// reader at the record's saved page.
			if (episodeInfo.getContent_Fee() != 0 && !episodeInfo.isHasBuy()) {
				if(UserOrderFetcher.hasLoggedInUser(instance)) {
					AppUtils.showToast(instance, getString(R.string.buy_res_tips));
				} else {
					AppUtils.showToast(instance, getString(R.string.buy_res_tips1));
				}
			} else {
				Intent intent = new Intent();
				intent.setClass(instance, ComicReaderVerticalSlidingACT.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", currentInfo.getWorksname());
				bundle.putString("episode_num",
						currentInfo.getResSubset());
				bundle.putSerializable("ComicDetailInfo",
						info);
				bundle.putInt("current_page",
						currentInfo.getMarkCurrentNum());
				bundle.putString("content_id",
						currentInfo.getContentid());
				bundle.putFloat("contentFee",
						currentInfo.getContentFee());
				bundle.putString("productId",
						currentInfo.getProductId());
				bundle.putInt("preFrom", 2);
				intent.putExtras(bundle);
				startActivityForResult(intent, 2025);
			}
		}

		@Override
		public void getDetailFailed(String msg) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			AppUtils.showToast(instance, msg);
		}
	};



AnimationDialog mProgressDialog;
	/**
	 * Builds a confirmation dialog from exit_dialog with the clear-history texts; confirming
	 * dismisses it and calls deleteAllRecord, while cancelling only dismisses it.
	 */
	public Dialog showClearDialog() {
		// 创建自定义样式dialog
		final Dialog dialog = new Dialog(instance,
				R.style.Translucent_NoTitle);
		dialog.setContentView(R.layout.exit_dialog);
		Button btnOK = (Button) dialog.findViewById(R.id.btn_ok);
		Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
		TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialog_title);
		TextView dialogText = (TextView) dialog.findViewById(R.id.dialog_text);
		dialogTitle.setText(getString(R.string.clear_record_title));
		dialogText.setText(getString(R.string.clear_record_content));

		LinearLayout dialogLayout = (LinearLayout) dialog
				.findViewById(R.id.dialogLayout);
		ViewGroup.LayoutParams params = dialogLayout.getLayoutParams();
		// 宽度为屏幕的2/3
		params.width = AppHelper.getInstance().getScreenWidth() * 2 / 3;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialogLayout.setLayoutParams(params);

		// 设置btnCancel点击时的效果
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// 设置btnOK点击时的效果
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 执行dialog的dismiss
				dialog.dismiss();
				deleteAllRecord();
			}
		});
		// 显示dialog
		dialog.show();
		return dialog;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DebugLog.getLogPriority("zss_tag", "-----requestCode = " + requestCode);
		DebugLog.getLogPriority("zss_tag", "-----resultCode = " + resultCode);
		// Only screens started here with request code 2025 that return 1002 trigger a reload.
		if(requestCode == 2025 && resultCode == 1002) {
			// The Handler is created on the UI thread, so the cache reread in this runnable runs
			// there after 200 ms, and runOnUiThread then runs its body at once.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					playRecordList.clear();
					getAllPlayRecord();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (playRecordList.size() == 0) {
								noRecordTips();
							}
							mAdapter.updateRecordList(playRecordList);
							
						}
					});
				}
			}, 200);
			
		}
		
	}
	
}
