/*
 * Update prompt showing a version title, release notes and update and cancel buttons. Its
 * behaviour depends on updateMode: 3 hides cancel and makes back exit the app, while 2 shows
 * cancel and lets back dismiss. onCreate builds the whole view from the constructor values. Each
 * button tap runs the matching callback if one is set, then dismisses.
 */
package com.zendatec.cucomic.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.TaggedLogger;

public class VersionUpdateDialog extends Dialog implements View.OnClickListener{
	TaggedLogger logger = TaggedLogger.create("VersionUpdateDialog");
	
	private Context context;
	private Button updateButton;
	private Button cancelButton;
	private TextView titleView;
	private TextView contentView;
	private ScrollView scrollView;
	private int updateMode;
	private String content;
	private String version;

	/**
	 * Package-private, and also filled through the two setters; either may stay null.
	 */
	UpdateCancelCallback cancelCallback;
	UpdateConfirmCallback confirmCallback;
	
	public interface UpdateCancelCallback{
		public void onCancel();
	}
	public interface UpdateConfirmCallback{
		public void onConfirm();
	}

	public VersionUpdateDialog(Context context, int updateMode, String content, String version) {
		super(context, R.style.DialogStyle);
		this.context = context;
		this.updateMode = updateMode;
		this.content = content;
		this.version = version;
	}
	
	public void setConfirmCallback(UpdateConfirmCallback callback){
		this.confirmCallback = callback;
	}
	public void setCancelCallback(UpdateCancelCallback callback){
		this.cancelCallback = callback;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_update_check);
		setCanceledOnTouchOutside(false);
		titleView = (TextView) findViewById(R.id.tv_version_update_title);
		contentView = (TextView) findViewById(R.id.tv_version_update_content);
		updateButton = (Button) findViewById(R.id.btn_immediately_update);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		scrollView = (ScrollView) findViewById(R.id.sv_updatedec);
		
		// The update_content_title format string receives the version as its argument.
		this.titleView.setText(String.format(context.getString(R.string.update_content_title), version));
		if (!TextUtils.isEmpty(content)) {
			// Literal backslash-n sequences are turned into real line breaks before setText, so
			// the length check below counts the converted text.
			this.content = this.content.replace("\\n", "\n");
		}
		this.contentView.setText(content);
		
		int contentLength = contentView.getText().length();
		logger.logDebug("contentLength:"+contentLength);
		
		// Notes over 50 characters get a fixed 115 dp scroll height, for example 345 px at density
		// 3; shorter notes keep the layout height.
		if (contentLength > 50) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
			layoutParams.height = (int) (115 * AppHelper.getInstance().getDensity());
			logger.logDebug(" lp.height:"+layoutParams.height);
			scrollView.setLayoutParams(layoutParams);
		}
		
		LinearLayout dialogLayout = (LinearLayout) findViewById(R.id.dialogLayout);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dialogLayout.getLayoutParams();
		// Dialog width is two thirds of the screen width; a 1080 px wide screen gives 720.
		layoutParams.width = AppHelper.getInstance().getScreenWidth() * 2 / 3;
		layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		dialogLayout.setLayoutParams(layoutParams);
	
		updateButton.setOnClickListener(this);
		// Any other mode leaves the cancel button at its layout visibility with no click listener.
		if (updateMode == 3) {
			cancelButton.setVisibility(View.GONE);
		} else if (updateMode == 2) {
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setOnClickListener(this);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			if(this.cancelCallback != null){
				this.cancelCallback.onCancel();
			}
			dismiss();
			break;
		case R.id.btn_immediately_update:
			if(this.confirmCallback != null){
				this.confirmCallback.onConfirm();
			}
			dismiss();
			break;

		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// In mode 3 the app exits and the key is consumed. In mode 2 the dialog dismisses without
		// calling cancelCallback, and the event is still passed on.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
				event.getAction() == KeyEvent.ACTION_DOWN){
			if(this.updateMode == 3){
				CuComicApplication.instance.exit();
				return true;
			}else if(this.updateMode == 2){
				this.dismiss();
			}
		}
		return super.dispatchKeyEvent(event); 
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key-downs are consumed here instead of reaching Dialog's own handling; what back
		// does is decided in dispatchKeyEvent.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
