// Stand-in for the payment SDK's MainLayoutBuilder (part of the billing stand-in that answers
// unpaid): the root, title bar, back button, title and header views of the sdk input screens.
package com.torletec.gpay.sdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torletec.gpay.sdk.util.DensityUtil;

public class MainLayoutBuilder {
	private final Context context;

	public MainLayoutBuilder(Context context) {
		this.context = context;
	}

	public LinearLayout createRootLayout() {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		return layout;
	}

	public LinearLayout createTitleBar() {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 48)));
		return layout;
	}

	public Button createBackButton() {
		Button button = new Button(context);
		button.setText("返回");
		return button;
	}

	public TextView createTitleView() {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setLayoutParams(new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return textView;
	}

	public View createHeaderView() {
		return new TextView(context);
	}
}
