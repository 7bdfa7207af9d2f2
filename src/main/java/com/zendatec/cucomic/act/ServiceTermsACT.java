/*
 * Shows the service-terms screen: addCurrentLayout loads its layout, onCreate puts the
 * service-terms string into the top title, and the back button closes the activity.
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

public class ServiceTermsACT extends BaseACT{
    @ViewInject(R.id.top_title)
	private TextView mtvTopTitle;
	@ViewInject(R.id.top_backBtn)
	private ImageButton mBtnBack;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mtvTopTitle.setText(R.string.service_terms);

	}
	
	@Override
	public void addCurrentLayout() {
		setContentView(R.layout.activity_service_terms);
		// The content view is set before the base implementation runs, so the base class sees this
		// screen's layout rather than none.
		super.addCurrentLayout();
	}
	
	@OnClick({R.id.top_backBtn})	
	public void onClick(View v) {
		switch (v.getId()) {
			// Only the back button is bound to this handler, so the default branch does nothing.
			case R.id.top_backBtn:
				finish();
				break;
		default:
			break;
		}
	};

}
