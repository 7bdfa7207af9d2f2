/*
 * Checks network-layer rules through the app's own service classes against the inherited `server`,
 * reading what was sent from server.getRequests(). One test checks that initUserData is fetched
 * first and its linkId goes with later calls. Another separates the two BusinessException codes
 * for no connection and for no answer, a third shows that search pages add up to the total, and
 * the last that login failures arrive as ApiException with specific codes.
 */
package com.zendatec.cucomic.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zendatec.cucomic.ServerTest;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.business.entity.WorksInfo;
import com.zendatec.cucomic.business.entity.WorksInfoList;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.error.ApiException;
import com.zendatec.cucomic.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The rules every screen's data rests on, through the live services against the stand-in server:
 * the session linkId, the two failure kinds, search paging and the login codes.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest extends ServerTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void linkIdIsFetchedOnceAndSentWithEveryCall() throws Exception {
		// Three calls on a fresh session.
		new CartoonService(app).getHomePage();
		new WorksSearchApi(app).searchWorks("", "", -1, 98, 0);
		new CartoonService(app).getCategoryIds(4);

		List<StubServer.Request> requests = server.getRequests();
		// Four requests: one initUserData, then the three calls, so the linkId is fetched once and
		// not per call.
		assertEquals(4, requests.size());
		assertTrue(requests.get(0).path.endsWith("/initUserData.json"));
		String linkId = CuComicApplication.instance.getExtraInfo();
		// The link id the application stored starts with "link".
		assertTrue(linkId, linkId.startsWith("link"));
		for (StubServer.Request r : requests.subList(1, 4)) {
			// Endpoints differ in the parameter's case, so either spelling is accepted.
			String sent = r.params.containsKey("linkId") ? r.params.get("linkId") : r.params.get("linkid");
			assertEquals(r.toString(), linkId, sent);
		}
	}

	@Test
	public void noConnectionOrNoServerThrowsBusinessException() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A disconnected Wi-Fi network as the active one.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		try {
			new WorksSearchApi(app).searchWorks("星", "", -1, 98, 0);
			fail("searched offline");
		} catch (BusinessException e) {
			// Code "-1" for no connection, raised before any request is sent.
			assertEquals("-1", e.getCode());
		}
		assertTrue(server.getRequests().isEmpty());

		// Connected, but the server does not answer.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Connected, but the server is stopped so nothing answers.
		server.stop();
		try {
			new UserPortalApi(app).initUserData("");
			fail("no server answered");
		} catch (BusinessException e) {
			// Code "-2" for a network that is up with no server answering.
			assertEquals("-2", e.getCode());
		}
	}

	@Test
	public void searchPagesAddUpToTheTotal() throws Exception {
		WorksSearchApi api = new WorksSearchApi(app);
		// Page size 3, page 0, to learn the total.
		int total = api.searchWorks("", "", -1, 3, 0).getTotal();
		assertTrue(total > 3);
		Set<Integer> seen = new HashSet<Integer>();
		int shown = 0;
		// Rounds up: a total of 8 gives (8 + 2) / 3 = 3 pages holding 3, 3 and 2.
		for (int page = 0; page < (total + 2) / 3; page++) {
			WorksInfoList list = api.searchWorks("", "", -1, 3, page);
			assertEquals(total, list.getTotal());
			for (WorksInfo info : list.getDatalist()) {
				seen.add(info.getId());
			}
			shown += list.getDatalist().size();
		}
		assertEquals(total, shown);
		// Distinct ids equal the total, so no work repeats across pages.
		assertEquals(total, seen.size());
		// The page just past the last one is empty.
		assertTrue(api.searchWorks("", "", -1, 3, (total + 2) / 3).getDatalist().isEmpty());
		// A name narrows the total to the works it names.
		WorksInfoList named = api.searchWorks("熊猫", "", -1, 98, 0);
		// A name narrows the total to some but not all works.
		assertTrue(named.getTotal() > 0 && named.getTotal() < total);
		// A page size of 98 puts every named work on page 0.
		assertEquals(named.getTotal(), named.getDatalist().size());
		for (WorksInfo info : named.getDatalist()) {
			assertTrue(info.getName(), info.getName().contains("熊猫"));
		}
	}

	@Test
	public void loginFailsWithTheCodesTheLoginScreenMaps() throws Exception {
		UserAccountApi api = new UserAccountApi(app);
		api.sendSmsVerifyCode("13800000001", 1);
		// Registers with the code the server issued for that number.
		api.register("13800000001", "secret1", server.getSmsCode("13800000001"));

		// A correct login returns status 1.
		assertEquals(1, api.login("13800000001", "secret1").getStatus());
		// A wrong password gives code 10000025; an unknown number gives 10000024.
		assertLoginFails(api, "13800000001", "secret2", "10000025");
		assertLoginFails(api, "13800000009", "secret1", "10000024");
	}

	private static void assertLoginFails(UserAccountApi api, String phone, String pwd, String code)
			throws Exception {
		try {
			api.login(phone, pwd);
			// fail throws AssertionError, which the ApiException catch below does not catch.
			fail("logged in as " + phone + "/" + pwd);
		} catch (ApiException e) {
			assertEquals(code, e.getCode());
			// Each failure also carries a non-empty message.
			assertFalse(e.getMessage().isEmpty());
		}
	}
}
