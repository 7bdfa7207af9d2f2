/*
 * Once purchase records are fetched, marks the owner's bought episodes on a new thread.
 */
package com.zendatec.cucomic.util;

class DetailOrderCallback implements UserOrderFetcher.UserOrderListener {

	final ComicDetailLoader owner;

	DetailOrderCallback(ComicDetailLoader loader) {
		this.owner = loader;
	}

	@Override
	public void getUserOrderComplete() {
		new PostOrderMarkThread(this).start();
	}

}
