/*
 * Shows the user's collected items as a swipeable list and lets them delete items. The list is
 * loaded with CollectListTask and items are deleted with CollectTask, and both tasks report back
 * through safeHandler, which switches between the error, empty and content layouts. A delete
 * starts either from a row's swipe menu or from edit mode, where taps toggle selection and the
 * confirm dialog joins the selected product ids into productIds. A successful delete reloads the
 * list, drops the deleted ids from CuComicApplication.stringList and leaves edit mode.
 */
package com.zendatec.cucomic.act;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.adapter.CollectListAdapter;
import com.zendatec.cucomic.base.BaseACT;
import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.net.NetworkUtil;
import com.zendatec.cucomic.business.cache.WeakContextHandler;
import com.zendatec.cucomic.business.entity.CollectInfoList;
import com.zendatec.cucomic.business.entity.CollectResultInfo;
import com.zendatec.cucomic.business.entity.CollectSearchInfo;
import com.zendatec.cucomic.business.task.CollectListTask;
import com.zendatec.cucomic.business.task.CollectTask;
import com.zendatec.cucomic.dao.UserDao;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.util.DialogHelper;
import com.zendatec.cucomic.view.AnimationDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏列表页.
 */
public class CollectListACT extends BaseACT {
	private UserDao operation;
	private String mPhoneNum;
	private String mLinkId;
	private int currentPage = 0;
	/**
	 * Passed to CollectListTask with currentPage, which normalLoadData resets to 0 before every
	 * load, so only that first page is ever requested.
	 */
	private final static int PAGE_NUM = 99;
	private DialogHelper mDialogUtils;
	@ViewInject(R.id.net_error_layout)
	View nNetErrorLayoutView;
	@ViewInject(R.id.check_all)
	private Button mbtnCheckAll;
	@ViewInject(R.id.delete)
	private Button mbtnDel;
	@ViewInject(R.id.bottom_layout)
	LinearLayout mllBottomLayout;
	@ViewInject(R.id.contentLayout)
	RelativeLayout mrlContentLayout;
	@ViewInject(R.id.noRecordLayout)
	RelativeLayout mllNoRecord;
	@ViewInject(R.id.top_backBtn)
	private ImageButton mbtnBack;
	@ViewInject(R.id.mbtnEdit)
	Button mbtnEdit;
	CollectInfoList collectInfoList;
	List<CollectSearchInfo> searchList;
	CollectListAdapter mAdapter;

	@ViewInject(R.id.top_title)
	private TextView mtvTopTitle;

	@ViewInject(R.id.collect_list)
	SwipeMenuListView mListView;

	AnimationDialog mLoadingDialog;
	String productIds;
	List<String> proIdList;

	/**
	 * Both tasks deliver their results here: the list case casts msg.obj to CollectInfoList, and
	 * the delete case casts it to CollectResultInfo.
	 */
	WeakContextHandler safeHandler = new WeakContextHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 异常的时候更新界面
			case BusinessMsg.MSG_CONNECT_FAIL:
			case BusinessMsg.MSG_COMMON_FAIL:
			case BusinessMsg.MSG_OTHER_FAIL:
				// On any failure the content is hidden and the error layout is shown, and its
				// retry button calls errFreshClick.
				mLoadingDialog.dismiss();
				AppUtils.showToast(instance, "网络异常");
				nNetErrorLayoutView.setVisibility(View.VISIBLE);
				mrlContentLayout.setVisibility(View.GONE);
				break;
			// 新列表数据回调
			case 100045:
				AppHelper.dismissLoadingDialog(mLoadingDialog);
				collectInfoList = (CollectInfoList) msg.obj;
				nNetErrorLayoutView.setVisibility(View.GONE);
				mrlContentLayout.setVisibility(View.VISIBLE);
				searchList = collectInfoList.getDatalist();

				if (searchList.size() != 0) {
					mllNoRecord.setVisibility(View.GONE);
					// A new adapter is built over the received list, so the position lookups into
					// searchList in the click listeners match the rows on screen.
					mAdapter = new CollectListAdapter(CollectListACT.this,
							searchList);
					mListView.setAdapter(mAdapter);
				} else {
					mllNoRecord.setVisibility(View.VISIBLE);
					mrlContentLayout.setVisibility(View.GONE);
				}
				break;
			// 删除
			case 100046:

				CollectResultInfo dInfo = (CollectResultInfo) msg.obj;
				// Only this exact code counts as success; any other code just dismisses the
				// loading dialog and shows a toast, so the rows and selections stay as they were.
				if (dInfo.getCode().equals("00000000")) {

					// The reload runs asynchronously, so the edit button's clickability below
					// reflects the adapter in place now, not the reloaded list.
					normalLoadData();
					// proIdList holds the ids of swipe deletes and of the rows selected in edit
					// mode, and all of them are removed here.
					CuComicApplication.stringList.removeAll(proIdList);

					mAdapter.setEditable(false);
					mllBottomLayout.setVisibility(View.GONE);

					mbtnEdit.setText(getString(R.string.edit_text));
					if (mAdapter.getCount() > 0) {
						mbtnEdit.setClickable(true);
					} else {
						mbtnEdit.setClickable(false);
					}
				} else {
					AppHelper.dismissLoadingDialog(mLoadingDialog);
					AppUtils.showToast(instance, "删除失败");
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/** Reloads the list when a detail screen adds or removes a favourite. */
	private android.content.BroadcastReceiver collectReceiver = new android.content.BroadcastReceiver() {
		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			normalLoadData();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// Registered here and unregistered in onDestroy; the two calls must stay paired, because
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		registerReceiver(collectReceiver, new android.content.IntentFilter(MainACT.BROAD_CAST_UPDATE_COLLECT_ACTION));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(collectReceiver);
		super.onDestroy();
	}

	/**
	 * 初始化View.
	 */
	private void initView() {
		// The lists, the adapter and the loading dialog must exist before normalLoadData below,
		// because it shows mLoadingDialog and the handler later uses the adapter.
		proIdList = new ArrayList<String>();
		searchList = new ArrayList<CollectSearchInfo>();
		mAdapter = new CollectListAdapter(CollectListACT.this, searchList);
		mLoadingDialog = AppHelper.getInstance().createLoadingDialog(this);
		mtvTopTitle.setText(getString(R.string.title_collect));

		mbtnEdit.setVisibility(View.VISIBLE);
		// 获取本地手机号码
		operation = new UserDao(this);
		try {
			// If no user is stored or it cannot be read, loading still goes ahead with an empty
			// phone number.
			mPhoneNum = operation.findFirstUser() == null ? "" : operation.findFirstUser().getPhone();
		} catch (DbException e1) {
			mPhoneNum = "";
			e1.printStackTrace();
		}

		normalLoadData();

		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {

				// create "delete" item
				SwipeMenuItem openItem = new SwipeMenuItem(
						instance.getApplicationContext());

				openItem.setBackground(R.color.text_color_orange);
				// set item width
				openItem.setWidth(AppHelper.getInstance().dpToPx(93,
						instance));

				openItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(openItem);
			}
		};
		// set creator
		mListView.setMenuCreator(creator);

		// step 2. listener item click event
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				// A swipe delete resets proIdList and productIds to this one row's id, then sends
				// it without the network check that the confirm dialog makes.
				CollectSearchInfo item = searchList.get(position);
				productIds = "";
				productIds = productIds + item.getProductId();
				proIdList.clear();
				proIdList.add(productIds);
				mAdapter.addDeleteData(position);
				deleteData();
			}
		});

		// 初始化dialog
		mDialogUtils = new DialogHelper();
		mDialogUtils.setOkListener(new DialogHelper.OkListener() {

			@Override
			public void clickOK() {
				productIds = "";
				// A network state of 3 is the case that shows the no-connection toast and leaves
				// edit mode without contacting the server.
				if (NetworkUtil.getNetworkState(CollectListACT.this) != 3) {
					proIdList.clear();
					for (Integer pos : mAdapter.getSelected()) {
						if (!TextUtils.isEmpty(productIds)) {
							productIds += ",";
						}
						// The selected ids are joined with commas; for example, selected positions
						// {0, 2} with ids "a" and "c" give "a,c".
						productIds += searchList.get(pos).getProductId();
						proIdList.add(searchList.get(pos).getProductId());

					}
					// On success this dialog is dismissed when the reload's list result arrives;
					// when the result code fails, it is dismissed in the delete case.
					mLoadingDialog.show();
					deleteData();
				} else {
					Toast.makeText(CollectListACT.this, "网络无连接，删除失败",
							Toast.LENGTH_SHORT).show();
					
					mAdapter.setEditable(false);
					mllBottomLayout.setVisibility(View.GONE);

					mbtnEdit.setText(getString(R.string.edit_text));
					if (mAdapter.getCount() > 0) {
						mbtnEdit.setClickable(true);
					} else {
						mbtnEdit.setClickable(false);
					}
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CollectSearchInfo item = (CollectSearchInfo) mAdapter
						.getItem(position);
				// Outside edit mode a tap opens the detail screen with the works id as a string;
				// in edit mode it toggles the row's check state instead.
				if (!mAdapter.isEditable()) {
					AppHelper.openDetail(
							Integer.toString(item.getWorksId()), instance,
							item.getName()	,
							item.getProductType()); // 进入详情
				} else { // 编辑状态的处理
					mAdapter.changeCheckState(mAdapter
							.getViewHolder(position));

					// A selected row's id is kept for the delete; deselecting drops it again.
					String item_id = item.getProductId();
					if (!proIdList.remove(item_id))
						proIdList.add(item_id);
					performSelectedSizeChange();
				}
			}

		});

	}

	/**
	 * 加载列表.
	 */
	public void normalLoadData() {
		currentPage = 0;
		mLoadingDialog.show();
		normalLoadAsy();
	}

	/**
	 * 异步加载数据.
	 */
	public void normalLoadAsy() {
		// The server answer comes back to safeHandler and is handled in the list case.
		new CollectListTask(this, mPhoneNum, mLinkId, PAGE_NUM, currentPage)
				.execute(safeHandler);
	}

	public void deleteCollect() {

		// productIds must be set before this call, either to one id from the swipe menu or to the
		// comma-separated list from the confirm dialog.
		new CollectTask(this, mPhoneNum, mLinkId, productIds, false)
				.execute(safeHandler);
	}

	/**
	 * 设置无 结果的提示
	 */
	private void noRecordTips() {
		mllNoRecord.setVisibility(View.VISIBLE);
		mrlContentLayout.setVisibility(View.GONE);
	}

	@Override
	public void addCurrentLayout() {
		setContentView(R.layout.activity_collect_list);
	}

	/**
	 * 删除按钮.
	 */
	@OnClick(value = { R.id.delete })
	public void deleteSelectClick(View view) {

		// The confirmation appears only when at least one row is selected; its OK button runs
		// clickOK in initView.
		if (mAdapter.getSelectedCount() > 0) {

			mDialogUtils.showDialog(CollectListACT.this,
					getString(R.string.del_dialog_title),
					getString(R.string.del_dialog_text));
		}

	}

	/**
	 * 全选按钮.
	 */
	@OnClick(value = { R.id.check_all })
	public void checkAllClick(View view) {

		mAdapter.selectedAll();
		// The label is read before performSelectedSizeChange updates it, so it shows the state
		// before this click; the comparison works only while the string resources hold these exact
		// texts.
		if (mbtnCheckAll.getText().equals("全选")) {
			if (searchList.size() == 1) {
				productIds = searchList.get(0).getProductId();
			} else {
				// Rows with ids x, y and z give "x,y,z".
				productIds = searchList.get(0).getProductId();
				for (int i = 1; i < searchList.size(); i++) {

					productIds = productIds + "," + searchList.get(i).getProductId();
				}
			}
		} else if (mbtnCheckAll.getText().equals("取消全选")) {
			productIds = "";

		}

		performSelectedSizeChange();

	}

	/**
	 * 编辑按钮.
	 */
	@OnClick(value = { R.id.mbtnEdit })
	public void editBtnClick(View view) {
		// Swiping is turned off while in edit mode, so a swipe delete cannot change proIdList in
		// the middle of a selection.
		mAdapter.setEditable(!mAdapter.isEditState());
		mAdapter.notifyDataSetChanged();
		if (mAdapter.isEditState()) {
			mllBottomLayout.setVisibility(View.VISIBLE);
			mListView.setSlide(false);
			mbtnEdit.setText(R.string.cancel);

		} else {// 不是编辑状态转为正常浏览状态
			// Leaving edit mode clears the joined ids and refreshes the delete and select-all
			// buttons. If no rows are left, it shows the empty layout.
			productIds = "";
			mllBottomLayout.setVisibility(View.GONE);
			mListView.setSlide(true);
			performSelectedSizeChange();
			if (mAdapter.getCount() == 0) {
				noRecordTips();
			}
			mbtnEdit.setText(R.string.edit_text);
		}
	}

	@OnClick(value = { R.id.top_backBtn })
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.top_backBtn:
			// Closes only this screen.
			finish();
			break;

		}
	}

	/**
	 * 点击错误布局重新加载
	 */
	@OnClick(value = R.id.errFresh)
	public void errFreshClick(View view) {

		// Reloads from page 0 and shows the loading dialog again.
		normalLoadData();
	}

	/**
	 * 改变编辑状态下选中的个数.
	 */
	final void performSelectedSizeChange() {
		// The delete button's state comes from the selected count. The select-all label switches
		// to cancel when the selected count equals the row count, which is also true for 0 of 0
		// rows.
		AppHelper.setButtonState(CollectListACT.this,
				mAdapter.getSelectedCount(), mbtnDel, getString(R.string.delete));
		if (mAdapter.getSelectedCount() == mAdapter.getCount()) {
			mbtnCheckAll.setText(R.string.cancel_select_all);
		} else {
			mbtnCheckAll.setText(R.string.select_all);
		}
	}

	/**
	 * 删除已选项目.
	 */
	final void deleteData() {

		// The worker thread only posts back to the UI thread, so deleteCollect and the adapter
		// updates run on the main thread, and the progress dialog closes as soon as the task has
		// started, not when its result arrives.
		final ProgressDialog dialog = ProgressDialog.show(CollectListACT.this,
				"提醒", "正在删除请稍候...");
		Thread thread = new Thread() {

			@Override
			public void run() {
				super.run();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						deleteCollect();
						// Edit mode ends and swiping is turned back on before the server answers;
						// the success case in the handler sets the editable flag off again
						// afterwards.
						mAdapter.setEditable(false);
						mAdapter.notifyDataSetChanged();
						performSelectedSizeChange();
						mListView.setSlide(true);
						dialog.cancel();
					}
				});
			}
		};
		thread.start();
	}
}
