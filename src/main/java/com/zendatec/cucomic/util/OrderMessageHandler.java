/*
 * Receives the order-record task's results for a UserOrderFetcher and drives its paging. Each
 * successful page is appended and the next page is requested until the response says none is left,
 * while failure codes end the fetch. It writes straight into the fetcher's package-visible list
 * and page counter.
 */
package com.zendatec.cucomic.util;

import android.content.Context;
import android.os.Message;

import com.zendatec.cucomic.business.entity.OrderRecordInfo;
import com.zendatec.cucomic.business.entity.OrderRecordList;
import com.zendatec.cucomic.business.cache.WeakContextHandler;

import java.util.List;

class OrderMessageHandler extends WeakContextHandler {
	private final UserOrderFetcher fetcher;

	OrderMessageHandler(UserOrderFetcher fetcher,Context context) {
		super(context);
		this.fetcher = fetcher;
	}

	@Override
	public void handleMessage(final Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {

		case 100041: {

			OrderRecordList list = (OrderRecordList) msg.obj;
			// A missing body ends the fetch as failed. Records from earlier pages stay in the list
			// that finishFetch publishes.
			if (list == null) {
				fetcher.finishFetch(false);
				return;
			}

			List<OrderRecordInfo> datalist = list.getDatalist();
			if (datalist == null) {
				fetcher.finishFetch(false);
				return;
			}

			fetcher.orderRecords.addAll(datalist);

			// pageIndex advances only after a page's records are kept, so the next fetchOrders
			// call asks for the following page.
			fetcher.pageIndex++;
			boolean nextPage = list.isNextPage();// 是否有下一页数据

			if (nextPage) {
				fetcher.fetchOrders();
			} else {
				fetcher.finishFetch(true);
			}

			break;
		}
		// These codes end the fetch as failed. Any other code is ignored and leaves the fetch
		// waiting.
		case 100003:
		case 100005:
		case 100006:
			fetcher.finishFetch(false);
			break;
		default:

			break;
		}
	}
}
