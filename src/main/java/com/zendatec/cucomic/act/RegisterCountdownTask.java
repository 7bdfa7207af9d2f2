/*
 * Runs the one-second countdown that locks the code-request area after a code is sent, using the
 * activity's shared time field as its only state.
 */
package com.zendatec.cucomic.act;

import android.view.View;

class RegisterCountdownTask implements Runnable {

  private final RegisterACT activity;

  RegisterCountdownTask(RegisterACT act) {
    activity = act;
  }

  @Override
  public void run() {
    if (activity.time == 61) {
      activity.mllTime.setVisibility(View.VISIBLE);
      activity.mtvObtain.setVisibility(View.GONE);
      activity.mrlObtain.setClickable(false);
      activity.time--;
    } else if (activity.time == 2) {
      activity.time = 61;
      activity.mrlObtain.setClickable(true);
      activity.mtvObtain.setText("重新获取");
      activity.mtvObtain.setVisibility(View.VISIBLE);
      activity.mllTime.setVisibility(View.GONE);
    } else {
      activity.mrlObtain.setClickable(false);
      activity.time--;
    }
    // Example: the first run turns 61 into 60 and shows 59, and later runs count the display down
    // to 1. The run that finds 2 resets time to 61, re-enables the area and shows the retry label,
    // and since 61 fails the next test it stops reposting.
    activity.mtvTime.setText(activity.formatLongToTimeStr(activity.time - 1));
    if (activity.time > 0 & activity.time < 61) {
      activity.handler.postDelayed(this, 1000);
    }
  }

}
