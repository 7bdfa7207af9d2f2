/*
 * Drives ComicDetailACT under Robolectric against the StubServer from ServerTest, and checks three
 * things: what the screen shows, which requests reach the server, and which activity it starts
 * next. Each test first sets device state with the static helpers. wifi() installs a connected
 * Wi-Fi network, room() points downloads at phone storage with free space registered, and login()
 * stores a user. open() then starts the screen and blocks until the title is drawn, so every test
 * acts on a loaded screen. Afterwards sent() reads the server's recorded requests by path suffix,
 * and post() changes server state directly, outside the app.
 */
package com.zendatec.cucomic.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.zendatec.cucomic.AppHost;
import com.zendatec.cucomic.ServerTest;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.dao.UserDao;
import com.zendatec.cucomic.downLoad.DownloadEngine;
import com.zendatec.cucomic.entity.ComicDetailInfo;
import com.zendatec.cucomic.entity.UserInfo;
import com.zendatec.cucomic.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Comic detail (ComicDetailACT) as AppHelper.openDetail opens it, against the stand-in
 * server: the work and its episodes, related works, an offline work, reading (free, continued,
 * paid), favourites, share and the download panel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ComicDetailJobTest extends ServerTest {

    /**
     * The account used both by login() and by the forms posted in the purchase and favourites
     * tests. Because they share it, the server and the app's stored user refer to the same
     * account.
     */
    private static final String PHONE = "13800000009";

    // ---- helpers ----

    static Activity open(Class<?> screen, String worksid, String title) throws Exception {
        // preFrom 0 is sent along with worksid and resTitle. The wait polls the whole decor view
        // for up to 10000 ms, and assertTrue fails the test if the title never appears.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("worksid", worksid).putExtra("resTitle", title).putExtra("preFrom", 0);
        Activity detail = AppHost.start(intent);
        assertTrue(AppHost.waitFor(() -> AppHost.texts(detail.getWindow().getDecorView())
                .contains(title), 10000));
        return detail;
    }

    /** Downloads to the phone's storage (no SD card here), with room on it. */
    static void room() {
        // With position 1, downloads go to phone storage, which the next two lines then make
        // usable.
        CuComicApplication.instance.setDownloadPosition(1);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Registers 100000 blocks as total, free and available for the external storage directory.
        // Any free-space check on that path therefore sees room.
        org.robolectric.shadows.ShadowStatFs.registerStats(
                android.os.Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    /**
     * Makes the active network a connected TYPE_WIFI one. Tests that skip this call get the
     * no-Wi-Fi dialog when they tap play, as onMobileDataTheNoWifiDialogAsksOnce shows.
     */
    static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Saves a user with PHONE and user id "1" through UserDao. Tests that call this take the
     * logged-in path, and those that don't are sent to LoginACT or shown the collect_idel toast.
     */
    static void login() throws Exception {
        UserInfo user = new UserInfo();
        user.setPhone(PHONE);
        user.setUserId("1");
        new UserDao(RuntimeEnvironment.getApplication()).saveUser(user);
    }

    /** Posts a form to the stand-in server, as a request the app makes elsewhere would. */
    static String post(StubServer server, String path, String form) throws Exception {
        // setDoOutput(true) turns the request into a POST. The try block closes the body stream
        // before the response is read, and reading the input stream sends the request and returns
        // the whole reply as a UTF-8 string.
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    static List<StubServer.Request> sent(StubServer server, String path) {
        // Matches on the end of the path, so a bare file name finds it under any prefix. The list
        // keeps the server's recording order, so get(0) is the first such request and get(1) the
        // second.
        return server.getRequests().stream().filter(r -> r.path.endsWith(path)).collect(Collectors.toList());
    }

    static int collectIcon(Activity detail) {
        ImageView icon = detail.findViewById(R.id.iv_collect_icon);
        // Returns the resource id the icon's drawable was created from, so tests can compare it
        // with R.drawable constants.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static void clickItem(AdapterView<?> list, int position) throws InterruptedException {
        // Waits up to 3000 ms for the row to be laid out and ignores the wait's result. The
        // position is passed both as the position and as the id.
        AppHost.waitFor(() -> list.getChildCount() > position, 3000);
        list.performItemClick(list.getChildAt(position), position, position);
    }

    private static AdapterView<?> seriesGrid(ComicDetailACT detail) {
        // The lookup is scoped to the series fragment's view because the download panel holds
        // another grid with the same id gv_select_num.
        return detail.mDetailSeriesFragment.getView().findViewById(R.id.gv_select_num);
    }

    // ---- jobs ----

    @Test
    public void showsTheWorkItsCoverAndItsEpisodes() throws Exception {
        // Work 101 must show its author, type, indented synopsis, the play label 开始阅读 and the
        // episode range 1-5 with its ends. Both detail requests must carry worksid 101, and the
        // cover image path must be requested within 5000 ms.
        Activity detail = open(ComicDetailACT.class, "101", "星河少年");
        List<String> shown = AppHost.texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("作者：示例出版社", "类型：热血",
                "　　少年在星河中寻找失落的家园。", "开始阅读", "1-5", "1", "5")));
        assertEquals("101", sent(server, "getworksResProperty.json").get(0).params.get("worksid"));
        assertEquals("101", sent(server, "searchcontentlist2.json").get(0).params.get("worksid"));
        assertTrue(AppHost.waitFor(() -> !sent(server, "/img/w101_1060X540.jpg").isEmpty(), 5000));
    }

    @Test
    public void aRelatedWorkReloadsTheScreenOnIt() throws Exception {
        // Child 2 of pageIndicator opens the related-works tab. Its list must show 四格剧场2 but not
        // the open work, and the query must send work_Type 四格 and workstype 2.
        ComicDetailACT detail = (ComicDetailACT) open(ComicDetailACT.class, "111", "四格剧场1");
        android.view.ViewGroup tabs = detail.findViewById(R.id.pageIndicator);
        tabs.getChildAt(2).performClick();
        AdapterView<?> related = detail.findViewById(R.id.related_list);
        assertTrue(AppHost.waitFor(() -> AppHost.texts(related).contains("四格剧场2"), 10000));
        StubServer.Request asked = sent(server, "searchWorksResByother.json").get(0);
        assertEquals("四格", asked.params.get("work_Type"));
        assertEquals("2", asked.params.get("workstype"));
        assertFalse("the work itself is left out", AppHost.texts(related).contains("四格剧场1"));

        // Tapping the related work reloads the same activity. The second property request asks for
        // 112, the title changes, and the pager goes back to item 0.
        clickItem(related, AppHost.texts(related).indexOf("四格剧场2"));
        android.widget.TextView title = detail.mDetailIntroductFragment.getView().findViewById(R.id.tv_comic_title);
        assertTrue(AppHost.waitFor(() -> title.getText().toString().equals("四格剧场2"), 10000));
        assertEquals("112", sent(server, "getworksResProperty.json").get(1).params.get("worksid"));
        assertEquals(0, ((android.support.v4.view.ViewPager) detail.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void relatedWorksFailingAfterTheScreenIsLeftOnlyTellOfIt() throws Exception {
        // The screen is built through ActivityController rather than open() so the test can drive
        // it through pause, stop and destroy itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicDetailACT.class)
                .putExtra("worksid", "111").putExtra("resTitle", "四格剧场1");
        org.robolectric.android.controller.ActivityController<ComicDetailACT> screen =
                org.robolectric.Robolectric.buildActivity(ComicDetailACT.class, intent).setup();
        ComicDetailACT detail = screen.get();
        assertTrue(AppHost.waitFor(() -> AppHost.texts(detail.getWindow().getDecorView()).contains("四格剧场1"), 10000));
        ConnectivityManager cm = (ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the related-works load fails. The screen is destroyed right after
        // the tap, and the get_relate_failed toast must still appear.
        shadowOf(cm).setActiveNetworkInfo(null);
        ((android.view.ViewGroup) detail.findViewById(R.id.pageIndicator)).getChildAt(2).performClick();
        screen.pause().stop().destroy();
        assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast(detail.getString(R.string.get_relate_failed)), 10000));
    }

    @Test
    public void anOfflineWorkClosesTheScreen() throws Exception {
        // The server reports work 102 as offline, so the title never loads. That is why this test
        // starts the screen with AppHost.start instead of open(). It then waits for the activity
        // to finish and expects the res_has_offline toast.
        server.setOffline("102");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicDetailACT.class)
                .putExtra("worksid", "102").putExtra("resTitle", "龙之谷传说");
        Activity detail = AppHost.start(intent);
        assertTrue(AppHost.waitFor(detail::isFinishing, 10000));
        assertEquals(detail.getString(R.string.res_has_offline), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readOpensTheFirstEpisodeThenContinuesWhereTheRecordIs() throws Exception {
        // Wi-Fi keeps the play tap from raising the mobile-data dialog. The first tap opens the
        // reader on episode 10101 at page 0, carrying the ComicDetailInfo as a serializable extra.
        wifi();
        Activity detail = open(ComicDetailACT.class, "101", "星河少年");
        detail.findViewById(R.id.ll_play).performClick();
        Intent reader = shadowOf(detail).getNextStartedActivity();
        assertEquals(ComicReaderVerticalSlidingACT.class.getName(), reader.getComponent().getClassName());
        assertEquals("10101", reader.getStringExtra("content_id"));
        assertEquals(0, reader.getIntExtra("current_page", -1));
        ComicDetailInfo info = (ComicDetailInfo) reader.getSerializableExtra("ComicDetailInfo");
        assertNotNull(info);

        // the reader keeps its place: episode 2, page 3 (its own call)
        CuComicApplication.instance.cacheManager.saveComic(info, 3, "2", "10102", "P10102", 0f, 2);
        // Resuming makes the screen read the saved record again. The play label becomes 继续阅读, and
        // the next tap sends content_id 10102 and current_page 3, both taken from the saveComic
        // call.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(detail);
        assertTrue(AppHost.texts(detail.getWindow().getDecorView()).contains("继续阅读"));
        detail.findViewById(R.id.ll_play).performClick();
        reader = shadowOf(detail).getNextStartedActivity();
        assertEquals("10102", reader.getStringExtra("content_id"));
        assertEquals(3, reader.getIntExtra("current_page", -1));
    }

    @Test
    public void onMobileDataTheNoWifiDialogAsksOnce() throws Exception {
        // This test sets no Wi-Fi, so the play tap shows a dialog and starts nothing. Confirming
        // with btn_ok opens the reader on 10101.
        Activity detail = open(ComicDetailACT.class, "101", "星河少年");
        detail.findViewById(R.id.ll_play).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertNull(shadowOf(detail).getNextStartedActivity());
        ask.findViewById(R.id.btn_ok).performClick();
        assertEquals("10101", shadowOf(detail).getNextStartedActivity().getStringExtra("content_id"));

        // On the second tap the latest dialog is still the first one, so no new dialog was shown,
        // and the reader opens at once.
        detail.findViewById(R.id.ll_play).performClick();
        assertEquals(ask, ShadowDialog.getLatestDialog());
        assertEquals("10101", shadowOf(detail).getNextStartedActivity().getStringExtra("content_id"));
    }

    @Test
    public void aPaidEpisodeAsksForLoginThenOpensOnceBought() throws Exception {
        // Grid position 2 is the third episode, 10103, a paid one. With no stored user the tap
        // starts LoginACT.
        wifi();
        ComicDetailACT detail = (ComicDetailACT) open(ComicDetailACT.class, "101", "星河少年");
        clickItem(seriesGrid(detail), 2);
        Intent loginIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginACT.class.getName(), loginIntent.getComponent().getClassName());

        // the user logs in; the episode was bought on this account
        login();
        // Records the purchase of P10103 for PHONE on the server. Result code 2 is then delivered
        // for the login intent, and the screen must go on to open the reader on 10103.
        post(server, "/V2/billServices/uplinkConfirm.json", "phone=" + PHONE + "&productId=P10103");
        shadowOf(detail).receiveResult(loginIntent, 2, null);
        Intent[] next = new Intent[1];
        // A one-element array lets the lambda hand the started intent out of the wait.
        assertTrue(AppHost.waitFor(() -> (next[0] = shadowOf(detail).getNextStartedActivity()) != null, 10000));
        assertEquals(ComicReaderVerticalSlidingACT.class.getName(), next[0].getComponent().getClassName());
        assertEquals("10103", next[0].getStringExtra("content_id"));
    }

    @Test
    public void aPaidEpisodeNotBoughtOpensTheOrderScreen() throws Exception {
        wifi();
        login();
        ComicDetailACT detail = (ComicDetailACT) open(ComicDetailACT.class, "101", "星河少年");
        // Waits up to 5000 ms for the purchase records to load, ignoring the result. Position 3 is
        // episode 10104, which the server has no purchase for.
        AppHost.waitFor(() -> CuComicApplication.instance.isRecordsReady(), 5000);
        clickItem(seriesGrid(detail), 3);
        Intent order = shadowOf(detail).getNextStartedActivity();
        // Unbought, the episode opens DetailOrderACT with productId P10104 and price 0.5, and the
        // test checks that it was started for result with request code 2023.
        assertEquals(DetailOrderACT.class.getName(), order.getComponent().getClassName());
        assertEquals("P10104", order.getStringExtra("productId"));
        assertEquals(0.5f, order.getFloatExtra("price", 0), 0.001);
        assertEquals(2023, shadowOf(detail).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void favouriteIsAddedOnTheServerAndRemovedOnASecondTap() throws Exception {
        // The favourites list is started first so that it is alive while the favourite is added,
        // which lets the test check that it updates.
        login();
        Activity list = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), CollectListACT.class));
        Activity detail = open(ComicDetailACT.class, "101", "星河少年");
        assertEquals(R.drawable.iv_collect_normal, collectIcon(detail));

        // The first tap must switch the icon to iv_collect_pressed and send batchAddUserStore.
        detail.findViewById(R.id.iv_collect_icon).performClick();
        assertTrue(AppHost.waitFor(() -> collectIcon(detail) == R.drawable.iv_collect_pressed
                && !sent(server, "batchAddUserStore.json").isEmpty(), 10000));
        // Asking the server directly confirms that the favourite is stored under P10101 with the
        // work's name.
        String listed = post(server, "/V2/userServices/searchUserStore.json", "phone=" + PHONE);
        assertTrue(listed, listed.contains("\"productId\":\"P10101\"") && listed.contains("星河少年"));
        // the open favourites list follows
        assertTrue(AppHost.waitFor(() -> AppHost.texts(list.getWindow().getDecorView()).contains("星河少年"), 10000));

        // The second tap must switch the icon back and send delUserStore, after which the server's
        // list no longer contains P10101.
        detail.findViewById(R.id.iv_collect_icon).performClick();
        assertTrue(AppHost.waitFor(() -> collectIcon(detail) == R.drawable.iv_collect_normal
                && !sent(server, "delUserStore.json").isEmpty(), 10000));
        assertFalse(post(server, "/V2/userServices/searchUserStore.json", "phone=" + PHONE).contains("P10101"));
    }

    @Test
    public void favouriteNeedsLogin() throws Exception {
        // With no user stored, the tap only shows the collect_idel toast and sends no add request.
        Activity detail = open(ComicDetailACT.class, "101", "星河少年");
        detail.findViewById(R.id.iv_collect_icon).performClick();
        assertEquals(detail.getString(R.string.collect_idel), ShadowToast.getTextOfLatestToast());
        assertTrue(sent(server, "batchAddUserStore.json").isEmpty());
    }

    @Test
    public void shareOpensTheSharePanel() throws Exception {
        // The share icon must show an AlertDialog whose first item is 微信好友.
        Activity detail = open(ComicDetailACT.class, "101", "星河少年");
        detail.findViewById(R.id.iv_share_icon).performClick();
        android.app.AlertDialog panel = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(panel.isShowing());
        assertEquals("微信好友", shadowOf(panel).getItems()[0].toString());
    }

    @Test
    public void downloadPanelStartsTheChosenFreeEpisodes() throws Exception {
        // The test needs both Wi-Fi and storage room. It picks the first two download cells, and
        // tapping R.id.delete starts the chosen downloads.
        wifi();
        room();
        ComicDetailACT detail = (ComicDetailACT) open(ComicDetailACT.class, "101", "星河少年");
        detail.findViewById(R.id.iv_download_icon).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.download_layout).getVisibility());
        AdapterView<?> grid = detail.findViewById(R.id.download_layout).findViewById(R.id.gv_select_num);
        clickItem(grid, 0);
        clickItem(grid, 1);
        detail.findViewById(R.id.delete).performClick();

        // The engine must hold exactly two tasks for work 101. The recordlist sent to
        // downloadProduct must name 10101 and 10102 but not 10103, and afterwards the panel is
        // hidden.
        assertTrue(AppHost.waitFor(() -> DownloadEngine.getInstance().getTasksByWorkId("101").size() == 2, 10000));
        String records = sent(server, "downloadProduct.json").get(0).params.get("recordlist");
        assertTrue(records, records.contains("10101") && records.contains("10102") && !records.contains("10103"));
        assertEquals(View.GONE, detail.findViewById(R.id.download_layout).getVisibility());
    }

    @Test
    public void downloadPanelSendsALoggedOutUserToLoginForAPaidEpisode() throws Exception {
        // Logged out with no storage set up, the test picks cell 2, the paid 10103. Confirming
        // then starts LoginACT for result with request code 2020 and queues no task for 10103.
        wifi();
        ComicDetailACT detail = (ComicDetailACT) open(ComicDetailACT.class, "101", "星河少年");
        detail.findViewById(R.id.iv_download_icon).performClick();
        AdapterView<?> grid = detail.findViewById(R.id.download_layout).findViewById(R.id.gv_select_num);
        clickItem(grid, 2);
        detail.findViewById(R.id.delete).performClick();
        assertEquals(LoginACT.class.getName(), AppHost.next(detail, 10000).getComponent().getClassName());
        assertEquals(2020, shadowOf(detail).getNextStartedActivityForResult().requestCode);
        assertTrue(DownloadEngine.getInstance().getTasksByWorkId("101").stream()
                .noneMatch(task -> "10103".equals(task.getContentId())));
    }
}
