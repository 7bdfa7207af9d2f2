package com.zendatec.cucomic.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zendatec.cucomic.AppHost;
import com.zendatec.cucomic.ServerTest;
import com.zendatec.cucomic.business.OrderApi;
import com.zendatec.cucomic.business.UserAccountApi;
import com.zendatec.cucomic.dao.UserDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An order the server recorded counts for its product only until its failTime: fetched as after a
 * login (UserOrderFetcher), then checked the way the detail screens check before playing.
 */
@RunWith(RobolectricTestRunner.class)
public class ValidOrderTest extends ServerTest {

	@Test
	public void anOrderCountsOnlyBeforeItsFailTime() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		UserAccountApi accounts = new UserAccountApi(app);
		accounts.sendSmsVerifyCode("13800000002", 1);
		accounts.register("13800000002", "secret", server.getSmsCode("13800000002"));
		new UserDao(app).saveUser(accounts.login("13800000002", "secret"));

		server.setOrderValidity(3000);
		OrderApi orders = new OrderApi(app);
		String serial = orders.authProduct("13800000002", "P10103").getClientSerialNumber();
		orders.uplinkConfirm("13800000002", "P10103", serial, 0.5f, 1, 0);
		assertFalse(UserOrderFetcher.hasValidOrder("P10103"));

		boolean[] done = new boolean[1];
		UserOrderFetcher fetcher = new UserOrderFetcher(app);
		fetcher.setListener(() -> done[0] = true);
		fetcher.fetchOrders();
		assertTrue(AppHost.waitFor(() -> done[0], 5000));

		assertTrue(UserOrderFetcher.hasValidOrder("P10103"));
		assertFalse(UserOrderFetcher.hasValidOrder("P10203"));
		// failTime is whole seconds, so the order lapses within 4 s of its recording.
		assertTrue(AppHost.waitFor(() -> !UserOrderFetcher.hasValidOrder("P10103"), 6000));
	}
}
