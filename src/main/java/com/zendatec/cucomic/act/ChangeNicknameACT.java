/*
 * Lets the user edit a nickname passed in by the caller and validates it locally. It then sends
 * the nickname with the phone number through SubmitOrderTask. On the success message it stores the
 * nickname through UserDao and returns it to the caller. mHandler receives the task's reply and
 * acts only on message 100028; it ignores all other messages.
 */
package com.zendatec.cucomic.act;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.base.BaseACT;
import com.zendatec.cucomic.business.net.NetworkUtil;
import com.zendatec.cucomic.business.cache.WeakContextHandler;
import com.zendatec.cucomic.business.task.SubmitOrderTask;
import com.zendatec.cucomic.dao.UserDao;
import com.zendatec.cucomic.util.AppUtils;

import android.content.Intent;

/**
 * 描述：修改昵称界面
 * 
 */
public class ChangeNicknameACT extends BaseACT {

	@ViewInject(R.id.top_title)
	TextView mtvTitle;//标题
	@ViewInject(R.id.top_backBtn)
	Button mbtnBack;//返回按钮

	@ViewInject(R.id.et_nickname)
	EditText metNickname;//昵称输入框
	private String mstrNickName;//昵称

	String mstrPhone;// 手机号码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public void addCurrentLayout() {
		setContentView(R.layout.activity_update_nickname);
	}

	/**
	 * 功能：初始化view
	 */
	private void initView() {
		mtvTitle.setText(getString(R.string.person_infor_update_nickname));
		mstrNickName = getIntent().getStringExtra("NICK_NAME");
		if (!TextUtils.isEmpty(mstrNickName)) {
			metNickname.setText(mstrNickName);
		} else {
			metNickname.setHint(R.string.person_infor_please_input_nickname);
		}
		mstrPhone = getIntent().getStringExtra("phone");
	}

	/**
	 * 功能：监听view点击
	 * 
	 * @param view
	 */
	@OnClick({ R.id.btn_update_nickname, R.id.top_backBtn })
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_backBtn:
			finish();
			break;

		case R.id.btn_update_nickname:
			// 判断网络
			if (NetworkUtil.getNetworkType(this) == 3) {
				AppUtils.showToast(instance, "网络无连接，修改失败");
				return;
			}
			// 判断输入是否为空
			String nickName = metNickname.getText().toString();
			if (TextUtils.isEmpty(metNickname.getText().toString())) {
				AppUtils.showToastRes(instance, R.string.person_infor_please_input_nickname);
				return;
			}
			// 判断昵称合法性
			if (metNickname.getText().length() >= 8) {
				AppUtils.showToastRes(instance, R.string.nick_name_length);
				return;
			}
			// 正则表达式判断昵称合法性
			String regex = "[0-9A-Za-z_\u4e00-\u9fa5]*";
			if(!nickName.matches(regex)) {
				AppUtils.showToastRes(instance, R.string.nick_name_err);
				return;
			}
			// 判断是否更改
			if (nickName.equals(mstrNickName)) {
				AppUtils.showToastRes(instance, R.string.person_infor_please_input_new_nickname);
				return;
			}
			// The reply is delivered to mHandler rather than returned here.
			new SubmitOrderTask(this, mstrPhone, metNickname.getText().toString(), null, null, -1).execute(mHandler);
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
			switch (msg.what) {
			case 100028:
				String string = metNickname.getText().toString();
				try {
					// A database failure is only logged, so the caller still receives the new
					// nickname.
					new UserDao(instance).updateNickName(mstrPhone, string);
				} catch (DbException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent();
				intent.putExtra("NICK_NAME", string);
				// Result code 3 with the NICK_NAME extra hands the value back to the activity that
				// started this one.
				setResult(3, intent);
				finish();
				break;
			}
		}
	};

}
