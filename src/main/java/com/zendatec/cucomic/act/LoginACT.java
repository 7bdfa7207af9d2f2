/*
 * Signs a user in with a phone number and password. The account field is prefilled from
 * preferences, and the input is checked locally before a loading dialog opens and UserInfoTask
 * runs with the handler as its callback. When a user object comes back, the handler saves it to
 * the database and stores the phone number, then fetches the user's orders; the fetch's completion
 * closes the dialog, sets result 2 and finishes. Each failure message closes the dialog and shows
 * a toast chosen by message type or error code.
 */
package com.zendatec.cucomic.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.base.BaseACT;
import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.task.UserInfoTask;
import com.zendatec.cucomic.dao.UserDao;
import com.zendatec.cucomic.entity.UserInfo;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.util.PasswordValidator;
import com.zendatec.cucomic.util.PreferenceHelper;
import com.zendatec.cucomic.util.UserOrderFetcher;
import com.zendatec.cucomic.view.AnimationDialog;
import com.zendatec.cucomic.view.ClearEditText;

public class LoginACT extends BaseACT {
	/**
	 * 用户帐号Edittext
	 */
	@ViewInject(R.id.et_account)
	ClearEditText metAccount;
	/**
	 * 用户密码Edittext
	 */
	@ViewInject(R.id.et_password)
	ClearEditText metPwd;
	// 返回Button
	@ViewInject(R.id.top_backBtn)
	ImageButton mBtnBack;
	@ViewInject(R.id.btn_login)
	Button mbtnLogin;
	@ViewInject(R.id.top_title)
	TextView mtvTitle;
	@ViewInject(R.id.find_back_pwd)
	TextView mtvFindBackPwd;
	@ViewInject(R.id.text_submit)
	TextView mtvRegister;

	@ViewInject(R.id.ll_whole)
	LinearLayout mllWhole;
	@ViewInject(R.id.ll_account)
	LinearLayout mllAccount;
	@ViewInject(R.id.ll_pwd)
	LinearLayout mllPwd;

	/**
	 * A single Intent is reused for both navigation buttons; setClass retargets it before each
	 * startActivity.
	 */
	private Intent intent;
	// Loading对话框
	AnimationDialog mLoadingDialog;

	private String mPhoneNum;
	private String mPwd;
	private PreferenceHelper mDataProvider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public void addCurrentLayout() {
		setContentView(R.layout.activity_login);
		// The layout is set before the base class's own layout step runs.
		super.addCurrentLayout();
	}

	private void initView() {
		mtvTitle.setText(R.string.login);
		mtvRegister.setVisibility(View.VISIBLE);
		mtvRegister.setText(R.string.login_register);
		intent = new Intent();
		// 加载动画对话框
		mLoadingDialog = AppHelper.getInstance().createLoadingDialog(LoginACT.this);

		mDataProvider = new PreferenceHelper();
		// Prefills the account field with the last phone number saved after a login, or empty on
		// first use.
		mPhoneNum = PreferenceHelper.getString2(instance, "phoneNum", "");
		metAccount.setText(mPhoneNum);

	}

	@OnClick({ R.id.top_backBtn, R.id.btn_login, R.id.find_back_pwd, R.id.text_submit })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.top_backBtn:
			finish();
			break;
		case R.id.btn_login:
			// 获取输入的用户名和密码
			mPhoneNum = metAccount.getText().toString().trim();
			mPwd = metPwd.getText().toString().trim();
			// Checks run in order and stop at the first failure. Both fields must be non-empty,
			// the phone must be exactly 11 characters and pass checkPhoneFormat, and the password
			// needs at least 6 characters with both a letter and a digit. For example, "abc123"
			// passes and "123456" fails.
			if (TextUtils.isEmpty(mPhoneNum) || TextUtils.isEmpty(mPwd)) {
				// 提示详细登录信息
				AppUtils.showToastRes(this, R.string.login_prompt_one);
			} else if (mPhoneNum.length() != 11) {
				AppUtils.showToastRes(this, R.string.register_phone_error_prompt);
			} else if (!(PasswordValidator.checkPhoneFormat(mPhoneNum) == 1)) {
				AppUtils.showToastRes(this, R.string.register_phone_error_prompt);
			} else if (mPwd.length() < 6) {
				AppUtils.showToastRes(this, R.string.password_error_prompt);
			} else if (!(PasswordValidator.containsLetter(mPwd) && PasswordValidator.containsDigit(mPwd))) {
				AppUtils.showToastRes(this, R.string.password_error_prompt);
			} else {
				// 显示加载动画对话框
				if (!mLoadingDialog.isShowing()) {
					mLoadingDialog.show();
				}
				// 开始登录
				login();
			}
			break;
		case R.id.find_back_pwd:
			intent.setClass(this, FindBackPasswodACT.class);
			startActivity(intent);
			break;
		case R.id.text_submit:
			intent.setClass(this, RegisterACT.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * The no-argument Handler is bound to the thread that creates the activity, so the task's
	 * results are handled on the main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case BusinessMsg.MSG_CONNECT_FAIL:
				// 关闭加载动画对话框
				AppHelper.dismissLoadingDialog(mLoadingDialog);
				AppUtils.showToastRes(LoginACT.this, R.string.net_error_tips);
				break;
			case 100027:
				// With user info this case leaves the loading dialog open. loginSuccessAndBack closes it after
				// the order fetch finishes.
				UserInfo userInfo = (UserInfo) msg.obj;
				UserDao userDao = new UserDao(LoginACT.this);

				// A user-info message with no user object is treated as a failed login.
				if (userInfo != null) {
					try {
						// A database error is only logged, and the order fetch still goes ahead.
						userDao.saveUser(userInfo);
						// Saves the phone number returned by the server, which initView uses to
						// prefill the next login.
						PreferenceHelper.putString2(instance, "phoneNum", userInfo.getPhone());
					} catch (DbException e) {
						e.printStackTrace();
					}
					getUserOrder();
				} else {
					AppHelper.dismissLoadingDialog(mLoadingDialog);
					AppUtils.showToastRes(LoginACT.this, R.string.login_prompt_five);
				}
				break;
			case BusinessMsg.MSG_COMMON_FAIL:
				// 关闭加载动画对话框
				AppHelper.dismissLoadingDialog(mLoadingDialog);
				// 根据返回错误码，设置分别提示用户信息
				String errorCode = (String) msg.obj;

				// An empty error code falls back to the generic failure message.
				if (TextUtils.isEmpty(errorCode)) {
					AppUtils.showToastRes(LoginACT.this, R.string.login_prompt_five);
				} else {
					// Codes 10000024 and 10000030 share one message and 10000025 has its own; any
					// other code gets the generic message.
					switch (Integer.valueOf(errorCode)) {
					case 10000024:
					case 10000030:
						AppUtils.showToastRes(LoginACT.this, R.string.login_prompt_two);
						break;
					case 10000025:
						AppUtils.showToastRes(LoginACT.this, R.string.login_prompt_three);
						break;
					default:
						AppUtils.showToastRes(LoginACT.this, R.string.login_prompt_five);
						break;
					}
				}
				break;
			case BusinessMsg.MSG_OTHER_FAIL:
				// 关闭加载动画对话框
				AppHelper.dismissLoadingDialog(mLoadingDialog);

				AppUtils.showToastRes(LoginACT.this, R.string.login_prompt_five);
				break;
			// Message 100038 is handled the same way as MSG_OTHER_FAIL.
			case 100038:
				// 关闭加载动画对话框
				AppHelper.dismissLoadingDialog(mLoadingDialog);

				AppUtils.showToastRes(LoginACT.this, R.string.login_prompt_five);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * 发送登录线程
	 */
	public void login() {
		// The task reports back only through messages posted to handler.
		new UserInfoTask(this, mPhoneNum, mPwd).execute(handler);
	}

	/**
	 * 获取用户订购信息
	 */
	final void getUserOrder() {
		// 获取用户数据
		UserOrderFetcher fetcher = new UserOrderFetcher(instance);
		// Fetch completion is the only path to loginSuccessAndBack, so the dialog stays open until
		// the orders have been fetched.
		fetcher.setListener(new UserOrderFetcher.UserOrderListener() {

			@Override
			public void getUserOrderComplete() {
				loginSuccessAndBack();
			}
		});
		fetcher.fetchOrders();
	}

	final void loginSuccessAndBack() {
		// 关闭加载动画对话框
		AppHelper.dismissLoadingDialog(mLoadingDialog);
		AppUtils.showToastRes(LoginACT.this, R.string.login_prompt_four);
		// Result code 2 with an empty Intent tells the calling screen that the login succeeded.
		setResult(2, new Intent());
		finish();
	}

}
