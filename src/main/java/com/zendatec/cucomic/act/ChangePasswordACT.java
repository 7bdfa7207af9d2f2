/*
 * Validates the old, new and confirm password fields, then sends the phone number with the old and
 * new passwords through FavoriteCheckTask while a loading dialog shows. mHandler closes that
 * dialog on every reply and finishes the screen on message 100021. It turns failure messages into
 * toasts and maps server code 10000025 to the old-password error. Each check in onClick returns
 * early with a toast, so a request starts only when all of them pass.
 */
package com.zendatec.cucomic.act;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.base.BaseACT;
import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.cache.WeakContextHandler;
import com.zendatec.cucomic.business.task.FavoriteCheckTask;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.util.DebugLog;
import com.zendatec.cucomic.util.PasswordValidator;
import com.zendatec.cucomic.view.AnimationDialog;

/**
 * 描述：修改密码界面
 * 
 */
public class ChangePasswordACT extends BaseACT {
	
	@ViewInject(R.id.top_title)
	TextView mtvTitle;//头部标题
	@ViewInject(R.id.top_backBtn)
	ImageButton mBtnBack;//返回按钮

	@ViewInject(R.id.et_oldPassword)
	EditText metOldPassword;//原密码输入框
	@ViewInject(R.id.et_new_password)
	EditText metNewPassword;//新密码输入框
	@ViewInject(R.id.et_confirm_password)
	EditText metConfirmPassword;//确认密码输入框

	private String mPhone;// 用户手机号码

	AnimationDialog mLoadingDialog;//加载动画

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		
	}

	@Override
	public void addCurrentLayout() {
		setContentView(R.layout.activity_update_password);
	}

	/**
	 * 功能：初始化view
	 */
	private void initView() {
		mtvTitle.setText(R.string.person_infor_modify_password);
		mLoadingDialog = AppHelper.getInstance().createLoadingDialog(this);
		mPhone = getIntent().getStringExtra("phone");
		
		// The focus state of the old-password field is logged before and after requestFocus so the
		// two can be compared.
		DebugLog.error("ChangePasswordACT",metOldPassword.isFocused()?"is focused":"not focused");
		metOldPassword.requestFocus();
		DebugLog.error("ChangePasswordACT",metOldPassword.isFocused()?"is focused":"not focused");
	}

	/**
	 * 功能：监听view点击
	 * 
	 * @param view
	 */
	@OnClick({ R.id.btn_submit_password, R.id.top_backBtn })
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_backBtn:
			finish();
			break;

		case R.id.btn_submit_password:
			String oldPassword = metOldPassword.getText().toString();
			String newPassword = metNewPassword.getText().toString();
			String confirmPassword = metConfirmPassword.getText().toString();
			// 判断输入是否为空
			if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)) {
				AppUtils.showToastRes(this, R.string.modify_pwd_null_propmt);
				return;
			}
			// 判断原密码
			if (oldPassword.length() < 6) {
				AppUtils.showToastRes(this, R.string.old_pwd_error);
				return;
			}
			// 判断原密码是否为纯数字或纯字母
			if (!(PasswordValidator.containsLetter(oldPassword) && PasswordValidator.containsDigit(oldPassword))) {
				AppUtils.showToastRes(this, R.string.old_pwd_error);
				return;
			}
			// 判断密码长度
			if (newPassword.length() < 6
					|| confirmPassword.length() < 6) {
				AppUtils.showToastRes(this, R.string.password_error_prompt);
				return;
			}
			// 判断新密码是否为纯数字或纯字母
			if (!(PasswordValidator.containsLetter(newPassword) && PasswordValidator.containsDigit(newPassword))) {
				AppUtils.showToastRes(this, R.string.password_error_prompt);
				return;
			}
			// 判断确认密码是否为纯数字或纯字母
			if (!(PasswordValidator.containsLetter(confirmPassword) && PasswordValidator.containsDigit(confirmPassword))) {
				AppUtils.showToastRes(this, R.string.password_error_prompt);
				return;
			}
			// Equality is checked only after both fields pass the rules, so "abc123" against
			// "abc124" gives the mismatch toast.
			if (!newPassword.equals(confirmPassword)) {
				AppUtils.showToastRes(this, R.string.modify_pwd_error);
				return;
			}
			// The dialog is shown before the task starts and is closed at the top of
			// handleMessage.
			mLoadingDialog.show();
			new FavoriteCheckTask(this, mPhone, oldPassword, metNewPassword.getText().toString()).execute(mHandler);
			break;
		}
	}

	/**
	 * 描述:交互回调函数
	 */
	private WeakContextHandler mHandler = new WeakContextHandler(instance) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissing first means every reply, including codes not handled below, ends the
			// loading state.
			AppHelper.dismissLoadingDialog(mLoadingDialog);
			switch (msg.what) {
			case 100021:
				AppUtils.showToastRes(ChangePasswordACT.this, R.string.modify_pwd_success);
				finish();
				break;
			case BusinessMsg.MSG_OTHER_FAIL:
				AppUtils.showToastRes(ChangePasswordACT.this, R.string.modify_pwd_fail);
				break;
			case BusinessMsg.MSG_COMMON_FAIL:
				// For a common failure, msg.obj carries the logic code as a String; an empty code
				// falls back to the generic failure toast.
				String logicCode = (String) msg.obj;
				if (TextUtils.isEmpty(logicCode)) {
					AppUtils.showToastRes(ChangePasswordACT.this, R.string.modify_pwd_fail);
					return;
				}
				// A code of 10000025 is shown as a wrong old password; any other number gives the
				// generic failure.
				int errorCode = Integer.valueOf(logicCode);
				switch (errorCode) {
				case 10000025:
					AppUtils.showToastRes(ChangePasswordACT.this, R.string.old_pwd_error);
					break;
				default:
					AppUtils.showToastRes(ChangePasswordACT.this, R.string.modify_pwd_fail);
					break;
				}
				break;
			case BusinessMsg.MSG_CONNECT_FAIL:
				AppUtils.showToastRes(ChangePasswordACT.this, R.string.net_error_tips);
				break;
			}
		}
	};

}
