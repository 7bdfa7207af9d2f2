/*
 * Downloads the signed-in user's order records page by page and publishes them to the application.
 * It then answers, from those published records, whether a product has a current order.
 * fetchOrders starts a task whose results go to an OrderMessageHandler. That handler appends each
 * page, advances pageIndex and calls fetchOrders again until the last page, then calls
 * finishFetch. finishFetch hands the list and a success flag to CuComicApplication and notifies
 * the listener.
 */
package com.zendatec.cucomic.util;

import android.content.Context;

import com.lidroid.xutils.exception.DbException;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.business.entity.OrderRecordInfo;
import com.zendatec.cucomic.business.cache.WeakContextHandler;
import com.zendatec.cucomic.business.task.OrderRecordTask;
import com.zendatec.cucomic.dao.UserDao;
import com.zendatec.cucomic.entity.UserInfo;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UserOrderFetcher {

	private static TaggedLogger logger = TaggedLogger.create("GetUserOrderUtil.class");

	public static interface UserOrderListener {

		void getUserOrderComplete();
		
	}
	

	private Context context;
	/**
	 * Shared with OrderMessageHandler. Neither this nor orderRecords is reset here, so a second
	 * run on the same instance continues after the last page and adds to the same list.
	 */
	int pageIndex = 0;
	private long startTime = 0L;
	private long endTime ;
	private UserDao userStore;
	private WeakContextHandler handler;
	List<OrderRecordInfo> orderRecords;


	private UserOrderListener listener;

	public UserOrderFetcher(final Context context) {
		this.handler = new OrderMessageHandler(this,context);
		this.context = context;
		userStore = new UserDao(context);
		orderRecords = new ArrayList<>();
		Calendar calendar = Calendar.getInstance();
		// The query window ends one year after the current time.
		calendar.setTime(new Date(System.currentTimeMillis()));
		calendar.add(Calendar.YEAR, 1);
		endTime = calendar.getTime().getTime();
		try {
			// The window starts at a fixed time parsed from a literal. If parsing fails, it
			// becomes the current time.
			startTime = DateUtils2.parseDate("yyyy-MM-dd HH:mm:ss", "2015-6-11 00:00:00").getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			
			startTime = System.currentTimeMillis();
		}

	}
	public void setListener(UserOrderListener listener) {
		this.listener = listener;
	}

	public void fetchOrders() {

		String phone = "";
		
		try {
			// No stored user or a database error leaves the phone empty, and the task still runs
			// with it.
			if (userStore.findFirstUser() != null) {
				phone = userStore.findFirstUser().getPhone();
			}
		} catch (DbException e) {
			phone = "" ;
			e.printStackTrace();
		}
		
		// The handler receives the result, so paging continues in OrderMessageHandler rather than
		// here.
		OrderRecordTask task = new OrderRecordTask(context, phone, String.valueOf(startTime), String.valueOf(endTime), 99, pageIndex);
		task.execute(handler);
	}


	public void finishFetch(boolean isSuccess) {
		CuComicApplication instance = CuComicApplication.instance;
		// Records are published even on failure, with the success flag passed alongside.
		instance.setOrderRecords(orderRecords,isSuccess);
		if (listener !=null) {
			listener.getUserOrderComplete();
		}
	}

	public static boolean hasValidOrder(String productId) {

		if (productId == null) {
			productId = "";
		}

		CuComicApplication instance = CuComicApplication.instance;

		// Records that are not yet published always give false.
		if (!instance.isRecordsReady()) {
			return false;
		}

		List<OrderRecordInfo> orderRecords = instance.getOrderRecords();

		for (int i = 0; i < orderRecords.size(); i++) {
			// Only the first record with a matching product id is checked. Its fail time is
			// compared with the current time formatted in the same pattern, and any result other
			// than 2 counts as valid. A comparison error gives false.
			if (productId.equals(orderRecords.get(i).getProductId())) {
				String currentTime = DateUtils2.formatDate(DateUtils2.now(), "yyyy-MM-dd HH:mm:ss");
				logger.logDebug("currentTime:" + currentTime);
				String failTime = orderRecords.get(i).getFailTime();
				logger.logDebug("failTime:" + failTime);

				try {
					return !(DateUtils2.compareTimes(currentTime, failTime) == 2);
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}
		}

		return false;
	}
	
	public static boolean hasLoggedInUser(Context testContext) {
		UserDao userStore = new UserDao(testContext);
		try {
			// True when a first user row exists. A database error gives false.
			if (userStore.findFirstUser() != null) {
				return true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		return false;
	}
	public static String getUserPhone(Context testContext) {
		UserDao userStore = new UserDao(testContext);
		String phone = "";
		try {
			UserInfo user = userStore.findFirstUser();
			// An empty string is returned when there is no user or the query fails.
			if (user != null) {
				phone = user.getPhone();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return phone;
	}

}
