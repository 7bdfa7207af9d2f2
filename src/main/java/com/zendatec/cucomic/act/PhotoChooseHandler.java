/*
 * Handles the reply to a head image request from PhotoChooseACT. Every message first dismisses the
 * loading dialog. On success it moves the adapter's mark, saves the index through UserDao, returns
 * it under photoIndex with result code 1 and finishes. On failure it only shows a toast and leaves
 * the screen open for another try.
 */
package com.zendatec.cucomic.act;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.exception.DbException;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.dao.UserDao;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.AppUtils;

class PhotoChooseHandler extends Handler {
	
	final PhotoChooseACT activity;

	PhotoChooseHandler(PhotoChooseACT activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		AppHelper.getInstance().dismissLoadingDialog(activity.mLoadingDialog);
		switch (msg.what) {
		case 100028:
			// head photo set successfully
			activity.mAdapter.changeState(activity.mPhotoIndex);
			AppUtils.showToastRes(activity, R.string.set_head_success);
			// A failed local save is only printed; the result is still returned and the activity
			// still finishes.
			try {
				new UserDao(activity).updatePhotoIndex(activity.mPhone,
						activity.mPhotoIndex);
			} catch (DbException e) {
				e.printStackTrace();
			}
			Intent i = new Intent();
			i.putExtra("photoIndex", activity.mPhotoIndex);
			activity.setResult(1, i);
			activity.finish();
			break;
		case BusinessMsg.MSG_COMMON_FAIL:
		case BusinessMsg.MSG_OTHER_FAIL:
			AppUtils.showToastRes(activity, R.string.set_head_fail);
			break;
		case BusinessMsg.MSG_CONNECT_FAIL:
			AppUtils.showToastRes(activity, R.string.net_error_tips);
			break;
		}
		super.handleMessage(msg);
	}
}
