/*
 * Shows the about screen: a title, an indented app description and the version name, with a back
 * button that closes it. Tapping the version row five times within five seconds of the first tap
 * toasts the channel meta-data and the version name. A Timer started on the first tap resets the
 * count. The click handler and that timer task share clickNum and tExit, both guarded by the
 * activity's lock.
 */
package com.zendatec.cucomic.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.base.BaseACT;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.util.TaggedLogger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 关于用户界面
 * 
 */
public class AboutACT extends BaseACT {


	// 日志
	TaggedLogger mLogger = TaggedLogger.create(getClass().getSimpleName());

	@ViewInject(R.id.top_title)
	private TextView mtvTopTitle;// 顶部标题
	@ViewInject(R.id.top_backBtn)
	private ImageButton mbtnBack;// 返回按钮
	@ViewInject(R.id.app_des)
	private TextView mtvAppDes;// 应用描述
	@ViewInject(R.id.version_code)
	private TextView mtvVersionCode;// app版本号


	Timer tExit;// 定时器
	/**
	 * Starts at 1 and each counted tap adds one, so four taps take it through 2, 3, 4 and 5 and
	 * the fifth tap finds it at 5 and shows the toast.
	 */
	int clickNum = 1;// 用来截获用户点击版本号的次数。如果在5秒内连续点击5次，则toast当前版本号。

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public void addCurrentLayout() {
		setContentView(R.layout.activity_about);
	}

	/**
	 * 初始化view
	 */
	@SuppressWarnings("static-access")
	private void initView() {
		mtvTopTitle.setText(getString(R.string.about_title));
		// Two ideographic spaces indent the first line of the description.
		mtvAppDes.setText("\u3000\u3000" + getString(R.string.app_des));

		try {
			// If reading the version name fails, the exception is only logged and the field keeps
			// its layout text.
			mtvVersionCode.setText(getString(R.string.version_code_text, AppUtils.getVersionName(instance)));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@OnClick(R.id.top_backBtn)
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_backBtn:
			finish();
			break;

		default:
			break;
		}
	}
	
	public void timerTask(){
	}

	@OnClick(R.id.rl_version_code)
	public synchronized void versionCode(View view) {
		if (tExit == null) {
			tExit = new Timer();
		}
		if (clickNum != 5) {
			clickNum = clickNum + 1;
			mLogger.logDebug("clickNum" + clickNum);
			if (clickNum == 2) {
				// 第一次点击后5秒内未点满则重置计数
				final Timer timer = tExit;
				tExit.schedule(new TimerTask() {
					@Override
					public void run() {
						synchronized (AboutACT.this) {
							if (tExit != timer) {
								return;
							}
							clickNum = 1;
							tExit.cancel();
							tExit = null;
							mLogger.logDebug("clickNum超过5秒重置" + clickNum);
						}
					}
				}, 5000);
			}

		} else {
			// toast当前版本号
			try {
				clickNum = 1;
				tExit.cancel();
				tExit = null;
				String versionChannel = getString(R.string.version_channel, AppUtils.getMetaData(instance,
						"UMENG_CHANNEL"));
				String versionName = getString(R.string.version_code_text, AppUtils.getVersionName(instance));
				Toast.makeText(instance, versionChannel + "\n" + versionName, 1).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
