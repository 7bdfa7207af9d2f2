package com.zendatec.cucomic.util;

import com.zendatec.cucomic.entity.ComicDetailEpisodeInfo;

/**
 * Marks bought episodes when purchase records are already loaded, then calls the listener on the
 * loader's handler thread.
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
		// The listener shows toasts and starts screens, so it is called on the loader's thread.
		owner.handler.post(new Runnable() {
			public void run() {
				if (owner.listener != null)
					owner.listener.getDetailSuccess(owner.detail);
			}
		});
	}
}
