/*
 * Shows the "my" tab: a header that switches between a logged-in view (avatar, signature, ID,
 * nickname) and a logged-out view, plus rows that open other screens. getUserInfo reads the first
 * stored user through UserDao and fills the header. It also sets the isUserLogin flag, which
 * onClick checks before opening the collection or monthly order screens. With no stored user those
 * two rows start login for a result, each with its own request code, and onActivityResult then
 * reloads the user and opens the screen that was asked for. initData has to create the DAO before
 * getUserInfo can run.
 */
package com.zendatec.cucomic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.act.CollectListACT;
import com.zendatec.cucomic.act.CurrentMonthOrderACT;
import com.zendatec.cucomic.act.DownloadACT;
import com.zendatec.cucomic.act.LoginACT;
import com.zendatec.cucomic.act.MessageListACT;
import com.zendatec.cucomic.act.PlayRecordListACT;
import com.zendatec.cucomic.act.RegisterACT;
import com.zendatec.cucomic.act.SettingACT;
import com.zendatec.cucomic.act.UserInfoACT;
import com.zendatec.cucomic.base.AbstractLevelFragment;
import com.zendatec.cucomic.dao.UserDao;
import com.zendatec.cucomic.entity.UserInfo;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.util.TaggedLogger;
import com.zendatec.cucomic.view.HighlightRelativeLayout;

import java.util.Map;

public class MyFragment extends AbstractLevelFragment {

	@ViewInject(R.id.top_title)
	private TextView mtvTitle;

	@ViewInject(R.id.rl_head)
	private RelativeLayout mrlHead;

	@ViewInject(R.id.rl_no_login_head)
	private RelativeLayout mrlNoLoginHead;

	@ViewInject(R.id.rl_login_head)
	private RelativeLayout mrlLoginHead;

	@ViewInject(R.id.tv_nickname)
	private TextView mtvNickName;

	@ViewInject(R.id.tv_id)
	private TextView mtvId;

	@ViewInject(R.id.tv_labels)
	private TextView mtvLables;

	@ViewInject(R.id.iv_head_photo)
	private ImageView mivHeadPhoto;

	@ViewInject(R.id.iv_head_arrow)
	private ImageView mivHeadArrow;

	@ViewInject(R.id.ll_userInfo)
	private LinearLayout mllUserInfo;

	private TaggedLogger mLogger = TaggedLogger
			.create("MyFragment.class");

	@ViewInject(R.id.layout_message)
	private HighlightRelativeLayout mLayoutMessage;
	@ViewInject(R.id.layout_collect)
	private HighlightRelativeLayout mLayoutCollect;
	@ViewInject(R.id.layout_record)
	private HighlightRelativeLayout mLayoutRecord;
	@ViewInject(R.id.layout_download)
	private HighlightRelativeLayout mLayoutDownload;
	@ViewInject(R.id.layout_order_record)
	private HighlightRelativeLayout mLayoutOrderRecord;
	@ViewInject(R.id.layout_setting)
	private HighlightRelativeLayout mLayoutSetting;
	private UserDao mUserInfoOperation;// 用户操作
	private int mPhotoIndex = 0;// 头像编号
	private String mSignName = "";// 个性签名
	private boolean isUserLogin = false;// 用户是否已经登录标识
	/**
	 * The two request codes differ so that, after a successful login, onActivityResult can tell
	 * whether the order row or the collection row started it; any new login-gated row needs its
	 * own value here and a branch there.
	 */
	private static final int ORDER_REQUEST_CODE = 1000;// 订购跳转标识
	private static final int COLLECT_REQUEST_CODE = 1001;// 我的收藏跳转标识

	@Override
	protected View initView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_my, null);
	}

	@Override
	protected void initView(View root) {
		mtvTitle.setVisibility(View.VISIBLE);
		mtvTitle.setText(getString(R.string.title_my));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData runs here only when the inherited inited flag is set; each call creates a new
		// DAO and refreshes the header.
		if (inited) {
			initData(savedInstanceState);
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		mUserInfoOperation = new UserDao(getActivity());
		getUserInfo();
	}

	@Override
	protected void release() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@OnClick({ R.id.btn_login, R.id.layout_message, R.id.iv_head_arrow,
			R.id.iv_default_head, R.id.btn_register, R.id.layout_collect,
			R.id.layout_record, R.id.layout_download,
			R.id.layout_order_record, R.id.layout_setting, R.id.rl_login_head })
	public void onClick(View v) {
		// One handler serves every id listed in the annotation; an id added there without a case
		// here is ignored.
		switch (v.getId()) {
		case R.id.btn_login:
			AppUtils.startActivityWithExtras(getActivity(), LoginACT.class,
					null);
			break;
		case R.id.layout_message:
			AppUtils.startActivity(getActivity(), MessageListACT.class,
					(Map<String, Object>) null);
			break;
		case R.id.rl_login_head:
		case R.id.iv_head_arrow:
			AppUtils.startActivityWithExtras(getActivity(), UserInfoACT.class,
					null);
			break;
		case R.id.iv_default_head:
			AppUtils.startActivityWithExtras(getActivity(), LoginACT.class,
					null);
			break;
		case R.id.btn_register:
			// 进入注册
			AppUtils.startActivityWithExtras(getActivity(),
					RegisterACT.class, null);
			break;
		case R.id.layout_collect:
			// Logged-out users go to login with COLLECT_REQUEST_CODE instead of straight to the
			// list, so the list opens only after onActivityResult sees a successful login.
			if (isUserLogin) {
				// 已登录进入我的收藏
				AppUtils.startActivity(getActivity(), CollectListACT.class,
						(Map<String, Object>) null);
			} else {
				// 跳转登录页面
				AppUtils.startActivityWithExtrasForResult(getActivity(),
						LoginACT.class, null, COLLECT_REQUEST_CODE);
			}
			break;
		case R.id.layout_record:
			AppUtils.startActivity(this.getActivity(),
					PlayRecordListACT.class, (Map<String, Object>) null);
			break;
		case R.id.layout_download:
			AppUtils.startActivity(getActivity(), DownloadACT.class,
					(Map<String, Object>) null);
			break;
		case R.id.layout_order_record:
			if (isUserLogin) {
				// 已登录进入订购页面
				AppUtils.startActivity(getActivity(),
						CurrentMonthOrderACT.class, (Map<String, Object>) null);
			} else {
				// 跳转登录页面
				AppUtils.startActivityWithExtrasForResult(getActivity(),
						LoginACT.class, null, ORDER_REQUEST_CODE);
			}
			break;
		case R.id.layout_setting:
			AppUtils.startActivity(getActivity(), SettingACT.class,
					(Map<String, Object>) null);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatch is on the result code the child screen returns, not on the request code, which
		// matters only in the login case; for example, login started from the order row returns 2
		// with requestCode 1000, so the user is reloaded and the current month order screen opens.
		switch (resultCode) {
		case 1:// 个人信息修改返回
			mLogger.logDebug("个人信息修改后结果");
			getUserInfo();
			break;
		case 2:// 登录成功返回
			mLogger.logDebug("登录成功结果");
			getUserInfo();
			if (requestCode == ORDER_REQUEST_CODE) {
				// 跳转订购页面
				AppUtils.startActivity(getActivity(),
						CurrentMonthOrderACT.class, (Map<String, Object>) null);
			} else if (requestCode == COLLECT_REQUEST_CODE) {
				AppUtils.startActivity(getActivity(), CollectListACT.class,
						(Map<String, Object>) null);
			}
			break;
		case 3:// 注册成功返回
			mLogger.logDebug("注册成功结果");
			// The login screen is started through the same call as the login button, with no
			// request code attached.
			AppUtils.startActivityWithExtras(this.getActivity(),
					LoginACT.class, null);
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 获取用户数据信息并显示
	 * 
	 */
	private void getUserInfo() {

		try {
			// The first user row in the database is taken as the logged-in user; a null row means
			// logged out and switches the header to the login and register view.
			UserInfo userInfoEntity = mUserInfoOperation.findFirstUser();

			if (userInfoEntity != null) {// 用户登录成功
				isUserLogin = true;
				// 显示头像信息布局
				mrlLoginHead.setVisibility(View.VISIBLE);
				mrlNoLoginHead.setVisibility(View.GONE);
				// userInfo从数据库中获取数据并显示
				// 获取头像信息
				mPhotoIndex = userInfoEntity.getPhotoIndex();
				// The stored photo index is mapped to a drawable by AppHelper and set as the
				// background of the avatar view.
				mivHeadPhoto.setBackgroundResource(AppHelper.getInstance()
						.getHeaderImage(mPhotoIndex));
				// 获取个性签名信息
				mSignName = userInfoEntity.getSignName();
				// An empty or null signature is replaced by a hint string, so the labels row is
				// not left blank.
				if (TextUtils.isEmpty(mSignName)) {
					mSignName = getString(R.string.person_infor_lables_hint);
				}
				mtvLables.setText(mSignName);
				mtvId.setText("ID：" + userInfoEntity.getUserName());
				// The nickname row is made visible only for a non-empty nickname, and hidden
				// otherwise.
				if (!TextUtils.isEmpty(userInfoEntity.getNickName())) {
					mtvNickName.setText("昵称：" + userInfoEntity.getNickName());
					mtvNickName.setVisibility(View.VISIBLE);
				} else {
					mtvNickName.setText("");
					mtvNickName.setVisibility(View.GONE);
				}
			} else {// 用户未登录
				isUserLogin = false;
				mrlLoginHead.setVisibility(View.GONE);
				mrlNoLoginHead.setVisibility(View.VISIBLE);
			}

		} catch (DbException e) {
			e.printStackTrace();
		}

	}

}
