/*
 * Starts MainACT through AppHost before each test, opens the My tab, and checks which header shows
 * and where each row leads, with a user saved through UserDao or none. Navigation is read from the
 * shadow activity's started intents rather than by running the targets; the message list is the
 * one screen actually started, to check its title. The login flow is driven by hand: loginFor
 * clicks a row and takes the login intent with its request code, the test itself saves or clears
 * the user, and receiveResult then delivers the answer the other screen would send.
 */
package com.zendatec.cucomic.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zendatec.cucomic.AppHost;
import com.zendatec.cucomic.ServerTest;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.act.CollectListACT;
import com.zendatec.cucomic.act.CurrentMonthOrderACT;
import com.zendatec.cucomic.act.DownloadACT;
import com.zendatec.cucomic.act.LoginACT;
import com.zendatec.cucomic.act.MainACT;
import com.zendatec.cucomic.act.MessageListACT;
import com.zendatec.cucomic.act.PlayRecordListACT;
import com.zendatec.cucomic.act.RegisterACT;
import com.zendatec.cucomic.act.SettingACT;
import com.zendatec.cucomic.act.UserInfoACT;
import com.zendatec.cucomic.dao.UserDao;
import com.zendatec.cucomic.entity.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** The My tab: its header for a stored user or none, and where each row leads. */
@RunWith(RobolectricTestRunner.class)
public class MyTabJobTest extends ServerTest {

    /**
     * The main screen started fresh in setUp; every helper clicks and reads through it.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        // An ACTION_MAIN intent naming MainACT, as a launcher would send it.
        main = AppHost.start(new Intent(Intent.ACTION_MAIN).setClassName(
                "com.zendatec.cucomic", MainACT.class.getName()));
    }

    @Test
    public void loggedOutTabShowsLoginEntryAndRowsOpenTheirScreens() throws Exception {
        openMyTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_no_login_head).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rl_login_head).getVisibility());

        assertOpens(R.id.btn_login, LoginACT.class);
        assertOpens(R.id.btn_register, RegisterACT.class);
        assertOpens(R.id.layout_record, PlayRecordListACT.class);
        assertOpens(R.id.layout_download, DownloadACT.class);
        assertOpens(R.id.layout_setting, SettingACT.class);
        Intent messages = assertOpens(R.id.layout_message, MessageListACT.class);
        // The message screen is actually started, to check that it shows 消息.
        assertTrue(AppHost.texts(AppHost.start(messages).getWindow().getDecorView())
                .contains("消息"));
    }

    @Test
    public void loggedInTabShowsTheUserAndOpensProfile() throws Exception {
        UserInfo user = new UserInfo();
        user.setPhone("13812345678");
        user.setUserName("u1001");
        user.setNickName("小明");
        user.setPhotoIndex(3);
        // Saved before the tab opens, so the header is built from this user.
        new UserDao(main).saveUser(user);
        openMyTab();

        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_login_head).getVisibility());
        List<String> shown = AppHost.texts(main.findViewById(R.id.rl_login_head));
        // ID and nickname appear with their labels and a full-width colon.
        assertTrue(shown.toString(), shown.contains("ID：u1001"));
        assertTrue(shown.contains("昵称：小明"));
        // no signature: the hint takes its place
        assertTrue(shown.contains("还没有设置个性标签"));
        assertOpens(R.id.rl_login_head, UserInfoACT.class);
        assertOpens(R.id.layout_collect, CollectListACT.class);
    }

    @Test
    public void collectAndOrdersAskForLoginFirstThenContinue() throws Exception {
        openMyTab();
        // While logged out, the collect row starts LoginACT for a result with request code 1001
        // instead of opening the list.
        Intent login = loginFor(R.id.layout_collect, 1001);
        // LoginACT stores the user and answers 2; the tab then shows the user and goes on
        UserInfo user = new UserInfo();
        user.setPhone("13812345678");
        user.setUserName("u1001");
        new UserDao(main).saveUser(user);
        // Result code 2, with the user now stored, makes the tab refresh its header and continue
        // to the collect list.
        shadowOf(main).receiveResult(login, 2, null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_login_head).getVisibility());
        assertEquals(CollectListACT.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the profile screen logs out and answers 1: the header goes back to the login entry
        new UserDao(main).clearUsers();
        // Replaying the same request with code 1 and no stored user returns the header to the
        // login entry.
        shadowOf(main).receiveResult(login, 1, null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_no_login_head).getVisibility());
        // The order row uses request code 1000 and, after code 2, continues to the current-month
        // orders.
        Intent orderLogin = loginFor(R.id.layout_order_record, 1000);
        new UserDao(main).saveUser(user);
        shadowOf(main).receiveResult(orderLogin, 2, null);
        assertEquals(CurrentMonthOrderACT.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private Intent loginFor(int row, int requestCode) {
        main.findViewById(row).performClick();
        // The click is read as a start for result. The getNextStartedActivity call after it clears
        // the next plain started intent, so later assertOpens calls don't see the login start.
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).getNextStartedActivity();
        assertEquals(LoginACT.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(requestCode, login.requestCode);
        return login.intent;
    }

    private void openMyTab() {
        main.findViewById(R.id.mrlMy).performClick();
        // Runs pending main-looper work so the tab's views are in place before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a row and asserts that the next started intent targets the given screen. The intent
     * is returned for callers that go on to start it.
     */
    private Intent assertOpens(int row, Class<?> screen) {
        main.findViewById(row).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
