package com.zendatec.cucomic.util;

import com.zendatec.cucomic.entity.ComicDetailEpisodeInfo;

/**
 * Does the same marking as PurchaseMarkThread, reached through the callback's owner.
 */
class PostOrderMarkThread extends Thread {

	final DetailOrderCallback callback;

	PostOrderMarkThread(DetailOrderCallback callback) {
		this.callback = callback;
	};

	@Override
	public void run() {
		super.run();
		for (ComicDetailEpisodeInfo episode : callback.owner.episodes) {
			if (UserOrderFetcher.hasValidOrder(episode.getProductId())) {
				episode.setHasBuy(true);
			}
		}
		callback.owner.detail.setComicDetailEpisodeList(callback.owner.episodes);
		// Called on the loader's thread, as in PurchaseMarkThread.
		callback.owner.handler.post(new Runnable() {
			public void run() {
				if (callback.owner.listener != null)
					callback.owner.listener
							.getDetailSuccess(callback.owner.detail);
			}
		});
	}
}
