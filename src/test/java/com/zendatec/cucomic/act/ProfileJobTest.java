/*
 * Robolectric tests for the profile screen UserInfoACT, run against the test server. setUp
 * registers and logs in a phone user through UserAccountApi, stores that user locally with no
 * nickname or signature, and starts the screen. Each edit test clicks a row and drives the child
 * screen that opens for a result. child() picks up that screen, and back() returns its result to
 * UserInfoACT. The test then compares the screen's text, the locally stored user and a fresh
 * server login. Other tests cover a password change, logout, and opening the screen with no stored
 * user.
 */
package com.zendatec.cucomic.act;

import static com.zendatec.cucomic.act.AccountJobTest.click;
import static com.zendatec.cucomic.act.AccountJobTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.zendatec.cucomic.AppHost;
import com.zendatec.cucomic.ServerTest;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.business.UserAccountApi;
import com.zendatec.cucomic.dao.UserDao;
import com.zendatec.cucomic.entity.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/**
 * Profile: UserInfoACT shows the stored user; avatar, nickname, signature and password
 * changes go to the server and show on return; logout clears the user and the order records.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest extends ServerTest {

    private static final String PHONE = "13812345678";

    private Activity info;

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        UserAccountApi api = new UserAccountApi(app);
        api.sendSmsVerifyCode(PHONE, 1);
        // Registering needs the SMS code that the server issued for this phone, so it is read back
        // from the test server.
        api.register(PHONE, "abc123", server.getSmsCode(PHONE));
        UserInfo user = api.login(PHONE, "abc123");
        user.setNickName(null); // a user the server sent without a nickname or signature
        user.setSignName(null);
        new UserDao(app).saveUser(user);
        info = AppHost.start(new Intent(app, UserInfoACT.class));
    }

    @Test
    public void editsGoToTheServerAndShowOnReturn() throws Exception {
        // The account is shown masked: the first three and last three digits of 13812345678 are
        // kept and the middle five become asterisks.
        assertEquals("138*****678", text(R.id.tv_account));

        click(info, R.id.layout_nickname);
        Activity nick = child();
        type(nick, R.id.et_nickname, "小明");
        click(nick, R.id.btn_update_nickname);
        back(nick);
        assertEquals("小明", text(R.id.tv_nickname));
        // The newest request the server received must carry the new nickname as its nickName
        // parameter.
        assertEquals("小明", server.getRequests().get(server.getRequests().size() - 1).params.get("nickName"));

        click(info, R.id.layout_signature);
        Activity sign = child();
        GridView labels = sign.findViewById(R.id.gv_label);
        // Picks the label at position 2; the signature is then expected to read as that label.
        labels.performItemClick(null, 2, 2);
        click(sign, R.id.text_submit);
        back(sign);
        assertEquals("萌", text(R.id.tv_lables));

        click(info, R.id.iv_head_portrait);
        Activity photo = child();
        GridView heads = photo.findViewById(R.id.photo_gridview);
        // The avatar at grid position 4 must end up stored as photoIndex 4.
        heads.performItemClick(null, 4, 4);
        back(photo);

        UserInfo stored = new UserDao(info).findFirstUser();
        assertEquals("小明", stored.getNickName());
        assertEquals("萌", stored.getSignName());
        assertEquals(4, stored.getPhotoIndex());
        // A fresh login shows that the server has the edits, not only the local database.
        UserInfo onServer = new UserAccountApi(info).login(PHONE, "abc123");
        assertEquals("小明", onServer.getNickName());
        assertEquals("萌", onServer.getSignName());
        assertEquals(4, onServer.getPhotoIndex());

        click(info, R.id.top_backBtn);
        // Leaving with the back button sets result code 1 for whatever screen opened the profile.
        assertEquals(1, shadowOf(info).getResultCode());
    }

    @Test
    public void passwordChangeGoesToTheServer() throws Exception {
        click(info, R.id.layout_password);
        // The password screen is taken from the next started intent within 1000 ms, not through
        // child(), so no request code is checked here.
        Activity pwd = AppHost.start(AppHost.next(info, 1000));
        type(pwd, R.id.et_oldPassword, "abc123");
        type(pwd, R.id.et_new_password, "new456");
        type(pwd, R.id.et_confirm_password, "new456");
        click(pwd, R.id.btn_submit_password);
        assertTrue(AppHost.waitFor(pwd::isFinishing, 10000));
        // Logging in with the new password checks that the server accepted the change.
        new UserAccountApi(info).login(PHONE, "new456");
    }

    @Test
    public void logoutClearsTheUserAndTheOrderRecords() throws Exception {
        // Marks the order records as ready first, so the test can see logout reset that state.
        CuComicApplication.instance.setOrderRecords(new ArrayList<>(), true);
        click(info, R.id.btn_exit_login);
        assertTrue(info.isFinishing());
        assertEquals(1, shadowOf(info).getResultCode());
        assertNull(new UserDao(info).findFirstUser());
        assertFalse(CuComicApplication.instance.isRecordsReady());
    }

    @Test
    public void nicknameRowWithNoStoredUserOpensNothing() throws Exception {
        // Removes every stored user before starting a second UserInfoACT, so the nickname row has
        // no user to edit.
        new UserDao(info).clearUsers();
        Activity noUser = AppHost.start(new Intent(info, UserInfoACT.class));
        click(noUser, R.id.layout_nickname);
        assertNull(shadowOf(noUser).getNextStartedActivity());
        assertFalse(noUser.isFinishing());
    }

    private String text(int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    /** The screen UserInfoACT opened for a result. */
    private Activity child() {
        // Each child screen is expected to be started with request code 0.
        ShadowActivity.IntentForResult started = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(0, started.requestCode);
        return AppHost.start(started.intent);
    }

    /** Waits for the child to close and hands its result to UserInfoACT, as the system would. */
    private void back(Activity child) throws Exception {
        assertTrue(AppHost.waitFor(child::isFinishing, 10000));
        ShadowActivity c = shadowOf(child);
        // Passes the child's own intent as the original request, together with the child's result
        // code and result data.
        shadowOf(info).receiveResult(child.getIntent(), c.getResultCode(), c.getResultIntent());
    }
}
