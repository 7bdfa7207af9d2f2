/*
 * Lazily loaded fragment that shows a paged grid of works, fetched by WorksPageTask at 12 per
 * page, with pull-to-refresh. Arguments give a classify name and type. On first load, lazyLoad
 * queries by that name as the work type, or, for the "全部" tab, applies filter info stored earlier.
 * Every request goes through searchChannelClassify and its result arrives in safeHandler. The
 * handler reads the shared mLoadMode and pageNo to decide whether to replace or append items and
 * how to show errors. setFiltrateContent builds a "/"-joined filter description and reloads when
 * filtering is on or when its on/off state changed.
 */
package com.zendatec.cucomic.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.adapter.ChannelClassifyFragmentResourceListAdapter;
import com.zendatec.cucomic.base.AbstractLazyFragment;
import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.cache.WeakContextHandler;
import com.zendatec.cucomic.business.entity.WorksInfo;
import com.zendatec.cucomic.business.entity.WorksInfoList;
import com.zendatec.cucomic.business.task.WorksPageTask;
import com.zendatec.cucomic.entity.FiltrateInfo;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.util.TaggedLogger;
import com.zendatec.cucomic.view.AnimationDialog;

import java.util.ArrayList;
import java.util.List;

public class ChannelClassifyFragment extends AbstractLazyFragment {

	@ViewInject(R.id.gv_channel_classify)
	PullToRefreshGridView mgvChannelClassify;

	@ViewInject(R.id.net_error_layout)
	View mNetErrorLayoutView;

	@ViewInject(value = R.id.no_data_tips_layout)
	View mNoDataTipsLayoutView;

	@ViewInject(R.id.noRecordTips)
	TextView mtvNoDataTips;

	ChannelClassifyFragmentResourceListAdapter mAdapter;
	List<WorksInfo> mLists;
	private TaggedLogger mLogger = TaggedLogger
			.create(ChannelClassifyFragment.class.getSimpleName());
	/**
	 * Read from the arguments; lazyLoad calls equals on it, so it is set to "" when no arguments
	 * exist.
	 */
	String mClassifyName;
	private int mClassifyType;
	AnimationDialog mLoadingDialog;

	private FiltrateInfo mFiltrateInfo;
	
	@ViewInject(R.id.tv_filtrate_dec)
	private TextView mtvFiltrateDec;
	
	/**
	 * Filter values sent with each request; setFiltrateContent turns "全部" into "" before sending.
	 */
	private String valid_Area;
	private String work_Type;
	private String serial_State;
	private String play_Date;
	private int workstype;
	/**
	 * 1 adds "免费" and 2 adds "付费" to the description; 0 and other values add nothing.
	 */
	private int isCharge = 0;
	private int showNum;
	
	private static final int PAGE_NUM = 12;
	/**
	 * Starts at 0; pull-down resets it and pull-up increments it before the request, and the
	 * handler steps it back if that pull-up fails.
	 */
	int pageNo = 0;
	/**
	 * 0 = full reload with dialog and layout switching, 1 = pull-down replace, 2 = pull-up append.
	 */
	int mLoadMode = 0;
	
	boolean isNoFiltrate = false;
	/**
	 * Set once the first load runs so lazyLoad does not repeat it; setFiltrateContent also uses it
	 * to tell its first call from later ones.
	 */
	public boolean inited = false;
	private String mFiltrateContent;
	private boolean isPrepared;
	/**
	 * Starts true, so a first setFiltrateContent call with filtering off still counts as a change
	 * and loads data.
	 */
	private boolean previousFiltrateState = true;

	@Override
	protected View initView(LayoutInflater inflater) {
		View parentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_channel_classify, null);
		return parentView;
	}

	@Override
	protected void initView(View mParentView) {
		// Created before lazyLoad below, because normalLoadData calls isShowing on it.
		mLoadingDialog = AppHelper.getInstance().createLoadingDialog(getActivity());
		mLists = new ArrayList<WorksInfo>();
		if (null == mAdapter) {
			mAdapter = new ChannelClassifyFragmentResourceListAdapter(context,
					mLists, mClassifyType);
		}
		mgvChannelClassify.setAdapter(mAdapter);

		mgvChannelClassify
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						mLoadMode = 1;
						pageNo = 0;
						searchChannelClassify();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						mLoadMode = 2;
						pageNo++;
						searchChannelClassify();
					}
				});
		// Marks the injected views as ready; lazyLoad is called here in case the fragment is
		// already visible.
		isPrepared = true;
		lazyLoad();
	}
	
	@Override
	protected void initData(Bundle mSavedInstanceState) {

	}

	@Override
	protected void lazyLoad() {
		// Proceeds only when the views exist, the fragment is visible and no first load has
		// happened.
		if (!isPrepared || !isVisible || inited) {
			return;
		}
		// 判断是否为全部界面
		if (!mClassifyName.equals("全部")) {
			mLogger.logDebug("获取" + mClassifyName + "界面数据");
			// Non-"全部" tabs send their own name as the work type.
			work_Type = mClassifyName;
			normalLoadData();
			inited = true;
		} else {
			mLogger.logDebug("全部界面第一次初始化布局以及数据");
			// setFiltrateContent sets inited itself on its first call.
			setFiltrateContent(mFiltrateInfo, isNoFiltrate);
		}
	}

	@Override
	protected void release() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mLogger.logInfo("onCreate");
		Bundle args = getArguments();
		mClassifyName = args != null ? args.getString("classify_name") : "";
		mClassifyType = args != null ? args.getInt("classify_type", 0) : 0;
		mLogger.logDebug("onCreate ----isNoFiltrate" + isNoFiltrate
				+ "mClassifyName:" + mClassifyName);
		// The numeric type is sent as workstype with every request; missing arguments give 0.
		workstype = mClassifyType;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@OnClick({ R.id.net_error_layout, R.id.btn_click_retry })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.net_error_layout:
		case R.id.btn_click_retry:
			// Retry restarts at page 0 with the loading dialog and the full-reload handling.
			normalLoadData();
			break;
		default:
			break;
		}
	}

	/**
	 * 仅数据层初始化筛选信息
	 * @param mFiltrateInfo 筛选数据
	 * @param isNoFiltrate 是否有筛选
	 */
	public void setInitFiltrateInfo(FiltrateInfo mFiltrateInfo, boolean isNoFiltrate) {
		// Touches no views and starts no load; lazyLoad later passes these values to
		// setFiltrateContent.
		this.mFiltrateInfo = mFiltrateInfo;
		this.isNoFiltrate = isNoFiltrate;
	}
	/**
	 * 获取到筛选条件
	 * @param mFiltrateInfo 筛选数据
	 * @param isNoFiltrate 是否有筛选
	 */
	public void setFiltrateContent(FiltrateInfo mFiltrateInfo, boolean isNoFiltrate) {
		this.mFiltrateInfo = mFiltrateInfo;
		// Later calls save the old flag so the reload check below can tell whether filtering was
		// switched on or off.
		if (inited) {
			previousFiltrateState = this.isNoFiltrate;
		}else {
			inited = true;
		}
		this.isNoFiltrate = isNoFiltrate;
		mFiltrateContent = "";
		mLogger.logDebug("筛选：" + this.isNoFiltrate);
		// 初始化筛选条件
		  
		if (mFiltrateInfo != null) {
			valid_Area = mFiltrateInfo.getValid_Area();
			work_Type = mFiltrateInfo.getWork_Type();
			serial_State = mFiltrateInfo.getSerial_State();
			play_Date = mFiltrateInfo.getPlay_Date();
			isCharge = mFiltrateInfo.getIsCharge();
			// equals is called on all four strings, so FiltrateInfo must not return null for them.
			if (serial_State.equals("全部")) {
				serial_State = "";
			} else {
				// "=" is enough here because mFiltrateContent was reset above. Example: area "A",
				// type "B", the other two "全部", isCharge 2 gives "A/B/付费/".
				mFiltrateContent = serial_State + "/";
			}

			if (valid_Area.equals("全部")) {
				valid_Area = "";
			} else {
				mFiltrateContent += valid_Area + "/";
			}

			if (work_Type.equals("全部")) {
				work_Type = "";
			} else {
				mFiltrateContent += work_Type + "/";
			}

			if (play_Date.equals("全部")) {
				play_Date = "";
			} else {
				mFiltrateContent += play_Date + "/";
			}

			switch (isCharge) {
			case 1:
				mFiltrateContent += "免费" + "/";
				break;
			case 2:
				mFiltrateContent += "付费" + "/";
				break;
			default:
				break;
			}

			// Every appended part ends in "/", so the last one is cut: "A/B/付费/" becomes "A/B/付费".
			if (!TextUtils.isEmpty(mFiltrateContent)) {
				Character lastCharacter = mFiltrateContent.charAt(mFiltrateContent.length() -1);
				mLogger.logDebug("最后一个字符:" + lastCharacter);
				if (lastCharacter.toString().equals("/")) {
					mFiltrateContent = mFiltrateContent.substring(0, mFiltrateContent.length()-1);
				}
			}
			mLogger.logDebug("筛选内容:" + mFiltrateContent);
		}else {
			// Null info clears every filter, so the request is unfiltered.
			valid_Area = "";
			work_Type = "";
			serial_State = "";
			play_Date = "";
			isCharge = 0; 
		}
		
		if (mNoDataTipsLayoutView.isShown()) {
			mNoDataTipsLayoutView.setVisibility(View.GONE);
		}
		
		// The description shows only when filtering is on and at least one value is not "全部".
		if (isNoFiltrate && !TextUtils.isEmpty(mFiltrateContent)) {
			mtvFiltrateDec.setVisibility(View.VISIBLE);
			mtvFiltrateDec.setText(mFiltrateContent);
		}else {
			mtvFiltrateDec.setVisibility(View.GONE);
		}

		// Reloads when filtering is on, or when it was just switched off, so the unfiltered list
		// comes back; turning it off twice in a row does not reload.
		if (isNoFiltrate || previousFiltrateState != isNoFiltrate) {
			normalLoadData();
		}
	}
	
	public void normalLoadData(){
		// Mode 0 makes the handler replace the list, dismiss the dialog and switch the error and
		// no-data layouts.
		pageNo = 0;
		mLoadMode = 0;
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
		searchChannelClassify();

	}


	
	final void searchChannelClassify() {
		// Uses the current filter fields and pageNo, so they must be set before calling; the
		// result is posted to safeHandler.
		WorksPageTask workPageTask = new WorksPageTask(context, valid_Area, work_Type, serial_State, play_Date,
				isCharge, workstype, PAGE_NUM, pageNo);		
		workPageTask.execute(new Handler[]{safeHandler});
	}

	WeakContextHandler safeHandler = new WeakContextHandler(context) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BusinessMsg.MSG_CONNECT_FAIL:
            case BusinessMsg.MSG_COMMON_FAIL:
            case BusinessMsg.MSG_OTHER_FAIL:
            	AppUtils.showToastRes(ChannelClassifyFragment.this.context, R.string.get_channel_classify_info_fail);
                // A full reload swaps the grid for the error layout; refreshes keep the grid and
                // only end the refresh animation.
                if(mLoadMode == 0){
                    AppHelper.dismissLoadingDialog(mLoadingDialog);
                    mNetErrorLayoutView.setVisibility(View.VISIBLE);
                    mgvChannelClassify.setVisibility(View.GONE);
                    mNoDataTipsLayoutView.setVisibility(View.GONE);
                }else{
                    if (mLoadMode == 2) {
                        pageNo--;
                    }
                    mgvChannelClassify.onRefreshComplete();
                }
                break;
			case 100040:
				WorksInfoList info = (WorksInfoList) msg.obj;
				// A null data list is treated like a failed request.
				if (info.getDatalist() == null){//请求失败，没连接网络的
					if(mLoadMode == 0){
	                    AppHelper.dismissLoadingDialog(mLoadingDialog);
	                    mNetErrorLayoutView.setVisibility(View.VISIBLE);
	                    mgvChannelClassify.setVisibility(View.GONE);
	                }else{
	                    if (mLoadMode == 2) {
	                        pageNo--;
	                    }
	                    mgvChannelClassify.onRefreshComplete();
	                }
	                AppUtils.showToastRes(ChannelClassifyFragment.this.context, R.string.get_channel_classify_info_fail);
	                return;
				}else if (info.getDatalist().size() == 0){//请求成功，但是为0条数据
					if(mLoadMode == 0){
	                    AppHelper.dismissLoadingDialog(mLoadingDialog);
	                    mNetErrorLayoutView.setVisibility(View.GONE);
	                    mgvChannelClassify.setVisibility(View.GONE);
	                    mNoDataTipsLayoutView.setVisibility(View.VISIBLE);
	                    // The filter-specific empty text is used only on the "全部" tab with
	                    // filtering on.
	                    if (isNoFiltrate && mClassifyName.equals("全部")) {
	                    	mtvNoDataTips.setText(R.string.no_filtrate_content);
						}else {
							mtvNoDataTips.setText(R.string.no_res_record_tip);
						}
	                }else{
	                    mgvChannelClassify.onRefreshComplete();
	                }
	                return;
				}else{//成功，data有数据
					// Modes 0 and 1 replace the items and mode 2 appends the next page.
					if (mLoadMode == 0) {
						AppHelper.dismissLoadingDialog(mLoadingDialog);
						mLists.clear();
						mLists.addAll(info.getDatalist());
						mNetErrorLayoutView.setVisibility(View.GONE);
						mNoDataTipsLayoutView.setVisibility(View.GONE);
						 mgvChannelClassify.setVisibility(View.VISIBLE);
					} else if (mLoadMode == 1){//下拉刷新
						mLists.clear();
						mLists.addAll(info.getDatalist());
						mgvChannelClassify.onRefreshComplete();
					}else{
						mLists.addAll(info.getDatalist());
                        mgvChannelClassify.onRefreshComplete();
					}
					//判断是否有下一页
                    if (info.hasNextPage()) {//情况一：有下一页，显示上拉和下拉加载
                    	mgvChannelClassify.setMode(PullToRefreshBase.Mode.BOTH);
                    }else{//情况2：没有下一页，只能显示下拉加载
                    	mgvChannelClassify.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
					mAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
			// The null and empty branches return early, so only the fail codes, non-empty results
			// and other messages reach the base handler.
			super.handleMessage(msg);
		}
	};
}
