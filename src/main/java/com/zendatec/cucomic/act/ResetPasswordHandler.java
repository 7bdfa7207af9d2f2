/*
 * Turns the reset task's replies into toasts, dismissing the loading dialog first for every
 * message. A common failure carries a numeric code as a string in msg.obj, and some of those codes
 * map to specific verification-code messages. An empty string or any other code gives the generic
 * failure toast. 100039 shows success and finishes every activity registered as pending with
 * CuComicApplication, the reset screen included.
 */
package com.zendatec.cucomic.act;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.AppUtils;

class ResetPasswordHandler extends Handler {

  private final ResetPasswordACT activity;

  ResetPasswordHandler(ResetPasswordACT act) {
    activity = act;
  }

  @Override
  public void handleMessage(Message msg) {
	  AppHelper.dismissLoadingDialog(activity.mLoadingDialog);
    switch (msg.what) {
    case BusinessMsg.MSG_CONNECT_FAIL:
    	AppUtils.showToastRes(activity, R.string.net_error_tips);
    	break;
    case BusinessMsg.MSG_COMMON_FAIL:
    	String resetFailInfo = (String) msg.obj;
    	if(TextUtils.isEmpty(resetFailInfo)){
    		AppUtils.showToastRes(activity, R.string.reset_pwd_fail);
    		break;
    	}
    	int resetFail = Integer.valueOf(resetFailInfo);
    	// Example: "10000020" parses to 10000020 and gets the same verification-code error toast
    	// as 10000015.
    	switch (resetFail) {
			case 10000017:
				AppUtils.showToastRes(activity, R.string.verif_code_invalid);
				break;
			case 10000018:
				AppUtils.showToastRes(activity, R.string.verif_code_overdue);
				break;
			case 10000015:
			case 10000020:
				AppUtils.showToastRes(activity, R.string.verif_code_error_prompt);
				break;
			default:
				AppUtils.showToastRes(activity, R.string.reset_pwd_fail);
				break;
		}
    	break;
    case BusinessMsg.MSG_OTHER_FAIL:
    	AppUtils.showToastRes(activity, R.string.reset_pwd_fail);
    	break;
    case 100039:
    	AppUtils.showToastRes(activity, R.string.reset_pwd_success);
    	CuComicApplication.instance.finishPendingActivities();
    	break;
    default:
    	break;
    }
    super.handleMessage(msg);
  }
}
