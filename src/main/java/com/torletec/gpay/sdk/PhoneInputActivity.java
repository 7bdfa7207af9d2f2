/*
 * Builds, entirely in code, a screen with a title bar holding a back button and title, a header, a
 * bordered row pairing a label with a numeric phone field, and a full-width confirm button. The
 * static callback is shared with PhoneCancelListener, and both that listener and the back key
 * report code 10000002 before finishing. PhoneSubmitListener reads phoneInput, writes phoneNumber
 * and hands progressDialog to the param sender, so buildLayout must have set these before any
 * click.
 */
package com.torletec.gpay.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torletec.gpay.payment.SimpleCallback;
import com.torletec.gpay.sdk.util.DensityUtil;
import com.torletec.gpay.sdk.util.ViewIds;
import com.torletec.gpay.sdk.ui.ControlFactory;
import com.torletec.gpay.sdk.ui.MainLayoutBuilder;

public class PhoneInputActivity extends Activity {
	/**
	 * 支付回调接口实例
	 */
	public static SimpleCallback callback;

	/**
	 * Overwritten by PhoneSubmitListener with the field's text on each confirm click.
	 */
	String phoneNumber;
	EditText phoneInput;
	ProgressDialog progressDialog;
	private Button cancelButton;
	private Button confirmButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before buildLayout, because Android rejects window features requested after
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		buildLayout();
	}

	public void buildLayout() {
		MainLayoutBuilder builder = new MainLayoutBuilder(this);
		ControlFactory controlFactory = new ControlFactory(this);
		LinearLayout parentLayout = builder.createRootLayout();
		// The order of the addView calls sets the vertical order: title bar, then main area, then
		// the confirm button appended last to the root.
		setContentView(parentLayout);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("");

		LinearLayout titlebarLayout = builder.createTitleBar();
		parentLayout.addView(titlebarLayout);
		cancelButton = builder.createBackButton();
		titlebarLayout.addView(cancelButton);

		TextView titleTextView = builder.createTitleView();
		titlebarLayout.addView(titleTextView);

		LinearLayout mainLayout = new LinearLayout(this);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams mainParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		mainLayout.addView(builder.createHeaderView());
		parentLayout.addView(mainLayout);

		// Converted from dp to pixels for this screen's density: 10 dp on the sides and top, and
		// 20 dp below.
		int padding_in_px = DensityUtil.dip2px(this, 10);
		int padding_in_px_r = DensityUtil.dip2px(this, 10);
		int padding_in_px_tb = DensityUtil.dip2px(this, 10);
		int margin_in_px_b = DensityUtil.dip2px(this, 20);
		int minus_in_px = -DensityUtil.dip2px(this, 1);

		// Empty container whose padding only adds space above the input row.
		LinearLayout layoutLabel = new LinearLayout(this);
		LinearLayout.LayoutParams paramsLabel = controlFactory.createLinearParams();
		layoutLabel.setPadding(padding_in_px, padding_in_px_tb, padding_in_px_r,
				margin_in_px_b);
		layoutLabel.setOrientation(LinearLayout.VERTICAL);
		mainLayout.addView(layoutLabel, paramsLabel);

		RelativeLayout layout = new RelativeLayout(this);
		LinearLayout.LayoutParams layoutLayoutParams = controlFactory.createLinearParams();
		layout.setBackgroundDrawable(controlFactory.createInputBackground());// 设置背景
		layoutLayoutParams.setMargins(padding_in_px, 0, padding_in_px_r,
				margin_in_px_b);// 设置边距
		mainLayout.addView(layout, layoutLayoutParams);

		// label
		TextView labelTextView = controlFactory.createLabel("");
		// The id lets createInputParams place the field relative to the label inside the
		// RelativeLayout.
		labelTextView.setId(ViewIds.PHONE_LABEL);
		layout.addView(labelTextView, controlFactory.createLabelParams());

		phoneInput = new EditText(this);// 输入框
		phoneInput.setHint("请输入手机号码");
		phoneInput.setSingleLine(true);
		// Caps typed input at 11 characters, the exact length PhoneSubmitListener requires.
		phoneInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		// Shows a numeric keyboard. The submit listener still checks the format itself.
		phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);

		RelativeLayout.LayoutParams layoutParamsInputField = controlFactory
				.createInputParams(ViewIds.PHONE_LABEL);
		layout.addView(phoneInput, layoutParamsInputField);
		// confirmButton
		confirmButton = controlFactory.createButton("");
		// The button is 45 dp tall and fills the width, and its margins reuse the 10/10/10/20 dp
		// values.
		LinearLayout.LayoutParams confirmParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 45));
		confirmParam.setMargins(padding_in_px, padding_in_px_tb, padding_in_px_r,
				margin_in_px_b);// 设置边距
		parentLayout.addView(confirmButton, confirmParam);
		bindListeners();
	}

	private void bindListeners() {
		cancelButton.setOnClickListener(new PhoneCancelListener(this));
		confirmButton.setOnClickListener(new PhoneSubmitListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			callback.onResult(10000002, "");
			finish();
		}

		// Returns true for every key code, so all key-down events stop here, not only back.
		return true;
	}

}
