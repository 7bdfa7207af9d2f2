/*
 * Prompt dialog with a title, up to three content lines, ok and cancel buttons and a close icon.
 * The constructors only store strings through setup. Views are found and shown or hidden in
 * initViews, which onCreate runs after inflating the layout, so the text is applied only when the
 * dialog is first created. Each empty string hides its part. Each button runs its callback if one
 * is set, then dismisses.
 */
package com.zendatec.cucomic.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zendatec.cucomic.R;
import com.zendatec.cucomic.util.AppHelper;

/**
 * 提示对话框
 */
public class PromptDialog extends Dialog implements View.OnClickListener {
	// ///////////////////////////////////////////////////
	// 回调接口
	// ///////////////////////////////////////////////////
	public interface OkCallback {
		public void okCallBack();
	}

	public interface CancelCallback {
		public void cancelCallBack();
	}

	private Context context;
	private Button okButton;
	private Button cancelButton;
	private Button cancelIconButton;
	private OkCallback okCallback;
	private CancelCallback cancelCallback;

	private String okLabel = "确定";
	private String cancelLabel = "取消";
	private String titleMessage;
	private String contentMessage;
	private String contentMessage2;
	private String contentMessage3;
	private int iconMode;
	private boolean showCancelIcon;

	private RelativeLayout dialogLayout;
	private RelativeLayout titleLayout;
	private ImageView iconView;
	private TextView titleText;
	private ImageView dividerView;
	private LinearLayout contentLayout;
	private ScrollView contentScroll;
	private TextView contentText;
	private TextView contentText2;
	private TextView contentText3;
	private LinearLayout buttonLayout;
	private boolean hasOkButton;
	private boolean hasCancelButton;
	
	/**
	 * Cancel label is passed as null, so only the ok button appears; showCancel controls only the
	 * close icon.
	 */
	public PromptDialog(Context context, int theme, String title,
			String content, String ok, boolean showCancel) {
		super(context, theme);
		this.setup(context, -1, title, content, null, null, ok, null, showCancel);
	}

	/**
	 * Passes null for the second and third content lines, so content2 and content3 end up as the
	 * ok and cancel button labels, and the close icon stays hidden.
	 */
	public PromptDialog(Context context, int theme, String title,
			String content, String content2, String content3) {
		super(context, theme);
		this.setup(context, -1, title, content, null, null, content2,
				content3, false);
	}

	/**
	 * The content1 and content2 parameters fill contentMessage2 and contentMessage3. Both
	 * constructors pass -1 as iconMode.
	 */
	private void setup(Context context, int iconMode, String title,
			String content, String content1, String content2, String ok,
			String cancel, boolean showCancelIcon) {
		this.context = context;
		this.iconMode = iconMode;
		this.titleMessage = title;
		this.contentMessage = content;
		this.contentMessage2 = content1;
		this.contentMessage3 = content2;
		this.okLabel = ok;
		this.cancelLabel = cancel;
		this.showCancelIcon = showCancelIcon;
	}

	public void setOkCallback(OkCallback ok) {
		okCallback = ok;
	}
	
	public void setCancelCallback(CancelCallback cancel){
		cancelCallback = cancel;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(View.inflate(context, R.layout.common_dialog, null));
		initViews();
	}

	public void initViews() {
		setCanceledOnTouchOutside(false);
		dialogLayout = (RelativeLayout) findViewById(R.id.dialogLayout);
		titleLayout = (RelativeLayout) findViewById(R.id.promptTitleLinear);
		iconView = (ImageView) findViewById(R.id.promptIcon);
		titleText = (TextView) findViewById(R.id.promptTitleTv);
		cancelIconButton = (Button) findViewById(R.id.cancelIconBtn);
		dividerView = (ImageView) findViewById(R.id.ivLine);
		contentLayout = (LinearLayout) findViewById(R.id.promptContentLinear);
		contentScroll = (ScrollView) findViewById(R.id.sv_detail_content);
		contentText = (TextView) findViewById(R.id.promptContentTv);
		contentText2 = (TextView) findViewById(R.id.promptContentTv2);
		contentText3 = (TextView) findViewById(R.id.promptContentTv3);
		buttonLayout = (LinearLayout) findViewById(R.id.btnLinear);
		okButton = (Button) findViewById(R.id.okBtn);
		cancelButton = (Button) findViewById(R.id.cancelBtn);

		// Only -1 hides the icon, and both constructors pass -1, so the icon is hidden for every
		// dialog built here.
		if (iconMode == -1) {
			iconView.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(titleMessage)) {
			titleLayout.setVisibility(View.GONE);
			dividerView.setVisibility(View.GONE);
		} else {
			titleText.setText(titleMessage);
		}
		// The content area and divider are hidden when the first line is empty. The blocks below
		// show them again if line two or three has text. For example, an empty first line with a
		// non-empty second line still shows the content area.
		if (TextUtils.isEmpty(contentMessage)) {
			contentLayout.setVisibility(View.GONE);
			dividerView.setVisibility(View.GONE);
		} else {
			contentText.setText(contentMessage);
		}
		if (TextUtils.isEmpty(contentMessage2)) {
			contentText2.setVisibility(View.GONE);
		} else {
			contentLayout.setVisibility(View.VISIBLE);
			dividerView.setVisibility(View.VISIBLE);
			contentText2.setVisibility(View.VISIBLE);
			contentText2.setText(this.contentMessage2);
		}

		if (TextUtils.isEmpty(contentMessage3)) {
			contentText3.setVisibility(View.GONE);
		} else {
			contentLayout.setVisibility(View.VISIBLE);
			dividerView.setVisibility(View.VISIBLE);
			contentText3.setVisibility(View.VISIBLE);
			contentText3.setText(this.contentMessage3);
		}

		// When both labels are empty, the whole row is hidden. No click listeners are attached,
		// and the close icon keeps its layout visibility.
		if (TextUtils.isEmpty(okLabel) && TextUtils.isEmpty(cancelLabel)) {
			buttonLayout.setVisibility(View.GONE);
		} else {
			if (TextUtils.isEmpty(okLabel)) {
				okButton.setVisibility(View.GONE);
				hasOkButton = false;
			} else {
				// A 30 dp gap is added to the ok button only when both buttons show; at density 2
				// this is 60 px.
				if (!TextUtils.isEmpty(cancelLabel)) {
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) okButton.getLayoutParams();
					layoutParams.leftMargin = (int) (30 * AppHelper
							.getInstance().getDensity());
					okButton.setLayoutParams(layoutParams);
				}
				hasOkButton = true;
				okButton.setText(this.okLabel);
				okButton.setOnClickListener(this);
			}
			if (TextUtils.isEmpty(cancelLabel)) {
				cancelButton.setVisibility(View.GONE);
				hasCancelButton = false;
			} else {
				hasCancelButton = true;
				cancelButton.setText(this.cancelLabel);
				cancelButton.setOnClickListener(this);
			}
			// A lone button is stretched to the full row width.
			if (!hasCancelButton && hasOkButton) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) okButton.getLayoutParams();
				layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
				okButton.setLayoutParams(layoutParams);
			} else if (hasCancelButton && !hasOkButton) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cancelButton.getLayoutParams();
				layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
				cancelButton.setLayoutParams(layoutParams);
			}

			if (showCancelIcon) {
				cancelIconButton.setVisibility(View.VISIBLE);
				cancelIconButton.setOnClickListener(this);
			} else {
				cancelIconButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The cancel button and the close icon take the same path: cancel callback, then dismiss.
		switch (v.getId()) {
		case R.id.okBtn:
			if (this.okCallback != null) {
				this.okCallback.okCallBack();
			}
			dismiss();
			break;
		case R.id.cancelBtn:
			if(this.cancelCallback != null){
				this.cancelCallback.cancelCallBack();
			}
			dismiss();
			break;
		case R.id.cancelIconBtn:
			if(this.cancelCallback != null){
				this.cancelCallback.cancelCallBack();
			}
			dismiss();
			break;
		default:
			break;
		}
	}

}
