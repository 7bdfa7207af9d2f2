/*
 * Shows a pull-to-refresh list of recommended comics whose data comes from the host. A pull-down
 * or a tap on the retry button asks the registered GetRecListComicInterface for data, and the host
 * answers through setComicList with the list and a REQ_* code. setComicList may arrive before
 * initData has built the adapter; in that case the list and code are kept, and initData applies
 * them. Together, reqCode, isPullDown and isFirstEnter decide whether a failure hides the list
 * behind the error layout or only shows a toast.
 */
package com.zendatec.cucomic.fragment;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.adapter.RecommendListAdapter;
import com.zendatec.cucomic.base.AbstractFragment;
import com.zendatec.cucomic.business.entity.RecommandInfo;
import com.zendatec.cucomic.utils.MobileDevideInfoUtils;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.utils.UIUtils;
import com.zendatec.cucomic.view.AnimationDialog;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragmentComic extends AbstractFragment {

	private ListView mListView;
	private List<RecommandInfo> mComicLists;
	private RecommendListAdapter mRecAdapter;
	private AnimationDialog progressDialog;

	// 网络有问题时用到
	@ViewInject(R.id.net_error_layout)
	private View mNetErrorLayout;
	@ViewInject(R.id.btn_click_retry)
	private Button mbtnClickRetry;
	/** 漫画页PULLList */
	@ViewInject(R.id.comic_rec_list)
	private com.handmark.pulltorefresh.library.PullToRefreshListView mlvRecComic;

	/** 请求是否成功，初始化为非成功请求 */
	private int reqCode = -1;
	/** 请求成功 */
	public final static int REQ_SUCCESS = 0;
	/** 网络出错 */
	public final static int REQ_NET_ERROR = 1;
	/** 操作失败 */
	public final static int REQ_OTHER_FAILED = 2;

	/**
	 * Null until setRecComicInterface is called. Both request paths skip the call while it is
	 * null, so no request goes out.
	 */
	private GetRecListComicInterface recInterface;

	/**
	 * Set by a pull-down or a retry and cleared at the end of every setComicList, so it marks
	 * whether the reply being handled answers one of those requests.
	 */
	boolean isPullDown = false;
	/**
	 * Cleared by the first onStart. Before that, setComicList skips onRefreshComplete and shows
	 * any failure as the error layout.
	 */
	boolean isFirstEnter = true;

	@Override
	protected View initView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_recommend_comic, null);
	}

	@Override
	protected void initView(View view) {

		// mlvRecComic must already be injected here. The inner ListView is what gets the adapter
		// and the visibility changes.
		mListView = mlvRecComic.getRefreshableView();
		registerForContextMenu(mListView);
		mlvRecComic
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isPullDown = true;
						String label = DateUtils.formatDateTime(
								getActivity().getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// 更新标签
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						if (recInterface != null) {
							// Passing true tells the host this is a pull-down request.
							recInterface.getRecComicList(true);
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}
				});


		progressDialog = UIUtils.getInstance().getProgressDialog(getActivity());
	}

	public void setRecComicInterface(GetRecListComicInterface recInterface) {
		this.recInterface = recInterface;
	}

	/**
	 * 接口方法，用于动漫页请求动漫的列表数据
	 */
	interface GetRecListComicInterface {
		void getRecComicList(boolean isPullDown);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (isFirstEnter) {
			isFirstEnter = false;
		}

	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Keeps a list that setComicList stored before the adapter existed.
		if (mComicLists == null) {
			mComicLists = new ArrayList<RecommandInfo>();
		}
		mRecAdapter = new RecommendListAdapter(getActivity(), mComicLists);
		mListView.setAdapter(mRecAdapter);

		// reqCode starts at -1, so the fragment opens on the error layout unless an earlier
		// setComicList reported REQ_SUCCESS.
		if (reqCode != REQ_SUCCESS) { // 请求数据不成功
			mListView.setVisibility(View.GONE); // 列表不可见
			mlvRecComic.setVisibility(View.GONE);
			mNetErrorLayout.setVisibility(View.VISIBLE); // 显示“网络出错”
		}
	}

	@OnClick({ R.id.btn_click_retry })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_click_retry:
			// A getNetworkType result of -1 is treated as no network, and the tap then does
			// nothing.
			if (MobileDevideInfoUtils.getNetworkType(getActivity()) != -1) {// 有网络
				// A retry's reply is therefore handled like a pull-down reply: after the first
				// onStart, a failure shows a toast instead of the error layout.
				isPullDown = true;
				progressDialog.show();
				if (recInterface != null) {
					recInterface.getRecComicList(false);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void release() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 刷新推荐漫画列表
	 */
	public void setComicList(List<RecommandInfo> list, int reqCode) {

		// Stored even when the adapter is not built yet, so initData can decide whether to show
		// the error layout.
		this.reqCode = reqCode; // 纪录当前请求情况

		// A null adapter means initData has not run yet, so the list is only kept (else branch).
		if (mRecAdapter != null) {

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (reqCode == REQ_SUCCESS) {
				// The received list replaces the one held by the fragment.
				mComicLists = list;
				if (!isFirstEnter) {
					mlvRecComic.onRefreshComplete();
				}
				mListView.setVisibility(View.VISIBLE);
				mlvRecComic.setVisibility(View.VISIBLE); // 列表可见
				mNetErrorLayout.setVisibility(View.GONE); // 去掉“网络出错”

				mRecAdapter.setRecLists(mComicLists);
				mRecAdapter.notifyDataSetChanged();
			} else if (reqCode == REQ_NET_ERROR) {
				// A failure on the first load, or from a request that was not a pull-down, hides
				// the list. A failure from a pull-down after the first onStart keeps the current
				// list, ends the refresh animation and shows a toast.
				if (isFirstEnter || !isPullDown) {
					mListView.setVisibility(View.GONE); // 列表不可见
					mlvRecComic.setVisibility(View.GONE);
					mNetErrorLayout.setVisibility(View.VISIBLE); // 显示“网络出错”
				} else {
					mlvRecComic.onRefreshComplete();
					AppUtils.showToastRes(context, R.string.net_error_tips);
				}
			} else {
				// Any code other than REQ_SUCCESS and REQ_NET_ERROR takes the same split, but with
				// a refresh-failed message.
				if (isFirstEnter || !isPullDown) {
					mListView.setVisibility(View.GONE); // 列表不可见
					mlvRecComic.setVisibility(View.GONE);
					mNetErrorLayout.setVisibility(View.VISIBLE); // 显示“网络出错”
				} else {
					mlvRecComic.onRefreshComplete();
					AppUtils.showToastRes(context, R.string.refresh_failed);
				}
			}
		} else {
			mComicLists = list;
		}

		// Reset on every reply so the origin of the next request is judged afresh.
		isPullDown = false;
	}

}
