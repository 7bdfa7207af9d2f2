package com.zendatec.cucomic.util;

import com.zendatec.cucomic.entity.ComicDetailEpisodeInfo;

/**
 * Marks bought episodes when purchase records are already loaded. The listener is called on this
 * thread, not on the main thread.
 */
class PurchaseMarkThread extends Thread {

	final ComicDetailLoader owner;

	PurchaseMarkThread(ComicDetailLoader loader) {
		this.owner = loader;
	}

	@Override
	public void run() {
		super.run();
		for (ComicDetailEpisodeInfo episode : owner.episodes) {
			if (UserOrderFetcher.hasValidOrder(episode.getProductId())) {
				episode.setHasBuy(true);
			}
		}
		owner.detail.setComicDetailEpisodeList(owner.episodes);
		if (owner.listener != null)
			owner.listener.getDetailSuccess(owner.detail);
	}
}
