/*
 * Shows a pull-to-refresh list of comic classify entries, filled either by the host pushing lists
 * through setComicList or by getClassifyList starting a ClientClassifyAsy task that reports back
 * through mHandler messages. A first load with no anim list asks the host through
 * GetClassifyComicInterFace. Once an anim list is held, later loads and pull-down refreshes go
 * straight to the task. mClassifyInfos is the same list object the adapter displays, so results
 * are copied into it with clear and addAll rather than replacing it. Both paths dismiss the
 * progress dialog and switch between the list and the network error layout.
 */
package com.zendatec.cucomic.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.adapter.ClassifyListAdapter;
import com.zendatec.cucomic.base.AbstractFragment;
import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.asy.ClientClassifyAsy;
import com.zendatec.cucomic.business.entity.ClassifyInfo;
import com.zendatec.cucomic.business.cache.WeakContextHandler;
import com.zendatec.cucomic.utils.MobileDevideInfoUtils;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.utils.UIUtils;
import com.zendatec.cucomic.view.AnimationDialog;

import java.util.ArrayList;
import java.util.List;

public class ClassifyFragmentComic extends AbstractFragment {

	/**
	 * Last anim list received from setComicList; when it is non-empty, loads skip the host
	 * callback and request only the comic list.
	 */
	private List<ClassifyInfo> mAnimInfos;
	private List<ClassifyInfo> mClassifyInfos;
	private ClassifyListAdapter mClassifyAdapter;
	
	private ListView mListView;
	/**
	 * Set by a pull-down gesture so the handler ends the refresh animation and reports failures as
	 * a toast instead of the error layout.
	 */
	private boolean isPullDown = false;
	@ViewInject(R.id.comic_classify_list)
	private PullToRefreshListView mlvClassifyComic;

	@ViewInject(R.id.net_error_layout)
	private View mNetErrorLayout;
	@ViewInject(R.id.btn_click_retry)
	private Button mbtnClickRetry;
	
	private AnimationDialog progressDialog;
	
	/**
	 * Result codes for setComicList: only REQ_SUCCESS fills the list, and any other value shows
	 * the error layout.
	 */
	public static final int REQ_SUCCESS = 0;
	
	public static final int REQ_NET_ERROR = 1;
	
	public static final int REQ_OTHER_FAILED = 2;
	
	/**
	 * initData and the retry button call this without a null check whenever the anim list is
	 * empty, so it must be set before the view loads.
	 */
	private GetClassifyComicInterFace getClassifyComicInterFace;
	
	@Override
	protected View initView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_classify_comic, null);
	}

	@Override
	protected void initView(View view) {
		mListView = mlvClassifyComic.getRefreshableView();
		registerForContextMenu(mListView);
		//加载动画
		progressDialog = UIUtils.getInstance().getProgressDialog(getActivity());
		mlvClassifyComic.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isPullDown = true;
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// 显示最后更新的时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				//刷新数据
				getClassifyList();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}
		});
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// setComicList may have stored the host's list before the adapter existed; that list is
		// kept and wrapped here.
		if (mClassifyInfos == null) {
			mClassifyInfos = new ArrayList<ClassifyInfo>();
		}
		mClassifyAdapter = new ClassifyListAdapter(getActivity(), mClassifyInfos);
		mlvClassifyComic.setAdapter(mClassifyAdapter);
		//初始化数据
		if (mClassifyInfos.size() == 0) {
			// An empty list means nothing has been loaded yet, so the dialog stays up until a
			// result arrives through setComicList or mHandler.
			progressDialog.show();
			if (mAnimInfos==null || mAnimInfos.size()==0) {
				getClassifyComicInterFace.getClassifyComicList();
			} else {
				//分类列表已经先请求了，仅仅加载漫画列表
				getClassifyList();
			}
		} else {
			// Data already held is redrawn without a new request.
			mClassifyAdapter.notifyDataSetChanged();
		}

	}
	
	@Override
	public void onStop() {
		super.onStop();
		if (progressDialog!=null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	@OnClick({R.id.btn_click_retry})
	private void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_click_retry:
				// A network type of -1 makes the tap do nothing, leaving the error layout in
				// place.
				if (MobileDevideInfoUtils.getNetworkType(getActivity()) != -1) {
					progressDialog.show();
					if (mAnimInfos==null || mAnimInfos.size()==0) {
						getClassifyComicInterFace.getClassifyComicList();
					} else {
						getClassifyList();
					}
				}
				break;
		}
	}

	@Override
	protected void release() {
        
	}

	public void setComicList(List<ClassifyInfo> animList,List<ClassifyInfo> comicList,int reqCode) {
		if (progressDialog!=null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Before initData has built the adapter, the lists are only stored; initData then shows
		// comicList, or starts a load if it is empty.
		if (mClassifyAdapter!=null) {
			if (reqCode == REQ_SUCCESS) {
				// Copies into the existing list because the adapter holds that same object.
				mClassifyInfos.clear();
				mClassifyInfos.addAll(comicList);
				mClassifyAdapter.notifyDataSetChanged();
				mNetErrorLayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				mlvClassifyComic.setVisibility(View.VISIBLE);
			} else {
				mNetErrorLayout.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				mlvClassifyComic.setVisibility(View.GONE);
			}
			// Stored on both success and failure, so a later retry requests only the comic list
			// when animList is non-empty.
			mAnimInfos = animList;
		} else {
			mClassifyInfos = comicList;
			mAnimInfos = animList;
		}
	}
	
	/**
	 * 请求分类漫画
	 */
	@SuppressWarnings("unchecked")
	private void getClassifyList() {
		// Runs asynchronously; the outcome arrives as a BusinessMsg message on mHandler.
		new ClientClassifyAsy(CuComicApplication.instance.getApplicationContext(), 2, 1).execute(new Handler[] { mHandler });
	}
	
	private WeakContextHandler mHandler = new WeakContextHandler(getActivity()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int id = msg.what;
			switch (id) {
			// msg.obj is cast to a list of ClassifyInfo. isPullDown is cleared once a result
			// completes the refresh.
			case BusinessMsg.MSG_GET_CLASSIFY_LIST:
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (isPullDown) {
					mlvClassifyComic.onRefreshComplete();
					isPullDown = false;
				}
				List<ClassifyInfo> comicLists = (List<ClassifyInfo>) msg.obj;
				mClassifyInfos.clear();
				mClassifyInfos.addAll(comicLists);
				mClassifyAdapter.notifyDataSetChanged();
				mNetErrorLayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				mlvClassifyComic.setVisibility(View.VISIBLE);
				break;

			// On a network failure during a pull-down, the list stays and a toast explains;
			// otherwise the whole list is replaced by the retry layout.
			case BusinessMsg.MSG_CONNECT_FAIL:
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (isPullDown) {
					mlvClassifyComic.onRefreshComplete();
					isPullDown = false;
					AppUtils.showToastRes(context, R.string.net_error_tips);
				} else {
					mNetErrorLayout.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					mlvClassifyComic.setVisibility(View.GONE);
				}
				break;
			// Both failure codes are handled alike and differ from a connect failure only in the
			// toast text.
			case BusinessMsg.MSG_COMMON_FAIL:
			case BusinessMsg.MSG_OTHER_FAIL:
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (isPullDown) {
					mlvClassifyComic.onRefreshComplete();
					isPullDown = false;
					AppUtils.showToastRes(context, R.string.refresh_failed);
				} else {
					mNetErrorLayout.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					mlvClassifyComic.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};
	
	public void setClassifyComicInterFace(GetClassifyComicInterFace getClassifyComicInterFace) {
		this.getClassifyComicInterFace = getClassifyComicInterFace;
	}
	
	/**
	 * Implemented by the host; called when the anim list is absent so the host can load it.
	 */
	public interface GetClassifyComicInterFace {
		public void getClassifyComicList();
	}
}
