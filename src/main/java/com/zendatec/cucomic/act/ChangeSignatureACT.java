/*
 * Edits the user's signature as a set of up to five tags picked from a fixed list of 40 shown in a
 * grid. The incoming signName string is split on spaces to preselect matching tags. As taps toggle
 * tags, mLabelMap (keyed by list position) and mSelectNum track the selection. Saving joins the
 * selected tags with spaces and sends them with the phone number and photo index through
 * AppHelper.executeOrderTask. On message 100028, mHandler stores the string through UserDao and
 * returns it to the caller.
 */
package com.zendatec.cucomic.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.adapter.LabelsChooseAdater;
import com.zendatec.cucomic.base.BaseACT;
import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.cache.WeakContextHandler;
import com.zendatec.cucomic.dao.UserDao;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.util.TaggedLogger;
import com.zendatec.cucomic.view.AnimationDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述:修改个性签名界面
 * 
 */
public class ChangeSignatureACT extends BaseACT {

	@ViewInject(R.id.top_title)
	TextView mtvTitle;// 头部标题
	@ViewInject(R.id.text_submit)
	TextView mtvSubmit;// 头部提交按钮
	@ViewInject(R.id.gv_label)
	GridView mgvLabel;// 标签容器
	String mPhone;// 用户手机号码
	String mstrLabels;// 标签字符串

	/**
	 * Read from the intent with a default of 0 and only passed on with the save request.
	 */
	private int mPhotoIndex;
	private TaggedLogger mLogger = TaggedLogger.create(getClass().getName());

	private List<String> labels = new ArrayList<String>();// 标签数据
	private int mSelectNum;// 标签选择个数
	/**
	 * Keys are positions in labels, so a tag is stored once however often it is tapped or named in
	 * signName.
	 */
	private Map<Integer, String> mLabelMap = new HashMap<Integer, String>();// 用于存储已选择标签
	private LabelsChooseAdater mLabelsChooseAdapter;// 标签网格控件适配器
	/**
	 * Positions matched from signName, passed to LabelsChooseAdater together with the tag list.
	 */
	private List<Integer> initPosition = new ArrayList<Integer>();

	AnimationDialog mLoadingDialog;// 加载动画

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public void addCurrentLayout() {
		setContentView(R.layout.activity_update_signature);
	}

	/**
	 * 功能：初始化view
	 */
	private void initView() {
		mtvTitle.setText(getString(R.string.person_infor_signature));// 设置标题
		mtvSubmit.setVisibility(View.VISIBLE);// 设置提交按钮可见
		mtvSubmit.setText(R.string.save);// 设置提交按钮上的文字
		mLoadingDialog = AppHelper.getInstance().createLoadingDialog(this);
		mPhotoIndex = getIntent().getIntExtra("photoIndex", 0);// 获取头像
		mPhone = getIntent().getStringExtra("phone");// 获取电话号码
		mstrLabels = getIntent().getStringExtra("signName");// 获取标签数据
		String[] sts = mstrLabels.split(" "); // 分割标签字符串
		labels = getData();// 初始化标签字段
		// Each tag equal to a token is recorded by its position; for example, if signName is "X Y"
		// and those tags sit at 2 and 5, initPosition becomes [2, 5] and mSelectNum starts at 2.
		if (sts.length != 0) {
			// 在标签数据中查找是否存在首页个性签名字符串集合中的标签，如果存在，初始化标签选择器的选择项
			for (int i = 0; i < labels.size(); i++) {
				for (int j = 0; j < sts.length; j++) {
					if (labels.get(i).equals(sts[j])) {
						initPosition.add(i);
						mLabelMap.put(i, labels.get(i));
					}
				}
			}
			mSelectNum = initPosition.size();
		}
		mLabelsChooseAdapter = new LabelsChooseAdater(instance, labels, initPosition, true);
		mgvLabel.setAdapter(mLabelsChooseAdapter);
	}

	/**
	 * 功能：监听view点击事件
	 * 
	 * @param view
	 */
	@OnClick({ R.id.text_submit, R.id.top_backBtn })
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_backBtn:
			finish();
			break;

		case R.id.text_submit:
			if (mLabelMap.isEmpty()) {
				AppUtils.showToastRes(instance, R.string.labels_is_empty_hint);
				return;
			} else {// 遍历存储容器，生成选中的标签字符串
				if (!mLoadingDialog.isShowing()) {
					mLoadingDialog.show();
				}
				mstrLabels = "";
				// Tags are joined in the HashMap's key iteration order, which is not tied to the
				// order they were tapped; {2:X, 5:Y} yields "X Y".
				for (int i : mLabelMap.keySet()) {
					if (TextUtils.isEmpty(mstrLabels)) {
						mstrLabels = mLabelMap.get(i);
					} else {
						mstrLabels = mstrLabels + " " + mLabelMap.get(i);
					}
				}
				mLogger.logDebug("mstrLabels:" + mstrLabels);
				// Only the phone, tag string and photo index carry values here; the reply arrives
				// in mHandler.
				AppHelper.getInstance().executeOrderTask(this, mPhone, "", mstrLabels, "", mPhotoIndex, mHandler);
			}
			break;
		}
	}

	@OnItemClick(R.id.gv_label)
	@SuppressLint("NewApi")
	/** 描述：监听标签选择项点击事件*/
	private void onGridItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's selection vector is read before anything changes, so a tap on a selected
		// tag deselects it and a tap on an unselected one selects it.
		boolean isSelected = (Boolean) mLabelsChooseAdapter.getSelectedVector().elementAt(position);// 返回当前选中状态
		if (isSelected) {// 当前选择状态为选择
			mLabelsChooseAdapter.changeState(position);// 改变当前标签的状态
			mSelectNum = mSelectNum - 1;// 自减已选择标签个数
			// position is boxed to an Integer key, so this removes that tag's entry from the map.
			mLabelMap.remove(position);// 移除指定选择项
		} else {// 当前选择状态为未选择
			// At most 5 tags: with 5 already chosen, another tap only shows a toast and leaves the
			// state unchanged.
			if (mSelectNum < 5) {// 已选择标签个数小于预先设定的最大值时执行添加操作
				mLabelsChooseAdapter.changeState(position);// 改变当前标签的状态
				mSelectNum = mSelectNum + 1;// 自增已选择标签个数
				mLabelMap.put(position, labels.get(position));// 添加所选标签
			} else {// 已选择标签个数达到预先设定的最大值时toast提示输入超出选择项
				AppUtils.showToastRes(instance, R.string.labels_max_hint);
			}
		}
	}

	/**
	 * 描述:初始化标签数据
	 * 
	 * @return 标签数据集合
	 */
	private List<String> getData() {
		// The order of this list fixes each tag's position, which the grid, initPosition and
		// mLabelMap all use as its key.
		List<String> temp = new ArrayList<String>();
		temp.add("\u5fa1\u5b85\u65cf");
		temp.add("\u5410\u69fd");
		temp.add("\u840c");
		temp.add("\u5fa1\u59d0");
		temp.add("\u5973\u738b");
		temp.add("\u6b63\u592a");
		temp.add("\u841d\u8389");
		temp.add("\u4e59\u5973");
		temp.add("\u4e2d\u4e8c\u75c5");
		temp.add("\u841d\u592a");
		temp.add("\u65e0\u53e3");
		temp.add("\u4eba\u59bb");
		temp.add("\u50b2\u5a07");
		temp.add("\u75c5\u5a07");
		temp.add("\u8179\u9ed1");
		temp.add("\u6bd2\u820c");
		temp.add("\u732b\u8033\u5a18");
		temp.add("\u5154\u8033\u5a18");
		temp.add("\u5973\u4ec6");
		temp.add("\u5e7c\u9a6f\u67d3");
		temp.add("\u6d1b\u4e3d\u5854");
		temp.add("\u5144\u8d35");
		temp.add("\u59d0\u8d35");
		temp.add("\u8111\u6b8b");
		temp.add("\u5c0f\u767d");
		temp.add("\u4f2a\u5a18");
		temp.add("\u53e3\u7656");
		temp.add("\u9ed1\u5316");
		temp.add("\u6028\u5ff5");
		temp.add("\u4e09\u65e0\u5c11\u5973");
		temp.add("\u5927\u548c\u629a\u5b50");
		temp.add("\u8111\u8865");
		temp.add("\u8d25\u5bb6");
		temp.add("\u5e9f\u67f4");
		temp.add("\u9006\u5929");
		temp.add("\u70ed\u8840");
		temp.add("\u6076\u8da3\u5473");
		temp.add("\u602a\u8700\u9ecd");
		temp.add("\u8f6f\u59b9\u5b50");
		temp.add("\u50b2\u5a07\u53d7");
		return temp;
	}

	/**
	 * 描述:交互回调函数
	 */
	private WeakContextHandler mHandler = new WeakContextHandler(instance) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is closed first for every reply, including codes not handled below.
			AppHelper.dismissLoadingDialog(mLoadingDialog);
			switch (msg.what) {
			case BusinessMsg.MSG_CONNECT_FAIL:
				AppUtils.showToastRes(instance, R.string.net_error_tips);
				break;
			case BusinessMsg.MSG_COMMON_FAIL:
			case BusinessMsg.MSG_OTHER_FAIL:
				AppUtils.showToastRes(instance, R.string.labels_fail);
				break;
			case 100028:
				try {
					// A database failure is only logged; the success toast and result still
					// follow.
					new UserDao(instance).updateSignName(mPhone, mstrLabels);
				} catch (DbException e) {
					e.printStackTrace();
				}
				AppUtils.showToastRes(instance, R.string.labels_success);
				Intent intent = new Intent();
				intent.putExtra("signName", mstrLabels);
				// Result code 2 with the signName extra returns the saved string to the caller.
				setResult(2, intent);
				finish();
				break;
			}
		}
	};
}
