/*
 * Covers buying an episode on DetailOrderACT: setUp registers and logs in a user, and reachCode
 * taps order until the SMS code field appears. The unpaid test types codes and checks that nothing
 * is confirmed. The paid test starts from the comic detail screen, takes the for-result intent its
 * episode grid fires, delivers a paid result through the listener held by payFactory, then checks
 * the confirm and order-list requests, the result code 4, and that returning the result to the
 * detail screen opens the reader on episode 3.
 */
package com.zendatec.cucomic.act;

import static com.zendatec.cucomic.act.AccountJobTest.click;
import static com.zendatec.cucomic.act.AccountJobTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.torletec.gpay.payment.j;
import com.zendatec.cucomic.AppHost;
import com.zendatec.cucomic.ServerTest;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.business.UserAccountApi;
import com.zendatec.cucomic.dao.UserDao;
import com.zendatec.cucomic.stubserver.StubServer;
import com.zendatec.cucomic.util.UserOrderFetcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Buying an episode: DetailOrderACT as AppUtils.openDetailOrder opens it, with the
 * billing stand-in (which answers unpaid; the paid case delivers the paid result itself).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobTest extends ServerTest {

    private static final String PHONE = "13812345678";

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        UserAccountApi api = new UserAccountApi(app);
        api.sendSmsVerifyCode(PHONE, 1);
        api.register(PHONE, "abc123", server.getSmsCode(PHONE));
        new UserDao(app).saveUser(api.login(PHONE, "abc123"));
    }

    @Test
    public void unpaidAnswerShowsOrderFailedAndConfirmsNothing() throws Exception {
        Activity order = openAndReachCode();
        // A two-digit code is refused with the enter-code toast before anything is sent.
        type(order, R.id.et_smsVerify, "12");
        click(order, R.id.btn_order);
        assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());

        type(order, R.id.et_smsVerify, "123");
        click(order, R.id.btn_order);
        assertTrue(AppHost.waitFor(() -> "订购失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The short pause gives any late confirm request time to reach the server before the count
        // of zero is checked.
        Thread.sleep(300);
        assertEquals(0, count("/V2/billServices/uplinkConfirm.json"));
        assertFalse(order.isFinishing());
        assertFalse(UserOrderFetcher.hasValidOrder("P10103"));
    }

    @Test
    public void paidAnswerConfirmsReturns4AndTheEpisodeOpensOnTheDetailScreen() throws Exception {
        wifi();
        // Extras are worksid 101, the title and preFrom 0.
        ComicDetailACT detail = (ComicDetailACT) AppHost.start(new Intent(RuntimeEnvironment.getApplication(),
                ComicDetailACT.class).putExtra("worksid", "101").putExtra("resTitle", "星河少年").putExtra("preFrom", 0));
        AdapterView<?> grid = detail.mDetailSeriesFragment.getView().findViewById(R.id.gv_select_num);
        // Waits for a third episode item and for the application's play records to be ready before
        // tapping.
        assertTrue(AppHost.waitFor(() -> grid.getChildCount() > 2
                && CuComicApplication.instance.isRecordsReady(), 10000));
        // Position 2 is the third item, which becomes episode_num 3 in the reader intent below.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        ShadowActivity.IntentForResult opened = shadowOf(detail).getNextStartedActivityForResult();
        // The detail screen opens the order screen for a result with request code 2023.
        assertEquals(2023, opened.requestCode);
        // The same start is also in the plain started list; it is taken off here so the later wait
        // for the next start sees the reader intent, not this one.
        shadowOf(detail).getNextStartedActivity(); // the same start, from the plain list

        DetailOrderACT order = (DetailOrderACT) reachCode(AppHost.start(opened.intent));
        // The listener that pay() handed to the billing stand-in gets the paid result.
        j paid = ReflectionHelpers.getField(order.payFactory, "listener");
        // Delivers the paid result for this order's clientSerialNumber, which must finish the
        // screen with result code 4.
        paid.payResult(0, order.clientSerialNumber, 1);
        assertTrue(AppHost.waitFor(order::isFinishing, 10000));
        assertEquals(4, shadowOf(order).getResultCode());
        // index gives the last matching request, and the order list fetch must come after that
        // confirm.
        int confirm = index("/V2/billServices/uplinkConfirm.json");
        assertEquals("P10103", server.getRequests().get(confirm).params.get("productId"));
        assertEquals(PHONE, server.getRequests().get(confirm).params.get("phone"));
        assertTrue(index("/V2/userServices/getUserOrders2.json") > confirm);
        // Only the bought product counts as a valid order afterwards.
        assertTrue(UserOrderFetcher.hasValidOrder("P10103"));
        assertFalse(UserOrderFetcher.hasValidOrder("P10104"));

        // Hands the order screen's result code and intent back to the detail screen as its
        // activity result.
        shadowOf(detail).receiveResult(opened.intent, 4, shadowOf(order).getResultIntent());
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent that ended the wait.
        assertTrue(AppHost.waitFor(() -> (next[0] = shadowOf(detail).getNextStartedActivity()) != null, 10000));
        assertEquals(ComicReaderVerticalSlidingACT.class.getName(), next[0].getComponent().getClassName());
        assertEquals("3", next[0].getStringExtra("episode_num"));
    }

    /** Opens the screen for episode 3 of 星河少年 as AppUtils.openDetailOrder does. */
    private Activity openAndReachCode() throws Exception {
        // Episode 3 of product P10103 at price 0.5.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailOrderACT.class);
        intent.putExtra("price", 0.5f);
        intent.putExtra("productName", "星河少年");
        intent.putExtra("productId", "P10103");
        intent.putExtra("resIndex", "第3话");
        return reachCode(AppHost.start(intent));
    }

    /** Runs the flow up to the SMS code view. */
    private Activity reachCode(Activity order) throws Exception {
        // The saved user's phone must be shown on the screen before ordering.
        assertTrue(AppHost.texts(order.getWindow().getDecorView()).contains(PHONE));

        click(order, R.id.btn_order);
        // The first tap on order asks for an SMS code; the code field shows and the button's label
        // turns to the confirm text.
        assertTrue(AppHost.waitFor(() -> order.findViewById(R.id.ll_sms_verify_code)
                .getVisibility() == View.VISIBLE, 10000));
        assertEquals("确定", ((Button) order.findViewById(R.id.btn_order)).getText().toString());
        return order;
    }

    private int count(String path) {
        int n = 0;
        for (StubServer.Request r : server.getRequests()) {
            // Only exact path matches count.
            n += r.path.equals(path) ? 1 : 0;
        }
        return n;
    }

    private int index(String path) {
        List<StubServer.Request> all = server.getRequests();
        // Searches from the newest request back, so the most recent match wins; -1 when the path
        // never appears.
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).path.equals(path)) {
                return i;
            }
        }
        return -1;
    }

    private static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes a connected Wi-Fi network the active one in the ConnectivityManager shadow.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }
}
