/*
 * Exercises the login, register and password-reset screens end to end against the StubServer that
 * ServerTest starts for each test. Accounts are set up either through UserAccountApi directly
 * (registerOnServer) or through the register screen. The tests then type into the EditTexts, click
 * buttons and poll with AppHost.waitFor until the screen finishes or a toast appears. Outcomes are
 * read back from the screen's result code, the toast text, the UserDao store and the list of
 * requests the server recorded. The reset test reads the captcha's code field by reflection to
 * fill in the captcha box.
 */
package com.zendatec.cucomic.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zendatec.cucomic.AppHost;
import com.zendatec.cucomic.ServerTest;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.business.UserAccountApi;
import com.zendatec.cucomic.dao.UserDao;
import com.zendatec.cucomic.stubserver.StubServer;
import com.zendatec.cucomic.util.CaptchaGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * Accounts: login, register and reset password through their screens, against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest extends ServerTest {

    /**
     * An 11-digit number starting with 1; the refused phone cases below either drop one digit or
     * change the first digit.
     */
    private static final String PHONE = "13812345678";
    /**
     * Holds both letters and digits; the password cases below refuse only-letters, only-digits and
     * a four-character value.
     */
    private static final String PWD = "abc123";

    @Test
    public void loginStoresTheUserFetchesOrdersAndReturns() throws Exception {
        // The account must exist on the server before login, so it is registered through the API
        // rather than the screens.
        registerOnServer(PHONE, PWD);
        Activity login = openLogin();
        type(login, R.id.et_account, PHONE);
        type(login, R.id.et_password, PWD);
        click(login, R.id.btn_login);

        // Login runs in the background; polling the main looper lets its reply arrive and the
        // screen finish.
        assertTrue(AppHost.waitFor(login::isFinishing, 10000));
        // The test expects result code 2 from a successful login, while the register test in this
        // file expects 3.
        assertEquals(2, shadowOf(login).getResultCode());
        assertEquals(PHONE, new UserDao(login).findFirstUser().getPhone());
        assertFalse(new UserDao(login).findFirstUser().getUserName().isEmpty());
        // After login the orders must also have been fetched: the records-ready flag and the
        // logged getUserOrders2 request both check that.
        assertTrue(CuComicApplication.instance.isRecordsReady());
        assertTrue(sent("/V2/userServices/getUserOrders2.json"));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginRefusesBadPhoneOrPasswordBeforeAnyCall() throws Exception {
        Activity login = openLogin();
        String[][] cases = { { "1381234567", PWD, "请输入正确的手机号" },
                { "23812345678", PWD, "请输入正确的手机号" },
                { PHONE, "ab12", "密码须同时包含字母和数字" },
                { PHONE, "abcdefg", "密码须同时包含字母和数字" },
                { PHONE, "1234567", "密码须同时包含字母和数字" } };
        // Each case reuses the same screen and overwrites both fields; the toast is read right
        // after the click, so the refusal must happen without waiting for any reply.
        for (String[] c : cases) {
            type(login, R.id.et_account, c[0]);
            type(login, R.id.et_password, c[1]);
            click(login, R.id.btn_login);
            // The phone/password prefix names the failing case when an assertion breaks.
            assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
        }
        // A short pause gives any request that did go out time to reach the server before its log
        // is checked.
        Thread.sleep(300);
        assertFalse(sent("/V2/userServices/login.json"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginShowsTheServersWrongPasswordAndUnknownPhone() throws Exception {
        registerOnServer(PHONE, PWD);
        Activity login = openLogin();
        type(login, R.id.et_account, PHONE);
        // Right phone, wrong password: the server's refusal must surface as a toast and the screen
        // must stay open.
        type(login, R.id.et_password, "abc999");
        click(login, R.id.btn_login);
        assertTrue(AppHost.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));

        // Only the account field changes; the wrong password from the previous attempt stays typed
        // in.
        type(login, R.id.et_account, "13900000001");
        click(login, R.id.btn_login);
        assertTrue(AppHost.waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(login.isFinishing());
        assertNull(new UserDao(login).findFirstUser());
    }

    @Test
    public void registerSendsTheSmsCodeAndReturnsResult3() throws Exception {
        // MyFragment opens the register screen with startActivityWithExtras (for a result).
        Activity reg = AppHost.start(new Intent(context(), RegisterACT.class));
        // The terms link is checked on the same screen before the form is filled.
        click(reg, R.id.tv_agreement);
        assertEquals(ServiceTermsACT.class.getName(),
                AppHost.next(reg, 1000).getComponent().getClassName());
        type(reg, R.id.et_registerPhone, PHONE);
        CheckBox agree = reg.findViewById(R.id.ckb_agreement);
        // With the agreement box cleared, the next button must refuse with a toast; ticking it
        // again lets the flow move on to the password step.
        agree.setChecked(false);
        click(reg, R.id.btn_next);
        assertEquals("请阅读并同意服务条款", ShadowToast.getTextOfLatestToast());
        agree.setChecked(true);
        click(reg, R.id.btn_next);
        type(reg, R.id.et_password, PWD);
        type(reg, R.id.et_surePassword, "abc124");
        // Mismatched passwords keep the SMS step hidden; only matching ones reveal it.
        click(reg, R.id.btn_next);
        assertEquals(View.GONE, reg.findViewById(R.id.ll_smsVerify).getVisibility());
        type(reg, R.id.et_surePassword, PWD);
        click(reg, R.id.btn_next);
        assertEquals(View.VISIBLE, reg.findViewById(R.id.ll_smsVerify).getVisibility());

        // Asking for the code makes the server generate and keep it, and the test reads that same
        // code back from the server.
        click(reg, R.id.rl_obtain);
        assertTrue(AppHost.waitFor(() -> reg.findViewById(R.id.tv_verifyCodePrompt).isShown(), 10000));
        String code = server.getSmsCode(PHONE);
        assertNotNull(code);
        type(reg, R.id.et_smsVerify, code);
        click(reg, R.id.btn_next);

        assertTrue(AppHost.waitFor(reg::isFinishing, 10000));
        // Result code 3 is what the test expects from a completed registration.
        assertEquals(3, shadowOf(reg).getResultCode());
        // A login through the API with the registered password confirms the account was created on
        // the server.
        new UserAccountApi(context()).login(PHONE, PWD);
    }

    @Test
    public void resetPasswordGoesFromLoginThroughBothScreens() throws Exception {
        registerOnServer(PHONE, PWD);
        Activity login = openLogin();
        click(login, R.id.find_back_pwd);
        // The find-password screen is reached from the login screen's link, not started directly.
        Activity find = AppHost.start(AppHost.next(login, 2000));
        assertTrue(find instanceof FindBackPasswodACT);
        type(find, R.id.et_find_phone, PHONE);
        click(find, R.id.btn_obtain_code);
        // Both a stored code on the server and the toast are awaited; String.valueOf turns a
        // missing toast into the text null so startsWith cannot throw.
        assertTrue(AppHost.waitFor(() -> server.getSmsCode(PHONE) != null
                && String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("验证码已发送至"), 10000));
        click(find, R.id.btn_find_next);
        Intent next = AppHost.next(find, 2000);
        // The phone typed on the first screen must be handed on as the phone extra.
        assertEquals(PHONE, next.getStringExtra("phone"));

        Activity reset = AppHost.start(next);
        type(reset, R.id.et_smsVerify, server.getSmsCode(PHONE));
        type(reset, R.id.et_new_password, "xyz789");
        type(reset, R.id.et_confirm_password, "xyz789");
        // The captcha text comes from the generator singleton through captcha().
        type(reset, R.id.et_code, captcha());
        click(reset, R.id.btn_submit_password);

        // A successful reset must close both the reset screen and the find screen behind it.
        assertTrue(AppHost.waitFor(() -> reset.isFinishing() && find.isFinishing(), 10000));
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        // Logging in with the new password confirms the server accepted the reset.
        new UserAccountApi(context()).login(PHONE, "xyz789");
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Registers an account without the screens: asks for an SMS code, passing 1 as it stands, then
     * registers with the code the server keeps for that phone.
     */
    private void registerOnServer(String phone, String pwd) throws Exception {
        UserAccountApi api = new UserAccountApi(context());
        api.sendSmsVerifyCode(phone, 1);
        api.register(phone, pwd, server.getSmsCode(phone));
    }

    private static Activity openLogin() {
        return AppHost.start(new Intent(context(), LoginACT.class));
    }

    /**
     * True when the server logged at least one request with exactly this path; the log covers only
     * the current test, because ServerTest starts a new server before each one.
     */
    private boolean sent(String path) {
        for (StubServer.Request r : server.getRequests()) {
            if (r.path.equals(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the private code field of the CaptchaGenerator instance by reflection, which depends
     * on that field name and on the screen using the same instance.
     */
    private static String captcha() throws Exception {
        Field code = CaptchaGenerator.class.getDeclaredField("code");
        code.setAccessible(true);
        return (String) code.get(CaptchaGenerator.getInstance());
    }

    /**
     * Package-private so other tests here can reuse it; the cast fails if the id is not an
     * EditText.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * performClick returns true only when a click listener ran, so this also asserts that the view
     * has one.
     */
    static void click(Activity a, int id) {
        assertTrue(a.findViewById(id).performClick());
    }
}
