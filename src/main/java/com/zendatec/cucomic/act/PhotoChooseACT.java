/*
 * Lets the user pick one of nine preset head images from a grid and passes the choice to
 * AppHelper.executeOrderTask. initView builds one PhotoItem per drawable and marks the current
 * index taken from the intent. A grid tap shows the loading dialog and starts the task with the
 * tapped position. PhotoChooseHandler receives the reply and reads mAdapter, mPhotoIndex, mPhone
 * and mLoadingDialog, so those fields are package-private.
 */
package com.zendatec.cucomic.act;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.adapter.PhotoChooseAdapter;
import com.zendatec.cucomic.base.BaseACT;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.entity.PhotoItem;
import com.zendatec.cucomic.view.AnimationDialog;

import java.util.ArrayList;
import java.util.List;

public class PhotoChooseACT extends BaseACT {
	@ViewInject(R.id.top_title)
	TextView mtvTitle;

	@ViewInject(R.id.photo_gridview)
	GridView mPhotoGridView;
	PhotoChooseAdapter mAdapter;
	int mPhotoIndex;
	private List<PhotoItem> mPhotoLists = new ArrayList<PhotoItem>();
	AnimationDialog mLoadingDialog;
	String mPhone;

	private int[] heads = new int[] { R.drawable.header_images1,
			R.drawable.header_images2, R.drawable.header_images3,
			R.drawable.header_images4, R.drawable.header_images5,
			R.drawable.header_images6, R.drawable.header_images7,
			R.drawable.header_images8, R.drawable.header_images9 };
	/**
	 * Created with the no-argument Handler constructor on the thread that builds the activity, so
	 * its messages are handled on that thread's looper.
	 */
	private Handler handler = new PhotoChooseHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public void addCurrentLayout() {
		setContentView(R.layout.activity_photo_choose);
	}

	private void initView() {
		mtvTitle.setText(R.string.person_infor_set_head);
		mLoadingDialog = AppHelper.getInstance().createLoadingDialog(this);
		// Defaults to 0, the first image, when the caller passes no photoIndex.
		int photoIndex = getIntent().getIntExtra("photoIndex", 0);
		mPhone = getIntent().getStringExtra("phone");
		// Item i holds heads[i], so a grid position equals the photo index that is passed to
		// executeOrderTask and saved by the handler.
		for (int i = 0; i < heads.length; i++) {
			PhotoItem item = new PhotoItem();
			item.setPhotoIndex(i);
			item.setSourceId(heads[i]);
			mPhotoLists.add(item);
		}
		mAdapter = new PhotoChooseAdapter(instance, mPhotoLists, photoIndex,
				false);
		mPhotoGridView.setAdapter(mAdapter);
	}

	@OnClick({ R.id.person_infor_camera_BTN, R.id.top_backBtn })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backBtn:
			finish();
			break;
		default:
			break;
		}
	}

	@OnItemClick(R.id.photo_gridview)
	private void onGridItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The dialog is showing while a request is in flight, so further taps are dropped and only
		// one request runs at a time.
		if (mLoadingDialog.isShowing()) {
			return;
		}
		if (mAdapter.getLastPosition() == position) {
			// 选择相同头像不处理
			return;
		}
		// For example, tapping position 3 while 0 is current stores 3 here for the handler to
		// apply, then shows the dialog and passes 3 to the task.
		this.mPhotoIndex = position;
		mLoadingDialog.show();
		AppHelper.getInstance().executeOrderTask(PhotoChooseACT.this, mPhone,
				"", "", "", position, handler);
	}

}
