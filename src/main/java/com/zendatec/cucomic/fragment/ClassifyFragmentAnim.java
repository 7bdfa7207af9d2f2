/*
 * Shows the animation classify list in a pull-to-refresh list, with a progress dialog while
 * loading and an error page with a retry button on failure. The list arrives either from the
 * parent through setAnimList, together with the comic list and a status code, or from this
 * fragment's own ClientClassifyAsy request, whose reply reaches mHandler. When there is no
 * animation list, initData and the retry button ask the parent to load both lists through
 * GetClassifyAnimInterFace if no comic list is held yet, and otherwise request only the animation
 * list themselves. Pull-down refresh always makes its own request.
 */
package com.zendatec.cucomic.fragment;

import android.os.Bundle;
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

public class ClassifyFragmentAnim extends AbstractFragment {

	private List<ClassifyInfo> mClassifyInfos; // 动画分类信息列表
	/**
	 * Held only to choose, when the animation list is empty, between asking the parent and
	 * requesting alone.
	 */
	private List<ClassifyInfo> mComicInfos; // 漫画分类信息列表
	
	@ViewInject(R.id.anim_classify_list)
	private PullToRefreshListView mlvClassifyAnim; // 动画,下拉刷新的ListView
	private ListView mListView; // 动画,下拉刷新的ListView里面真正的ListView

	private ClassifyListAdapter mClassifyAdapter; // 分类适配器

	private AnimationDialog mDialog;

	@ViewInject(R.id.net_error_layout)
	private View mNetErrorLayout; // 网络错误页面layout

	@ViewInject(R.id.btn_click_retry)
	private Button mbtnClickRetry; // 网络错误页面重试button

	/**
	 * Set when a pull-down starts; each reply then ends the refresh animation and, on failure,
	 * shows a toast instead of the error page, so the list already shown stays visible.
	 */
	private boolean isPullDown = false; // 是否是下拉刷新，默认false
	/**
	 * Status codes accepted by setAnimList; ClassifyFragment sends 0, 1 or 2 with the same
	 * meaning.
	 */
	public static final int REQ_SUCCESS = 0;
	public static final int REQ_NET_ERROR = 1;
	public static final int REQ_OTHER_FAILED = 2;

	private GetClassifyAnimInterFace getClassifyAnimInterFace;
	
	private WeakContextHandler mHandler = new WeakContextHandler(getActivity()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case BusinessMsg.MSG_GET_CLASSIFY_LIST: // 获取分类列表成功
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
				if (isPullDown) {
					mlvClassifyAnim.onRefreshComplete();
					isPullDown = false;
				}

				// Refilled in place because the adapter was built in initData on this same list
				// object.
				mClassifyInfos.clear();
				mClassifyInfos.addAll((List<ClassifyInfo>) msg.obj);
				mClassifyAdapter.notifyDataSetChanged();
				mNetErrorLayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				mlvClassifyAnim.setVisibility(View.VISIBLE);
				break;
			case BusinessMsg.MSG_CONNECT_FAIL: // 网络错误
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
				if (isPullDown) {
					mlvClassifyAnim.onRefreshComplete();
					isPullDown = false;
					AppUtils.showToastRes(context,
							R.string.net_error_tips);
				} else {
					// A failure outside a pull-down replaces the list with the error page, whose
					// retry button is handled in onClick.
					mNetErrorLayout.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					mlvClassifyAnim.setVisibility(View.GONE);
				}
				break;
			case BusinessMsg.MSG_COMMON_FAIL:
			case BusinessMsg.MSG_OTHER_FAIL: // 其它错误
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
				if (isPullDown) {
					mlvClassifyAnim.onRefreshComplete();
					isPullDown = false;
					// Other failures during a pull-down show refresh_failed rather than the
					// network message.
					AppUtils.showToastRes(context,
							R.string.refresh_failed);
				} else {
					mNetErrorLayout.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					mlvClassifyAnim.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		};

	};

	@Override
	protected View initView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_classify_animation, null);
	}

	@Override
	protected void initView(View root) {
		// The inner ListView is kept so its visibility can be toggled along with the
		// pull-to-refresh wrapper.
		mListView = mlvClassifyAnim.getRefreshableView(); // 获取到真实的listview数据信息
		registerForContextMenu(mListView);
		
		mDialog = UIUtils.getInstance().getProgressDialog(getActivity());

		mlvClassifyAnim
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) { // 下拉刷新监听
						isPullDown = true;
						// The label is the current date and time in abbreviated form, shown as the
						// last-updated text.
						String label = DateUtils.formatDateTime(
								getActivity().getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// 更新最后更新的时间
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// A pull-down requests only the animation list and bypasses the parent.
						getClassifyList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) { // 上啦加载监听
					}
				});
	}

	@Override
	protected void initData(Bundle bundle) {

		// The list may already have been set by setAnimList before this ran; an empty one is made
		// only when it is still null.
		if (mClassifyInfos == null) { // 没有数据
			mClassifyInfos = new ArrayList<ClassifyInfo>();
		}
		mClassifyAdapter = new ClassifyListAdapter(getActivity(),
				mClassifyInfos);
		mlvClassifyAnim.setAdapter(mClassifyAdapter);

		// For example, a parent that pushed a non-empty list earlier skips the request and only
		// refreshes, while an empty list shows the dialog and loads.
		if (mClassifyInfos.size() == 0) { // 客户端没有缓存到数据
			mDialog.show();
			// getClassifyAnimInterFace must be set before this point whenever no comic list is
			// held.
			if (mComicInfos==null||mComicInfos.size()==0) {
				getClassifyAnimInterFace.getClassifyAnimList();
			}else{
				getClassifyList();
			}
		} else {
			mClassifyAdapter.notifyDataSetChanged(); // 刷新
		}
	}

	@Override
	protected void release() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/*
	 * 点击事件
	 */
	@OnClick({ R.id.btn_click_retry })
	private void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_click_retry:

			// When getNetworkType returns -1 the click does nothing and the error page stays.
			if (MobileDevideInfoUtils.getNetworkType(getActivity()) != -1) {
				mDialog.show();
				if (mComicInfos==null||mComicInfos.size()==0) {
					getClassifyAnimInterFace.getClassifyAnimList();
				}else{
					getClassifyList();
				}
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 获取分类列表
	 */
	private void getClassifyList() {
		// Type 1 requests the animation list, the same value ClassifyFragment uses for the first
		// request of a chain.
		new ClientClassifyAsy(CuComicApplication.instance
				.getApplicationContext(),1,1).execute(mHandler);
	}

	public void setAnimList(List<ClassifyInfo> mClassifyInfo1,List<ClassifyInfo> mClassifyInfo2,int reqCode) {
		// mClassifyAdapter is null until initData runs, so before then the lists are only kept and
		// reqCode is dropped, leaving initData to decide from the list size.
		if (mClassifyAdapter!=null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// Any code other than REQ_SUCCESS shows the error page and leaves the current list
			// contents as they were.
			if (reqCode == REQ_SUCCESS) {
				mClassifyInfos.clear();
				mClassifyInfos.addAll(mClassifyInfo1);
				mClassifyAdapter.notifyDataSetChanged();
				mNetErrorLayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				mlvClassifyAnim.setVisibility(View.VISIBLE);
			}else{
				mNetErrorLayout.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				mlvClassifyAnim.setVisibility(View.GONE);
			}
			// Keeping the comic list lets initData and retry request the animation list alone
			// later.
			mComicInfos = mClassifyInfo2;
		}else {
			mClassifyInfos = mClassifyInfo1;
			mComicInfos = mClassifyInfo2;
		}
	}

	/**
	 * Implemented by ClassifyFragment, which starts its combined two-list load when this is
	 * called.
	 */
	public interface GetClassifyAnimInterFace{
		public void  getClassifyAnimList();
	}
	
	public void setClassifyAnimInterFace(GetClassifyAnimInterFace getClassifyAnimInterFace){
		this.getClassifyAnimInterFace = getClassifyAnimInterFace;
	}
	
}
