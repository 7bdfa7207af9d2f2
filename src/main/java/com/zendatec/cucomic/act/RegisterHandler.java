/*
 * Handles replies from the code-request and registration tasks and updates the register screen.
 * Every case except default first dismisses the loading dialog if it is showing. 100022 shows
 * where the code was sent and starts the countdown. 100023 reports success, sets result 3 and
 * closes the activity. The failure codes fall through in two groups, each ending in its own toast.
 */
package com.zendatec.cucomic.act;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zendatec.cucomic.R;
import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.util.AppUtils;

class RegisterHandler extends Handler {

  private final RegisterACT activity;

  RegisterHandler(RegisterACT act ) {
    activity = act;
  }

  @Override
  public void handleMessage(Message msg) {
    String result;
    switch (msg.what) {
      // Connect and common failures continue into the MSG_OTHER_FAIL handling, which hides the
      // timer and shows the retry label.
      case BusinessMsg.MSG_CONNECT_FAIL:
      case BusinessMsg.MSG_COMMON_FAIL:
        result = (String) msg.obj;
        // 继续按获取验证码失败处理
      case BusinessMsg.MSG_OTHER_FAIL:
        if (activity.mProgressDialog.isShowing()) {
          activity.mProgressDialog.dismiss();
        }
        AppUtils.showToastRes(activity,R.string.obtain_verify_code_fail);
        activity.mllTime.setVisibility(View.GONE);
        activity.mtvObtain.setVisibility(View.VISIBLE);
        activity.mtvObtain.setText("重新获取");
        break;
      case 100022:
        if (activity.mProgressDialog.isShowing()) {
          activity.mProgressDialog.dismiss();
        }
        activity.mtvVefifyCodePrompt.setVisibility(View.VISIBLE);
        activity.mtvVefifyCodePrompt.setText(activity.getResources().getString(R.string.send_verif_code_to)+activity.mPhone);
        // Posted on this same handler, the runnable runs as a callback rather than through
        // handleMessage, and its first run finds time at 61.
        activity.handler.postDelayed(activity.runnable, 1000);
        break;
      case 100023:
        if (activity.mProgressDialog.isShowing()) {
          activity.mProgressDialog.dismiss();
        }
        AppUtils.showToastRes(activity, R.string.register_success);
        activity.setResult(3);
        activity.finish();
        break;
      case 100024:
      case 100025:
        result = (String) msg.obj;
        // 继续按注册失败处理
      case 100026:
        if (activity.mProgressDialog.isShowing()) {
          activity.mProgressDialog.dismiss();
        }
        AppUtils.showToastRes(activity, R.string.register_fail);
        break;
      default:
        break;
    }
    super.handleMessage(msg);
  }
}
