/*
 * Shows the splash screen while two independent requests run: ConfigTask reports a startup image
 * through mHandler, and HomePageLoader reports home data through mHomeListener. Each completion
 * path sets its own flag, configDone or homeDone, and calls openMain, which goes on only once both
 * are true; it then starts MainACT with the home data and a request code and finishes. A forced
 * update is handed to AppUpdateHelper without setting homeDone, so MainACT is not opened from that
 * path.
 */
package com.zendatec.cucomic.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.business.entity.HomePageList;
import com.zendatec.cucomic.business.entity.VersionUpdateInfo;
import com.zendatec.cucomic.business.task.ConfigTask;
import com.zendatec.cucomic.fragment.RecommendFragment;
import com.zendatec.cucomic.util.AppUpdateHelper;
import com.zendatec.cucomic.util.HomePageLoader;
import com.zendatec.cucomic.util.ImageLoaderUtil;

/**
 * 启动界面：显示启动图，获取首页数据后进入主界面
 */
public class SplashACT extends Activity {

	private ImageView mivStartImage;
	// 启动图请求已返回
	private boolean configDone = false;
	// 首页数据请求已返回
	private boolean homeDone = false;
	private HomePageList mHomePageList;
	private int mReqCode = RecommendFragment.REQ_OTHER_FAILED;
	private HomePageLoader mHomePageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		mivStartImage = (ImageView) findViewById(R.id.iv_start_image);
		// displayImage in mHandler needs an initialized ImageLoader; init is skipped when another
		// screen has already done it.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(
					ImageLoaderUtil.createImageLoaderConfig(getApplicationContext()));
		}
		// 获取启动图
		new ConfigTask(getApplicationContext()).execute(new Handler[] { mHandler });
		// 版本检测后获取首页数据（失败时可用缓存），与首页重试相同
		mHomePageLoader = new HomePageLoader(this);
		mHomePageLoader.setListener(mHomeListener);
		mHomePageLoader.refresh(false);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 100029 带启动图地址；100003/100005/100006 时不显示启动图
			if (msg.what == 100029) {
				String image = (String) msg.obj;
				if (!TextUtils.isEmpty(image)) {
					// 启动图显示后（或加载失败后）才算完成
					ImageLoader.getInstance().displayImage(image, mivStartImage, mImageListener);
					// Returns without setting configDone; one of the mImageListener callbacks sets
					// it once the image finishes, fails or is cancelled.
					return;
				}
			}
			// Reached for any other what value or an empty address, so the config step counts as
			// done without an image.
			configDone = true;
			openMain();
		}
	};

	private SimpleImageLoadingListener mImageListener = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			configDone = true;
			openMain();
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			configDone = true;
			openMain();
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			configDone = true;
			openMain();
		}
	};

	private HomePageLoader.HomePageListener mHomeListener = new HomePageLoader.HomePageListener() {

		@Override
		public void getRecSuccess(HomePageList homePage) {
			mHomePageList = homePage;
			// A null result is treated like other failures, so MainACT gets REQ_OTHER_FAILED and a
			// null homeInfo.
			mReqCode = homePage != null ? RecommendFragment.REQ_SUCCESS
					: RecommendFragment.REQ_OTHER_FAILED;
			homeDone = true;
			openMain();
		}

		@Override
		public void getRecFailedNetError() {
			mReqCode = RecommendFragment.REQ_NET_ERROR;
			homeDone = true;
			openMain();
		}

		@Override
		public void getRecFailedOtherEx() {
			mReqCode = RecommendFragment.REQ_OTHER_FAILED;
			homeDone = true;
			openMain();
		}

		@Override
		public void updateForced(VersionUpdateInfo version) {
			// 强制更新不加载首页，与首页一样弹出升级对话框；可选升级由MainACT提示
			new AppUpdateHelper(SplashACT.this, CuComicApplication.instance)
					.handleUpdateInfo(version);
		}
	};

	/**
	 * 启动图和首页数据都返回后进入主界面
	 */
	private void openMain() {
		// Whichever side completes second gets past this check; e.g. home data first leaves
		// configDone false and returns, then the image callback finds both flags true and opens
		// MainACT.
		if (!configDone || !homeDone) {
			return;
		}
		Intent intent = new Intent(this, MainACT.class);
		intent.putExtra("homeInfo", mHomePageList);
		intent.putExtra("request_code", mReqCode);
		startActivity(intent);
		// Finishing removes the splash, so Back from MainACT does not return to it.
		finish();
	}
}
