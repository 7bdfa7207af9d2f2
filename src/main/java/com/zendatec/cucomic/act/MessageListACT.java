/*
 * Shows the message list screen with its title set and a back button that closes it.
 * addCurrentLayout supplies the layout, and onClick finishes the activity.
 */
package com.zendatec.cucomic.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.base.BaseACT;

public class MessageListACT extends BaseACT {
	@ViewInject(R.id.top_title)
	private TextView mtvTopTitle;

	@ViewInject(R.id.top_backBtn)
	private ImageButton mbtnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called after super.onCreate because it uses mtvTopTitle, which must already be injected
		// from the layout by then.
		initView();
	}

	@Override
	public void addCurrentLayout() {
		setContentView(R.layout.activity_message_list);
	}

	private void initView() {
		mtvTopTitle.setText(getString(R.string.message_title));

	}

	@OnClick(R.id.top_backBtn)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backBtn:
			finish();
			break;

		default:
			break;
		}
	}

}
