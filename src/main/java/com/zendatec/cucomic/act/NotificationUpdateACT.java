/*
 * Shows download progress for an update run by CUComicService and lets the user cancel it. On
 * resume, when the application reports a download, the activity starts and binds the service with
 * the download URL. Once connected, it registers callback and starts the binder. The callback then
 * gets Integer percentages, which drive the progress bar and, through mHandler, the text label, or
 * the strings "finish" or "error", which close the screen. Cancels and failures are also passed to
 * the static dialogCancelBtnListener, and onDestroy unbinds and stops the service if the binder
 * was cancelled.
 */
package com.zendatec.cucomic.act;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.base.BaseACT;
import com.zendatec.cucomic.service.CUComicService;
import com.zendatec.cucomic.utils.Logger;
import com.zendatec.cucomic.util.AppUtils;

public class NotificationUpdateACT extends BaseACT implements View.OnClickListener{
	@ViewInject(R.id.progressbar1)
	private ProgressBar mProgressBar;
	/**
	 * Set true only once the service connection reports connected; onDestroy unbinds only when it
	 * is true.
	 */
	private boolean isBinded = false;
	@ViewInject(R.id.currentPos)
	private TextView tv_progress;
	/**
	 * Mode read from the "isUpdate" extra, default 0; the value 2 hides the cancel button, so the
	 * download cannot be cancelled from this screen.
	 */
	private int misUpdate;
	@ViewInject(R.id.cancel)
	private Button btn_cancel;
	private Logger mLogger = Logger.createLogger(NotificationUpdateACT.class.getSimpleName());
	/**
	 * Static, so it is shared by every instance and stays set after this activity finishes; it is
	 * told about user cancels and failed downloads.
	 */
	public static CancelBtnListener dialogCancelBtnListener;
	private CuComicApplication app;
	private String downloadUrl;

	public static interface CancelBtnListener{
		public void cancel();
		public void downloadFailed();
	};
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState  );
		// setFinishOnTouchOutside is missing on older platform versions
		try {
			// Touches outside the window must not close the progress screen.
			setFinishOnTouchOutside(false);
		} catch (NoSuchMethodError e) {
		}
		app = (CuComicApplication) getApplication();
		
		misUpdate = getIntent().getIntExtra("isUpdate", 0);
		downloadUrl = getIntent().getStringExtra("downloadUrl");
		if(misUpdate == 2){
			btn_cancel.setVisibility(View.GONE);
		}else{
			btn_cancel.setVisibility(View.VISIBLE);
			btn_cancel.setOnClickListener(this);
		}
	}

	@Override
	public void addCurrentLayout() {
		setContentView(R.layout.activity_update);
	}

	ServiceConnection conn = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
			isBinded = false;
		}
		// Registers callback with the binder and then starts it; progress, "finish" and "error"
		// all arrive through callback.
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (CUComicService.DownloadBinder) service;
			System.out.println("服务启动!!!");
			isBinded = true;
			binder.addCallback(callback);
			binder.start();
		}
	};
	private CUComicService.DownloadBinder binder;
	@Override
	protected void onResume() {
		super.onResume();
		// isDestroy is true until the first onStop, so the service is started and bound only on
		// resumes before the activity was ever stopped, and only while the application reports a
		// download.
		if(isDestroy&&app.isDownload()){
			Intent it = new Intent(this,CUComicService.class);
			it.putExtra("downloadUrl", downloadUrl);
			startService(it);
			bindService(it, conn, Context.BIND_AUTO_CREATE);
		}
		System.out.println(" notification  onresume");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Same guard as onResume, but this intent carries no downloadUrl extra.
		if(isDestroy&&app.isDownload()){
			Intent it = new Intent(this,CUComicService.class);
			startService(it);
			bindService(it, conn, Context.BIND_AUTO_CREATE);
		}
		System.out.println(" notification  onNewIntent");
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		System.out.println(" notification  onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		// After the first stop, later resumes no longer start or bind the service.
		isDestroy = false;
		System.out.println(" notification  onStop");
	}
	private boolean isDestroy = true;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLogger.d("经过了onDestroy()");

		if(isBinded){
			System.out.println(" onDestroy   unbindservice");
			unbindService(conn);
		}
		
		// The service is stopped here only when the binder reports a cancel; otherwise the started
		// service is left running.
		if(binder!=null&&binder.isCanceled()){
			System.out.println(" onDestroy  stopservice");
			Intent it = new Intent(this,CUComicService.class);
			stopService(it);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			// binder is null until the service connects, so a cancel before that only notifies the
			// listener and closes the screen.
			if(binder!=null){
				binder.cancel();
				binder.cancelNotification();
			}
			if(dialogCancelBtnListener!=null){
				dialogCancelBtnListener.cancel();
			}
			finish();
			break;
		}
	}
	
	public static interface ICallbackResult {
		void OnBackResult(Object result);
	}
	private ICallbackResult callback = new ICallbackResult() {
		public void OnBackResult(Object result) {
     		if("finish".equals(result)){
				mLogger.d("版本更新成功，关闭界面");
				finish();
				AppUtils.showToast(NotificationUpdateACT.this, "--------成功------");
			}else if("error".equals(result)){
				AppUtils.showToast(NotificationUpdateACT.this, "版本更新失败");
				finish();
				// A failure reports downloadFailed to the listener, where a user cancel reports
				// cancel.
				if(dialogCancelBtnListener!=null){
					dialogCancelBtnListener.downloadFailed();
				}
			}else{
				//正常下载
    			Integer i = (Integer) result;
				// Any result other than the two strings is taken as an Integer percentage, e.g. 42
				// sets the bar to 42 and the label to "当前进度 ： 42%".
				mProgressBar.setProgress(i);
				mHandler.sendEmptyMessage(i);
			}
		}
	};
	
	/**
	 * Created without a Looper, so it uses the looper of the thread that builds the activity; the
	 * percentage travels in msg.what.
	 */
	private Handler mHandler = new Handler(){
		
		public void handleMessage(Message msg) {
			tv_progress.setText("当前进度 ： "+msg.what+"%");
		};
		
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so the screen closes only through cancel, "finish" or "error".
		if(keyCode==KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
