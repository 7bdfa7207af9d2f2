/*
 * Loads the home page in two steps: refresh starts a version check, and HomePageHandler calls
 * loadHomePage unless the check demands a forced update. Both tasks report to one handler, and
 * loadMode records which one is in flight. The tasks get the application context, while the
 * handler is built with the given context.
 */
package com.zendatec.cucomic.util;

import android.content.Context;
import android.os.Handler;

import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.business.cache.WeakContextHandler;
import com.zendatec.cucomic.business.entity.HomePageList;
import com.zendatec.cucomic.business.entity.VersionUpdateInfo;
import com.zendatec.cucomic.business.task.HomePageTask;
import com.zendatec.cucomic.business.task.VersionCheckTask;

public class HomePageLoader {
	HomePageList homePage;
	/**
	 * 1 during the version check, 2 during the home page load.
	 */
	int loadMode = 1;
	private boolean forceRefresh = true;// 默认取新数据
	HomePageListener listener;
	TaggedLogger logger = TaggedLogger.create(HomePageLoader.class
			.getSimpleName());
	Context context;

	private WeakContextHandler handler;

	public HomePageLoader(Context context) {
		handler = new HomePageHandler(this, context);
		this.context = context;
	}

	public void refresh(boolean forceRefresh) {

		checkVersionUpdate();
		// loadHomePage reads forceRefresh only when it runs after the check, so setting it here
		// still applies to that request.
		this.forceRefresh = forceRefresh;
	}

	public void loadHomePage() {
		// 获取首页数据
		loadMode = 2;
		HomePageTask homePageTask = new HomePageTask(
				CuComicApplication.instance.getApplicationContext(),
				forceRefresh);
		homePageTask.execute(new Handler[] { handler });
	}

	public void checkVersionUpdate() {
		// 版本更新检测
		loadMode = 1;
		VersionCheckTask checkTask = new VersionCheckTask(
				CuComicApplication.instance.getApplicationContext(), "");
		checkTask.execute(new Handler[] { handler });
	}

	public void setListener(HomePageListener listener) {
		this.listener = listener;
	}

	public interface HomePageListener {
		public void getRecFailedNetError();

		public void getRecFailedOtherEx();

		public void getRecSuccess(HomePageList homePage);

		public void updateForced(VersionUpdateInfo version);
	}

}
