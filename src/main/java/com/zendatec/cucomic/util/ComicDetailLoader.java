package com.zendatec.cucomic.util;

import android.content.Context;
import android.os.Handler;

import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.business.task.ComicDetailTask;
import com.zendatec.cucomic.entity.ComicDetailEpisodeInfo;
import com.zendatec.cucomic.entity.ComicDetailInfo;

import java.util.List;

/**
 * Loads a comic's detail, then marks which episodes the logged-in user has bought before reporting
 * to the listener.
 */
public class ComicDetailLoader {

	Context context;
	List<ComicDetailEpisodeInfo> episodes;
	DetailListener listener;
	ComicDetailInfo detail;

	/**
	 * A Handler built this way binds to the Looper of the thread that constructs the loader, so
	 * the loader must be created on a thread that has a Looper.
	 */
	Handler handler = new DetailHandler(this);

	public ComicDetailLoader(Context context) {
		this.context = context;
	}

	/**
	 * The result arrives later as a message on the handler, which checks it and then calls
	 * loadEpisodes.
	 */
	public void loadDetail(String comicId) {
		ComicDetailTask mDetailTask = new ComicDetailTask(context, comicId, 2);
		mDetailTask.execute(new Handler[] { handler });
	}

	/**
	 * Needs detail and episodes already set by the handler. For a logged-in user a worker thread
	 * marks the bought episodes first; the listener is always called on the handler's thread.
	 */
	public void loadEpisodes() {
		if (UserOrderFetcher.hasLoggedInUser(context)) {
			if (CuComicApplication.instance.isRecordsReady()) {
				// 已经获取购买记录
				PurchaseMarkThread task = new PurchaseMarkThread(this);
				task.start();
			} else {
				// 获取购买记录
				requestUserOrders();
			}
		} else {
			// 未登录用户
			detail.setComicDetailEpisodeList(episodes);
			if (listener != null)
				listener.getDetailSuccess(detail);
		}
	}

	private void requestUserOrders() {
		UserOrderFetcher fetcher = new UserOrderFetcher(context);
		fetcher.setListener(new DetailOrderCallback(this));
		fetcher.fetchOrders();
	}

	public void setDetailListener(DetailListener listener) {
		this.listener = listener;
	}

	public interface DetailListener {
		public void getDetailFailed(String msg);

		public void getDetailSuccess(ComicDetailInfo detail);
	}
}
