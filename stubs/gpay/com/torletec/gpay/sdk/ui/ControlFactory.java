// Stand-in for the payment SDK's ControlFactory (part of the billing stand-in that answers
// unpaid): labels, input field, button and their layout params on the sdk input screens.
package com.torletec.gpay.sdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torletec.gpay.sdk.util.DensityUtil;

public class ControlFactory {
	private final Context context;

	public ControlFactory(Context context) {
		this.context = context;
	}

	public LinearLayout.LayoutParams createLinearParams() {
		return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	public Drawable createInputBackground() {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(Color.WHITE);
		drawable.setStroke(DensityUtil.dip2px(context, 1), Color.LTGRAY);
		return drawable;
	}

	public TextView createLabel(String text) {
		TextView textView = new TextView(context);
		textView.setText(text);
		return textView;
	}

	public RelativeLayout.LayoutParams createLabelParams() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		return params;
	}

	/** Params of an input field placed right of the label with id labelId. */
	public RelativeLayout.LayoutParams createInputParams(int labelId) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.RIGHT_OF, labelId);
		return params;
	}

	public Button createButton(String text) {
		Button button = new Button(context);
		button.setText(text);
		return button;
	}
}
