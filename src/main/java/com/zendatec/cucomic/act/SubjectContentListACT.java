/*
 * Shows the items of one subject list. onCreate reads the title and list id from the intent, binds
 * an adapter to an initially empty list, shows a loading dialog and starts RecommendListTask with
 * mHandler. A success message sets the introduction text and appends the returned items, or shows
 * the empty-record layout when there are none. Failure messages show the network-error layout, and
 * tapping it or the retry button reloads when a network is available.
 */
package com.zendatec.cucomic.act;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.adapter.SubjectContentListAdapter;
import com.zendatec.cucomic.base.BaseACT;
import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.cache.WeakContextHandler;
import com.zendatec.cucomic.business.entity.RecommandInfo;
import com.zendatec.cucomic.business.entity.RecommandInfoList;
import com.zendatec.cucomic.business.task.RecommendListTask;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.NetworkTypeUtil;
import com.zendatec.cucomic.view.AnimationDialog;
import com.zendatec.cucomic.view.SGridView;

import java.util.ArrayList;
import java.util.List;

public class SubjectContentListACT extends BaseACT{
	@ViewInject(R.id.top_backBtn)
    private ImageButton mibtnBack;
	@ViewInject(R.id.subject_content_list)
	private SGridView mlvContentListView;
    @ViewInject(R.id.top_title)
    private TextView mtvTopTitle;
    @ViewInject(R.id.btn_click_retry)
    private Button mbtnClickRetry;
    @ViewInject(R.id.introduction_text)
    TextView mtvIntroduct;
    @ViewInject(R.id.content_layout)
    ScrollView msvContentLayout;
    @ViewInject(R.id.net_error_layout)
    View mNetErrorLayout;
    @ViewInject(R.id.noRecordLayout)
    LinearLayout mllNoResRecord;

    /**
     * Parsed from the "listId" string extra and set to 0 when the extra is missing or empty; a
     * non-numeric value makes Integer.parseInt throw.
     */
    private int mlistId;
    private String mTitle;
    String mReadLeader;
    AnimationDialog progressDialog;
    List<RecommandInfo> mSubjectInfos;
    SubjectContentListAdapter mAdapter;
    private int resType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before initView and shown before the task starts, so it is visible for the whole
		// load.
		progressDialog = AppHelper.getInstance().createLoadingDialog(instance);
        initView();
        progressDialog.show();
        getSubjectContentList();
	}
	
	private void initView(){
		resType = getIntent().getIntExtra("resType", 0);
		mTitle = getIntent().getStringExtra("subjectTitle");
		mtvTopTitle.setText(mTitle);
		
		// Keeps the grid from taking focus inside the scroll view.
		mlvContentListView.setFocusable(false);
		String listIdstr = getIntent().getStringExtra("listId");
		mlistId = !TextUtils.isEmpty(listIdstr)?Integer.parseInt(listIdstr):0;
		
		if (mSubjectInfos==null) {
			mSubjectInfos = new ArrayList<RecommandInfo>();
		}

		// The adapter is given mSubjectInfos itself, so items appended in mHandler appear after
		// notifyDataSetChanged.
		mAdapter = new SubjectContentListAdapter(instance, mSubjectInfos);
		mlvContentListView.setAdapter(mAdapter);
	}

	@Override
	public void addCurrentLayout() {
		setContentView(R.layout.activity_subject_content_list);
	}
	
	@OnClick({R.id.top_backBtn,R.id.net_error_layout,R.id.btn_click_retry})
	private void onClick(View v){
		switch (v.getId()) {
			case R.id.top_backBtn:
				finish();
				break;
			case R.id.net_error_layout:
			case R.id.btn_click_retry:
				// A network code of -1 is treated as no connection, and the retry is silently
				// skipped.
				if (NetworkTypeUtil.getNetworkCode(instance) != -1) {
					progressDialog.show();
					getSubjectContentList();
				}
				break;
		}
	}

	/**
	 * 获取专题内容列表
	 */
	private void getSubjectContentList(){
		RecommendListTask discoveryListTask = new RecommendListTask(CuComicApplication.instance.getApplicationContext(), mlistId);
		// The task receives the application context and mHandler, and results come back as
		// messages handled below.
		discoveryListTask.execute(new Handler[] { mHandler });
	}
	
	/**
	 * 返回界面更新的handler
	 */
	private WeakContextHandler mHandler = new WeakContextHandler(instance) {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Success code: msg.obj carries the RecommandInfoList with the introduction text and
			// the cartoon list.
			case 100033:
				RecommandInfoList infoList = (RecommandInfoList) msg.obj;
				mReadLeader = infoList.getReadLeader();
				AppHelper.getInstance().setHtmlImageText(instance,R.drawable.introduction_img,mReadLeader,mtvIntroduct);
				List<RecommandInfo> subList = infoList.getCartoonList();
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// Items are appended to any already in the list rather than replacing them.
				mSubjectInfos.addAll(subList);
				mNetErrorLayout.setVisibility(View.GONE);
				// An empty list shows the no-record layout and hides the content. Otherwise the
				// adapter is refreshed and the content is shown; the error layout is hidden in
				// both cases.
				if(mSubjectInfos.size() == 0){
					mllNoResRecord.setVisibility(View.VISIBLE);
					msvContentLayout.setVisibility(View.GONE);	
				}else{
					mAdapter.notifyDataSetChanged();
					msvContentLayout.setVisibility(View.VISIBLE);
				}
				break;

			// Connection failure and the two general failure codes are handled the same way: the
			// loading dialog closes, the error layout with its retry control appears and the
			// content is hidden.
			case BusinessMsg.MSG_CONNECT_FAIL:
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				mNetErrorLayout.setVisibility(View.VISIBLE);
				msvContentLayout.setVisibility(View.GONE);
				break;
			case BusinessMsg.MSG_COMMON_FAIL:
			case BusinessMsg.MSG_OTHER_FAIL:
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				mNetErrorLayout.setVisibility(View.VISIBLE);
				msvContentLayout.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		};
	};
}
