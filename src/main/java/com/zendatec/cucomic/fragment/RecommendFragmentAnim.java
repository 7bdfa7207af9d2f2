/*
 * Shows recommended animation entries in a pull-to-refresh list whose data is pushed in by the
 * host through setAnimList with a result code. Fetches are requested from the host through
 * GetRecListAnimInterface, which is told whether the request came from a pull-down. reqCode
 * remembers the last result and starts at -1, so a view built before any successful result opens
 * on the error layout. isFirstEnter and isPullDown decide whether a failure ends the refresh with
 * a toast or swaps the list for the error layout.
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

public class RecommendFragmentAnim extends AbstractFragment{

	private List<RecommandInfo> mAnimLists;
	
	private ListView mListView;
	@ViewInject(R.id.anim_rec_list)
	private PullToRefreshListView mlvRecAnim;
	
	private RecommendListAdapter mRecAdapter;
	
	@ViewInject(R.id.net_error_layout)
	private View mNetErrorLayout;
	@ViewInject(R.id.btn_click_retry)
	private Button mbtnClickRetry;
	
	private AnimationDialog progressDialog;
	
	private GetRecListAnimInterface recInterface;
	
	/**
	 * Cleared in onStart; until then setAnimList never calls onRefreshComplete and shows failures
	 * on the error layout.
	 */
	boolean isFirstEnter = true;
	
	public static final int REQ_SUCCESS = 0;
	
	public static final int REQ_NET_ERROR = 1;
	
	public static final int REQ_OTHER_FAILED = 2;
	
	/**
	 * -1 matches none of the REQ_ codes, so initData treats it as not yet successful.
	 */
	private int reqCode = -1; 
	
	/**
	 * Set by a pull-down or a retry and cleared at the end of every setAnimList call.
	 */
	boolean isPullDown = false;
	@Override
	public void onStart() {
		super.onStart();
		if(isFirstEnter) {
			isFirstEnter = false;
		}
	}
	@Override
	protected View initView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_recommend_animation, null);
	}

	@Override
	protected void initView(View view) {
		mListView = mlvRecAnim.getRefreshableView();
		registerForContextMenu(mListView);
		//加载动画
		progressDialog = UIUtils.getInstance().getProgressDialog(getActivity());
		mlvRecAnim.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isPullDown = true;
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// 显示最后更新的时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				//刷新数据
				if (recInterface !=null ) {
					// true tells the host this request came from a pull-down.
					recInterface.getRecAnimList(true);
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}
		});
	}

	public void setRecAnimInterface(GetRecListAnimInterface recListInterface) {
		recInterface = recListInterface;
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		if (mAnimLists == null) {
			mAnimLists = new ArrayList<RecommandInfo>();
		}
		mRecAdapter = new RecommendListAdapter(getActivity(),mAnimLists);
		mListView.setAdapter(mRecAdapter);
		// Any stored code other than REQ_SUCCESS, including the initial -1, hides the list until a
		// successful result arrives.
		if (reqCode != REQ_SUCCESS) {
			mListView.setVisibility(View.GONE);
			mlvRecAnim.setVisibility(View.GONE);
			mNetErrorLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@OnClick({R.id.btn_click_retry})
	private void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_click_retry:
				if (MobileDevideInfoUtils.getNetworkType(getActivity()) != -1) {
					// Marks the retry like a pull-down, so a failed retry after onStart ends with
					// a toast rather than redrawing the error layout.
					isPullDown = true;
					progressDialog.show();
					if (recInterface!=null) {
						recInterface.getRecAnimList(false);
					}
				}
				break;
		}
	}
	
	@Override
	protected void release() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void setAnimList(List<RecommandInfo> list , int reqCode){
		this.reqCode = reqCode;
		// Before initData has built the adapter, only the list is stored; initData then wraps it,
		// and the reqCode set above decides whether the error layout shows.
		if (mRecAdapter != null) {
			if (progressDialog!=null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (reqCode == REQ_SUCCESS) {
				// Replaces the held list with the caller's object and hands it to the adapter
				// through setRecLists.
				mAnimLists = list;
				if (!isFirstEnter) {
					mlvRecAnim.onRefreshComplete();
				}
				mListView.setVisibility(View.VISIBLE);
				mlvRecAnim.setVisibility(View.VISIBLE);
				mNetErrorLayout.setVisibility(View.GONE);
				mRecAdapter.setRecLists(mAnimLists);
				mRecAdapter.notifyDataSetChanged();
			} else if (reqCode == REQ_NET_ERROR) {
				// A pull-down failure keeps the current list and shows a toast; a failure on first
				// entry or outside a pull shows the error layout.
				if (!isFirstEnter && isPullDown) {
					mlvRecAnim.onRefreshComplete();
					AppUtils.showToastRes(context, R.string.net_error_tips);
				}else {
					mListView.setVisibility(View.GONE);
					mlvRecAnim.setVisibility(View.GONE);
					mNetErrorLayout.setVisibility(View.VISIBLE);
				}
			} else {
				if (!isFirstEnter && isPullDown) {
					mlvRecAnim.onRefreshComplete();
					AppUtils.showToastRes(context, R.string.refresh_failed);
				}else {
					mListView.setVisibility(View.GONE);
					mlvRecAnim.setVisibility(View.GONE);
					mNetErrorLayout.setVisibility(View.VISIBLE);
				}
			}
		} else {
			mAnimLists = list;
		}
		// Reset on every call, so the next result is treated as not pulled unless a new gesture or
		// retry sets it again.
		isPullDown = false;
	}
	
	/**
	 * Implemented by the host to load the animation list; the flag carries isPullDown.
	 */
	interface GetRecListAnimInterface {
		public void getRecAnimList(boolean isPullDown);
	}
}
