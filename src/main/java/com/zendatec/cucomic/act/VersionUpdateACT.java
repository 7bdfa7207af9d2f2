/*
 * Downloads an application update package with the FileDownloader singleton and shows its
 * progress. onCreate reads the update mode, URL and version code from the intent and derives the
 * package name from the version code. The download is started in onResume and onNewIntent when the
 * application is initialized, and paused in onStop, so leaving the screen halts it. Callbacks on
 * downloadListener drive the UI: progress fills the bar and the percentage text, completion starts
 * the install and exits the app, a stop deletes the temporary file and exits, and errors show
 * toasts and may exit. Cancelling the download through the back key takes two presses within two
 * seconds.
 */
package com.zendatec.cucomic.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.base.BaseACT;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.util.DownloadListener;
import com.zendatec.cucomic.util.FileDownloader;
import com.zendatec.cucomic.util.TaggedLogger;

import java.io.File;

public class VersionUpdateACT extends BaseACT implements View.OnClickListener {

    public interface ICallbackResult {
        void OnBackResult(Object object);
    }

    private TaggedLogger mLogger = TaggedLogger.create(VersionUpdateACT.class.getSimpleName());
    /**
     * 应用程序状态
     */
    private CuComicApplication app;
    @ViewInject(R.id.progressbar1)
    ProgressBar mProgressBar;
    /** 更新方式：为 3 时不可取消 */
    private int misUpdate;

    /** 下载路径 */
    private String downloadUrl;
    @ViewInject(R.id.cancel)
    private Button btn_cancel;
    @ViewInject(R.id.currentPos)
    TextView tv_progress;
    /** 下载的版本号 */
    private String mVersionCode;
    /** 返回：两次退出 */
    long mLastClickBackTime;
    String mApkName = "";

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CuComicApplication.instance.addActivity(this);
        // setFinishOnTouchOutside only exists from API 11, so catching NoSuchMethodError lets
        // older platforms continue.
        try {
            setFinishOnTouchOutside(false);
        } catch (NoSuchMethodError exception) {
        }
        app = (CuComicApplication) this.getApplication();
        misUpdate = getIntent().getIntExtra("isUpdate", 0);
        downloadUrl = getIntent().getStringExtra("downloadUrl");
        mVersionCode = getIntent().getStringExtra("versionCode");
        // The same name builds the temporary file path that onStop removes.
        mApkName = FileDownloader.getInstance().getApkName(mVersionCode);
        if (misUpdate == 3) {
            btn_cancel.setVisibility(View.GONE);
        } else {
            btn_cancel.setVisibility(View.VISIBLE);
            btn_cancel.setOnClickListener(this);
        }
    }

    @Override
    public void addCurrentLayout() {
        setContentView(R.layout.activity_update);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so a download paused in onStop is started again
        // here.
        if (app.isInitialized()) {
            FileDownloader.getInstance().start2(instance, mApkName, downloadUrl, downloadListener);
        }
        System.out.println(" notification  onresume");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (app.isInitialized()) {
            FileDownloader.getInstance().start2(instance, mApkName, downloadUrl, downloadListener);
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
        // Paired with start2 in onResume; finishing through the cancel button also reaches this
        // pause.
        FileDownloader.getInstance().pause();
        System.out.println(" notification  onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLogger.logDebug("经过了onDestroy()");
        CuComicApplication.instance.removeActivity(this);
    }

    /**
     * 下载监听
     */
    private DownloadListener downloadListener = new DownloadListener() {

        @Override
        public void onPause() {
        }

        @Override
        public void onError(String errorTag, int newRate) {
            // 如果是sd卡容量不够，则退出
            if ("6".equals(errorTag)) {
                Toast.makeText(instance, getString(R.string.sd_error), Toast.LENGTH_LONG).show();

                CuComicApplication.instance.exit();
            } else {
                Toast.makeText(instance, getString(R.string.not_net), Toast.LENGTH_LONG).show();
            }

            // A rate of zero or less adds a second network toast and exits the application 1000 ms
            // later, through a Handler on the current thread's looper.
            if (newRate <= 0) {
                Toast.makeText(instance, getString(R.string.not_net), Toast.LENGTH_LONG).show();
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        CuComicApplication.instance.exit();
                    }

                };
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        }

        @Override
        public void onComplete(String path) {
            // 安装程序
            FileDownloader.getInstance().install();

            // Exits the application right after handing the package to the installer.
            CuComicApplication.instance.exit();
        }

        @Override
        public void onProgress(int progress, long max) {
            // The bar is set directly, while the text goes through mHandler with the percent in
            // msg.what, so 42 shows as "42%".
            mProgressBar.setProgress(progress);
            mHandler.sendEmptyMessage(progress);
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onStop() {
            // 删除临时文件
            String tmpPath = FileDownloader.baseDir + mApkName + ".tmp";
            File tmpFile = new File(tmpPath);
            if (tmpFile.exists()) {
                tmpFile.delete();
            }

            CuComicApplication.instance.exit();

        }
    };

    /**
     * Created with the activity, so it runs on that thread's looper; msg.what carries the
     * percentage.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            tv_progress.setText(msg.what + "%");
        }
    };

    public DownloadListener getDownloadListener() {
        return downloadListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.cancel:
            // Only finishes the screen; the download itself is paused by onStop, not cancelled.
            finish();
            break;

        }
    }

    /**
     * 两次退出
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            long currentTime = System.currentTimeMillis();
            // For example, a press at 10000 ms records the time and shows the tip; a press at
            // 11500 ms cancels the download, while one at 12500 ms would only record the time
            // again.
            if ((currentTime - mLastClickBackTime) < 2000) {
                /** 关闭下载 */
                FileDownloader.getInstance().cancel();
            } else {
                mLastClickBackTime = currentTime;
                AppUtils.showToast(instance, getString(R.string.click_more_back_exit_tips));
            }
            // Every back down-press is consumed, so the back key never finishes this screen by
            // itself.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
