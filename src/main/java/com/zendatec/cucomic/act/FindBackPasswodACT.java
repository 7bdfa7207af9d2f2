/*
 * Runs the first step of password recovery: it checks the typed mobile number, asks
 * AppHelper.executeDetailTask for a verification code of type 2, and lets the next button open
 * ResetPasswordACT once the handler has seen message 100022. Two phone fields split the flow:
 * mRequestPhone holds the number of the request in flight, and mPhone only holds a number that a
 * 100022 message confirmed.
 */
package com.zendatec.cucomic.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.base.BaseACT;
import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.util.PasswordValidator;
import com.zendatec.cucomic.view.AnimationDialog;

/**
 * 找回密码：输入手机号，获取短信验证码
 */
public class FindBackPasswodACT extends BaseACT {
	/**
	 * 短信验证码类型：找回密码 (guess; register would be 1)
	 */
	private static final int SMS_TYPE_RESET_PASSWORD = 2;

	@ViewInject(R.id.top_title)
	TextView mtvTitle;
	@ViewInject(R.id.et_find_phone)
	EditText metPhone;

	AnimationDialog mLoadingDialog;
	// 正在获取验证码的手机号
	private String mRequestPhone;
	// 已发送验证码的手机号
	private String mPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 重置密码成功后由finishPendingActivities关闭
		CuComicApplication.instance.addPendingActivity(this);
		// initView must follow super.onCreate, because BaseACT sets the layout and injects
		// mtvTitle there; called earlier, mtvTitle would still be null.
		initView();
	}

	@Override
	public void addCurrentLayout() {
		setContentView(R.layout.activity_find_back_password);
	}

	private void initView() {
		mtvTitle.setText(R.string.find_back_pwd);
		mLoadingDialog = AppHelper.getInstance().createLoadingDialog(this);
	}

	@OnClick({ R.id.top_backBtn, R.id.btn_obtain_code, R.id.btn_find_next })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.top_backBtn:
			finish();
			break;
		case R.id.btn_obtain_code:
			// Checks run in order: empty text shows the hint, then anything not exactly 11
			// characters or not given 1 by checkPhoneFormat shows the error; e.g. a 10-digit
			// number stops at the length test and no request is sent.
			String phone = metPhone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				AppUtils.showToastRes(this, R.string.register_phone_hint);
			} else if (phone.length() != 11
					|| PasswordValidator.checkPhoneFormat(phone) != 1) {
				AppUtils.showToastRes(this, R.string.register_phone_error_prompt);
			} else {
				mLoadingDialog.show();
				// Only the pending number is stored here; mPhone keeps its old value until message
				// 100022 arrives, so a failed request for a new number leaves the earlier
				// confirmed one in place.
				mRequestPhone = phone;
				AppHelper.executeDetailTask(this, phone, SMS_TYPE_RESET_PASSWORD, handler);
			}
			break;
		case R.id.btn_find_next:
			if (mPhone == null) {
				AppUtils.showToastRes(this, R.string.obtain_verify_code_first);
			} else {
				Intent intent = new Intent(this, ResetPasswordACT.class);
				// Sends the confirmed number, not the current field text, so edits made after the
				// code was sent do not change which phone is passed on.
				intent.putExtra("phone", mPhone);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs before the switch, so the loading dialog closes for every message, including
			// what values that fall to default.
			AppHelper.dismissLoadingDialog(mLoadingDialog);
			switch (msg.what) {
			case 100022:
				mPhone = mRequestPhone;
				AppUtils.showToast(FindBackPasswodACT.this,
						getString(R.string.send_verif_code_to) + mPhone);
				break;
			case BusinessMsg.MSG_CONNECT_FAIL:
				AppUtils.showToastRes(FindBackPasswodACT.this, R.string.net_error_tips);
				break;
			case BusinessMsg.MSG_COMMON_FAIL:
			case BusinessMsg.MSG_OTHER_FAIL:
				AppUtils.showToastRes(FindBackPasswodACT.this, R.string.obtain_verify_code_fail);
				break;
			default:
				break;
			}
		}
	};
}
