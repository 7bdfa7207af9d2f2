/*
 * Runs phone registration as three steps on one screen: phone number, then the password twice,
 * then the SMS code. Each Next press checks the current step before it moves currentView forward
 * and swaps the visible panel through setShowView. The code request and the final registration run
 * as tasks that reply to handler, a RegisterHandler. That handler starts the RegisterCountdownTask
 * in runnable once a code is sent. Both helpers read and write this activity's package-private
 * fields, such as time, mPhone, mProgressDialog and the countdown views.
 */
package com.zendatec.cucomic.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.base.BaseACT;
import com.zendatec.cucomic.business.task.FavoriteAddTask;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.util.PasswordValidator;
import com.zendatec.cucomic.view.AnimationDialog;
import com.zendatec.cucomic.view.ClearEditText;

/**
 * 注册界面
 */
public class RegisterACT extends BaseACT {
	/**
	 * Step ids held in currentView; Next acts on whichever step it holds, the Next branches move
	 * it forward, and the first tab sets it back to FILL_PHONE.
	 */
	private static final int FILL_PHONE = 1;
	private static final int SET_PASSWORD = 2;
	private static final int VERIFY_CODE = 3;
	private String mSMSVerifyCode;
	private String mSmsVerifyCode;
	private String mPassword;
	private int currentView = FILL_PHONE;
	String mPhone;
	AnimationDialog mProgressDialog;

	@ViewInject(R.id.ckb_agreement)
	private CheckBox mckbAgreement;
	@ViewInject(R.id.tv_agreement)
	private TextView mTvAgreement;
	@ViewInject(R.id.top_backBtn)
	private ImageButton mBtnBack;
	@ViewInject(R.id.tv_verifyCodePrompt)
	TextView mtvVefifyCodePrompt;
	@ViewInject(R.id.tv_obtain_time)
	TextView mtvTime;
	@ViewInject(R.id.btn_next)
	Button mbtnNext;
	@ViewInject(R.id.top_title)
	private TextView mtvTopTitle;
	@ViewInject(R.id.et_registerPhone)
	private ClearEditText metRegisterPhone;
	@ViewInject(R.id.et_password)
	private ClearEditText metPassword;
	@ViewInject(R.id.et_surePassword)
	private ClearEditText metSurePassword;
	@ViewInject(R.id.et_smsVerify)
	private ClearEditText metSmsVerify;
	@ViewInject(R.id.ll_FillPhone)
	private LinearLayout mllFillPhone;
	@ViewInject(R.id.ll_setPassword)
	private LinearLayout mllSetPassword;
	@ViewInject(R.id.ll_smsVerify)
	private LinearLayout mllSmsVerify;
	@ViewInject(R.id.tv_registerPhone)
	private TextView mtvRegisterPhone;
	@ViewInject(R.id.tv_oneNav)
	private TextView mtvOneNav;
	@ViewInject(R.id.tv_twoNav)
	private TextView mtvTwoNav;
	@ViewInject(R.id.tv_threeNav)
	private TextView mtvThreeNav;
	@ViewInject(R.id.ll_time)
	LinearLayout mllTime;
	@ViewInject(R.id.rl_obtain)
	RelativeLayout mrlObtain;
	@ViewInject(R.id.tv_obtain)
	TextView mtvObtain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public void addCurrentLayout() {
		setContentView(R.layout.activity_register);
		super.addCurrentLayout();
	}

	private void initView() {
		mtvTopTitle.setText(R.string.phone_register);
		// Starts on the phone step, with the other two panels hidden and the button labelled next.
		setShowView(View.VISIBLE, View.GONE, View.GONE, R.string.next);
		// Shared with RegisterHandler, which dismisses it when a task replies.
		mProgressDialog = AppHelper.getInstance().createLoadingDialog(this);
	}

	/**
	 * Tab clicks only show steps already reached, judged by currentView and by whether mPhone and
	 * mPassword are set.
	 */
	@OnClick(value = { R.id.top_backBtn, R.id.tv_oneNav, R.id.tv_twoNav,
			R.id.tv_threeNav, R.id.tv_agreement, R.id.btn_next,
			R.id.rl_obtain })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backBtn:
			finish();
			break;
		case R.id.tv_oneNav:
			// Going back to the first tab also resets currentView, so the later tabs stay locked
			// until Next is pressed again from the phone step.
			currentView = FILL_PHONE;
			setShowView(View.VISIBLE, View.GONE, View.GONE, R.string.next);
			break;
		case R.id.tv_twoNav:

			// currentView is left unchanged here, so this only changes which panel is displayed.
			if (currentView == VERIFY_CODE) {
				setShowView(View.GONE, View.VISIBLE, View.GONE, R.string.next);
			} else if (!TextUtils.isEmpty(mPhone) && currentView == SET_PASSWORD) {
				setShowView(View.GONE, View.VISIBLE, View.GONE, R.string.next);
			}
			break;
		case R.id.tv_threeNav:
			// The code panel opens only after a password was accepted, which sets mPassword and
			// moves currentView to VERIFY_CODE.
			if (!TextUtils.isEmpty(mPassword) && currentView == VERIFY_CODE)
				setShowView(View.GONE, View.GONE, View.VISIBLE, R.string.register);
			break;
		case R.id.tv_agreement:
			Intent intent = new Intent();
			intent.setClass(this, ServiceTermsACT.class);
			startActivity(intent);
			break;
		case R.id.btn_next:
			switch (currentView) {
			case FILL_PHONE:
				String inputPhoneNum = metRegisterPhone.getText().toString().trim();
				// An input of 10 or 12 characters after trimming gets the same phone hint toast as
				// one that validatePhone does not accept with 1.
				if (!TextUtils.isEmpty(inputPhoneNum) && inputPhoneNum.length() == 11) {
					int format = PasswordValidator.validatePhone(inputPhoneNum);
					if (format != 1) {
						AppUtils.showToastRes(this, R.string.register_phone_hint);
						// break only leaves the inner switch, so the step stays FILL_PHONE.
						break;
					}
					if (!mckbAgreement.isChecked()) {
						AppUtils.showToastRes(this, R.string.read_agreement_terms);
						break;
					}
					mPhone = inputPhoneNum;
					currentView = SET_PASSWORD;
					setShowView(View.GONE, View.VISIBLE, View.GONE, R.string.next);
					// Shows the accepted number on the password panel.
					mtvRegisterPhone.setText(mPhone);
				} else {
					AppUtils.showToastRes(this, R.string.register_phone_hint);
				}
				break;
			case SET_PASSWORD:
				String firstPassword = metPassword.getText().toString().trim();
				String surePassword = metSurePassword.getText().toString().trim();
				// Both entries must be at least 6 characters after trimming, and the
				// letter-and-digit rule is checked on the first only, since the equality check
				// then covers the second. Example: abc123 twice passes, while 123456 twice fails
				// the letter test with password_prompt.
				if (!TextUtils.isEmpty(firstPassword) && firstPassword.length() >= 6) {

					if (!TextUtils.isEmpty(surePassword) && surePassword.length() >= 6) {
						boolean isPasswordFormat = PasswordValidator.hasLetter(firstPassword) && PasswordValidator.hasDigit(firstPassword);
						if (!isPasswordFormat) {
							AppUtils.showToastRes(this, R.string.password_prompt);
							break;
						}
						boolean isEqual = firstPassword.equals(surePassword);
						if (isEqual) {
							currentView = VERIFY_CODE;
							setShowView(View.GONE, View.GONE, View.VISIBLE, R.string.register);
							// Hides any sent-to prompt from an earlier request; RegisterHandler
							// shows it again when a code is sent.
							mtvVefifyCodePrompt.setVisibility(View.GONE);
							// mPassword is set only here, and that is what unlocks the third tab.
							mPassword = firstPassword;
						} else {
							AppUtils.showToastRes(this, R.string.surepassword_error);
						}
					} else {
						AppUtils.showToastRes(this, R.string.surepassword_prompt);
					}
				} else {
					AppUtils.showToastRes(this, R.string.password_prompt);
				}
				break;
			case VERIFY_CODE:
				String code = metSmsVerify.getText().toString().trim();
				// An empty code gets its own toast before the exact 6-character check.
				if (TextUtils.isEmpty(code)) {
					AppUtils.showToastRes(this, R.string.verification_code_hint);
					break;
				}
				if (code.length() != 6) {
					AppUtils.showToastRes(this, R.string.verification_code_six);
					break;
				}
				if (!mProgressDialog.isShowing()) {
					mProgressDialog.show();
				}
				// The dialog stays up until RegisterHandler gets the reply and dismisses it.
				register(mPhone, mPassword, code);
				break;
			default:
				break;
			}
			break;
		case R.id.rl_obtain:
			// Requests a code for mPhone; on success the reply reaches handler, which shows the
			// prompt and starts the countdown.
			if (!mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}
			obtainVerifyCode(mPhone);
			break;
		}
	}

	/**
	 * Each of the first three arguments is a View visibility constant for one panel, and the last
	 * is the button's string id. The tab of the first VISIBLE panel, checked in the order phone,
	 * password, code, gets the selected style and the other two get the normal one. If no panel is
	 * VISIBLE, the tab styles are left as they were.
	 */
	public void setShowView(int fillPhone, int setPassword, int smsVerify, int nextTxt) {
		mllFillPhone.setVisibility(fillPhone);
		mllSetPassword.setVisibility(setPassword);
		mllSmsVerify.setVisibility(smsVerify);
		mbtnNext.setText(nextTxt);

		if (fillPhone == View.VISIBLE) {
			mtvOneNav.setTextAppearance(this, R.style.registerNavSelectedStyle);
			mtvTwoNav.setTextAppearance(this, R.style.registerNavNormalStyle);
			mtvThreeNav.setTextAppearance(this, R.style.registerNavNormalStyle);
		} else if (setPassword == View.VISIBLE) {
			mtvTwoNav.setTextAppearance(this, R.style.registerNavSelectedStyle);
			mtvOneNav.setTextAppearance(this, R.style.registerNavNormalStyle);
			mtvThreeNav.setTextAppearance(this, R.style.registerNavNormalStyle);
		} else if (smsVerify == View.VISIBLE) {
			mtvThreeNav.setTextAppearance(this, R.style.registerNavSelectedStyle);
			mtvOneNav.setTextAppearance(this, R.style.registerNavNormalStyle);
			mtvTwoNav.setTextAppearance(this, R.style.registerNavNormalStyle);
		}
	}

	private void obtainVerifyCode(String phone) {
		AppHelper.executeDetailTask(this, phone, 1, handler);
	}

	private void register(String number, String password, String smsCode) {
		// Sends phone, password and SMS code through FavoriteAddTask; its outcome arrives in
		// RegisterHandler.
		new FavoriteAddTask(this, number, password, smsCode).execute(handler);
	}

	// 把秒数转换成时间字符串，只返回秒的部分
	public String formatLongToTimeStr(Long l) {
		int hour = 0;
		int minute = 0;
		// Example: 59 is not above 60, so it returns "59"; 125 becomes 2 minutes and 5 seconds,
		// and only "5" is returned.
		int second = l.intValue();
		if (second > 60) {
			minute = second / 60;
			second = second % 60;
		}
		if (minute > 60) {
			hour = minute / 60;
			minute = minute % 60;
		}
		return "" + second;
	}

	/**
	 * Countdown state shared with RegisterCountdownTask: 61 means idle, and a running countdown
	 * holds values from 60 down to 2.
	 */
	long time = 61;
	/**
	 * Created with the activity on the main thread, so task replies and countdown ticks are
	 * handled there; both helper classes reach it through this field.
	 */
	Handler handler = new RegisterHandler(this);
	/**
	 * Posted only by RegisterHandler once a code is sent; after that it reposts itself every
	 * second while running.
	 */
	Runnable runnable = new RegisterCountdownTask(this);
}
