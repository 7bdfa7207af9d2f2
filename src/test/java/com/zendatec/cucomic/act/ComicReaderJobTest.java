/*
 * Tests the scrolling reader ComicReaderVerticalSlidingACT against the StubServer, the paged
 * ComicReaderACT with network image loads denied, and PlayRecordListACT reopening the reader from
 * saved records. detail() fetches a work through ComicDetailLoader and blocks until its callback
 * fires. open() then builds the reader intent from that info plus an episode index and a page
 * index. The static helpers read the shown page list and send raw touch drags to the list, and
 * ComicReaderDownloadJobTest reuses them. ImageLoader is initialised before each test and
 * destroyed after it.
 */
package com.zendatec.cucomic.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendatec.cucomic.AppHost;
import com.zendatec.cucomic.ServerTest;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.business.entity.OrderRecordInfo;
import com.zendatec.cucomic.business.entity.PicturesInfo;
import com.zendatec.cucomic.dao.UserDao;
import com.zendatec.cucomic.entity.ComicAndVideoBase;
import com.zendatec.cucomic.entity.ComicDetailEpisodeInfo;
import com.zendatec.cucomic.entity.ComicDetailInfo;
import com.zendatec.cucomic.entity.UserInfo;
import com.zendatec.cucomic.util.ComicDetailLoader;
import com.zendatec.cucomic.util.ImageLoaderUtil;
import com.zendatec.cucomic.view.IPullDownView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The online reader (ComicReaderVerticalSlidingACT) opened with the extras its callers send, and
 * play history opening it through ComicDetailLoader.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ComicReaderJobTest extends ServerTest {

    @Before
    public void setUp() throws Exception {
        // as the start screen does
        ImageLoader.getInstance().init(ImageLoaderUtil.createImageLoaderConfig(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    @Test
    public void readsTheEpisodesPagesInOrderAndSavesThePageReached() throws Exception {
        // Opens episode index 1 of work 103 at page index 2. Five page URLs must come from
        // /pages/103/10302, and the progress shows 3/5 because index 2 is shown counted from one.
        Activity reader = open(detail("103"), 1, 2);
        List<String> pages = pages(reader, 5);
        for (int i = 0; i < 5; i++) {
            assertEquals(server.getBaseUrl() + "/pages/103/10302/00" + (i + 1) + ".jpg", pages.get(i));
        }
        assertEquals("第2话", text(reader, R.id.chapter_index));
        assertEquals("3/5", text(reader, R.id.tv_progress));
        // the pull-down header takes no room until it is pulled
        assertEquals(0, ((IPullDownView) reader.findViewById(R.id.list_pages)).getChildAt(0).getHeight());
        // The page list request must carry contentid 10302.
        assertTrue(server.getRequests().toString(), server.getRequests().stream().anyMatch(r ->
                r.path.endsWith("searchcommiccartooonPic2.json") && "10302".equals(r.params.get("contentid"))));

        // Back must finish the reader and save a record with content 10302, subset "2", current
        // mark 2 and insertFrom 2. The offline reader saves insertFrom 1 instead.
        reader.findViewById(R.id.iv_back).performClick();
        assertTrue(reader.isFinishing());
        ComicAndVideoBase record = CuComicApplication.instance.cacheManager.findByTypeAndWorksId(2, "103");
        assertEquals("10302", record.getContentid());
        assertEquals("2", record.getResSubset());
        assertEquals(2, record.getMarkCurrentNum());
        assertEquals(2, record.getInsertFrom());
    }

    @Test
    public void pullingAtTheEndOpensTheNextEpisodeAndAtTheTopThePreviousOne() throws Exception {
        // The first episode has four pages. Pulling at its end must load episode 2's five pages
        // from its own folder, and pulling at the top goes back to episode 1.
        Activity reader = open(detail("103"), 0, 0);
        pages(reader, 4);
        pullUpAtTheEnd(reader);
        assertTrue(AppHost.waitFor(() -> "第2话".equals(text(reader, R.id.chapter_index))
                && pages(reader).size() == 5, 10000));
        assertTrue(pages(reader).get(0).endsWith("/103/10302/001.jpg"));

        pullDownAtTheTop(reader);
        assertTrue(AppHost.waitFor(() -> "第1话".equals(text(reader, R.id.chapter_index))
                && pages(reader).size() == 4, 10000));
        // the previous episode opens at its last page
        assertEquals("4/4", text(reader, R.id.tv_progress));
    }

    @Test
    public void aPaidEpisodeNotBoughtOnTheWayEndsWithTheTipAndCloses() throws Exception {
        // Episode index 1 of work 101 is 10102. Pulling past its end reaches the paid 10103 with
        // no user stored, so the reader closes with the buy_res_tips toast and the saved record
        // still names 10102.
        Activity reader = open(detail("101"), 1, 0);
        pages(reader, 5);
        pullUpAtTheEnd(reader);
        assertTrue(AppHost.waitFor(reader::isFinishing, 10000));
        assertEquals(reader.getString(R.string.buy_res_tips), ShadowToast.getTextOfLatestToast());
        assertEquals("10102", CuComicApplication.instance.cacheManager.findByTypeAndWorksId(2, "101").getContentid());
    }

    @Test
    public void historyOpensTheReaderAtTheSavedPage() throws Exception {
        // A record saved at page 3 must reopen with current_page 3, content 10302, episode_num "2"
        // and preFrom 2. The reader then shows 4/5, index 3 counted from one.
        CuComicApplication.instance.cacheManager.saveComic(detail("103"), 3, "2", "10302", "P10302", 0f, 2);
        Intent next = clickTheOnlyRecord();
        assertEquals(ComicReaderVerticalSlidingACT.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("current_page", -1));
        assertEquals("10302", next.getStringExtra("content_id"));
        assertEquals("2", next.getStringExtra("episode_num"));
        assertEquals(2, next.getIntExtra("preFrom", 0));

        Activity reader = AppHost.start(next);
        pages(reader, 5);
        assertEquals("4/5", text(reader, R.id.tv_progress));
    }

    @Test
    public void historyOfALoggedInUserMarksBoughtEpisodesOnTheMainThread() throws Exception {
        // A logged-in user is stored, and the application is given one order record for P10104
        // with a failTime in the future.
        UserInfo user = new UserInfo();
        user.setPhone("13800000000");
        new UserDao(RuntimeEnvironment.getApplication()).saveUser(user);
        OrderRecordInfo order = new Gson().fromJson(
                "{productId:'P10104',failTime:'2099-01-01 00:00:00'}", OrderRecordInfo.class);
        CuComicApplication.instance.setOrderRecords(new ArrayList<>(Collections.singletonList(order)), true);
        ComicDetailInfo info = detail("101");
        // The record points at 10103, which is paid and has no order. Tapping it must show
        // buy_res_tips and start nothing.
        CuComicApplication.instance.cacheManager.saveComic(info, 1, "3", "10103", "P10103", 0.5f, 2);

        // a paid episode not bought: the tip only
        Activity history = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), PlayRecordListACT.class));
        clickFirstRecord(history);
        assertTrue(AppHost.waitFor(() -> history.getString(R.string.buy_res_tips)
                .equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(null, shadowOf(history).getNextStartedActivity());

        // a bought one opens the reader
        CuComicApplication.instance.cacheManager.saveComic(info, 1, "4", "10104", "P10104", 0.5f, 2);
        Intent next = clickTheOnlyRecord();
        assertEquals("10104", next.getStringExtra("content_id"));
    }

    /** A device's brightness settings, which the paged reader reads first; its sample pages name
     *  outside hosts, so none is asked for. */
    private static void pagedReaderOnADevice(int brightnessMode) {
        // Network downloads are denied in ImageLoader, brightness is set to 128, and the
        // brightness mode is set to the one given.
        ImageLoader.getInstance().denyNetworkDownloads(true);
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                brightnessMode);
    }

    @Test
    public void thePagedReaderOpensOnItsExtras() {
        // In automatic mode with lightProgress 60, the window brightness becomes 0.6 and the
        // system mode is switched to manual. The sample adapter holds 30 pages, and item 4 reads
        // 5/30.
        pagedReaderOnADevice(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        Activity reader = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), ComicReaderACT.class)
                .putExtra("lightProgress", 60));
        ViewPager pager = reader.findViewById(R.id.viewpager);
        assertEquals(30, pager.getAdapter().getCount());
        assertEquals("1/30", text(reader, R.id.tv_progress));
        assertEquals(0.6f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(
                reader.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        pager.setCurrentItem(4);
        assertEquals("5/30", text(reader, R.id.tv_progress));
        reader.findViewById(R.id.iv_back).performClick();
        assertTrue(reader.isFinishing());
    }

    @Test
    public void thePagedReaderWithoutALevelKeepsTheScreenLit() {
        // In manual mode with no lightProgress, the window brightness must not be 0.
        pagedReaderOnADevice(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Activity reader = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), ComicReaderACT.class)
                .putExtra("title", "x"));
        assertNotEquals(0f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void closingThePagedReaderGivesBackAutomaticBrightness() {
        pagedReaderOnADevice(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        // Running the whole lifecycle through destroy must set the system mode back to automatic.
        Robolectric.buildActivity(ComicReaderACT.class, new Intent(RuntimeEnvironment.getApplication(), ComicReaderACT.class)
                .putExtra("lightProgress", 60)).setup().pause().stop().destroy();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(
                RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
    }

    /** The work's detail, fetched the way play history fetches it. */
    private ComicDetailInfo detail(String worksId) throws InterruptedException {
        // The one-element array carries the callback's result out to the waiting test. A failure
        // callback fails the test, and a missing reply fails after 10000 ms.
        ComicDetailInfo[] out = new ComicDetailInfo[1];
        ComicDetailLoader loader = new ComicDetailLoader(RuntimeEnvironment.getApplication());
        loader.setDetailListener(new ComicDetailLoader.DetailListener() {
            @Override
            public void getDetailFailed(String msg) {
                fail(msg);
            }

            @Override
            public void getDetailSuccess(ComicDetailInfo detail) {
                out[0] = detail;
            }
        });
        loader.loadDetail(worksId);
        assertTrue(AppHost.waitFor(() -> out[0] != null, 10000));
        return out[0];
    }

    /** Opens the reader with the extras DetailSeriesComicFragment.skipToReading sends. */
    private Activity open(ComicDetailInfo info, int episode, int page) {
        // The episode index selects from getComicDetailEpisodeList, and that episode supplies the
        // title, number, content id, fee and product id extras.
        ComicDetailEpisodeInfo ep = info.getComicDetailEpisodeList().get(episode);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicReaderVerticalSlidingACT.class);
        intent.putExtra("title", ep.getWorksname());
        intent.putExtra("episode_num", ep.getContentnum());
        intent.putExtra("ComicDetailInfo", info);
        intent.putExtra("current_page", page);
        intent.putExtra("content_id", ep.getContentid());
        intent.putExtra("contentFee", ep.getContent_Fee());
        intent.putExtra("productId", ep.getProductId());
        return AppHost.start(intent);
    }

    private Intent clickTheOnlyRecord() throws InterruptedException {
        // A fresh history screen is started each time, and AppHost.next waits up to 10000 ms for
        // the activity its tap starts.
        Activity history = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), PlayRecordListACT.class));
        clickFirstRecord(history);
        return AppHost.next(history, 10000);
    }

    private void clickFirstRecord(Activity history) throws InterruptedException {
        ListView list = history.findViewById(R.id.play_record_list);
        // A count of exactly 2 is the date header plus one record, so a second saved record makes
        // the wait fail.
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.getCount() == 2, 10000));
        // row 0 is the date header
        list.performItemClick(null, 1, 1);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until the reader shows that many pages, and returns them. */
    static List<String> pages(Activity reader, int count) throws InterruptedException {
        // Waits up to 15000 ms for exactly count pages with the loading view not visible, then
        // reads the list again to return it.
        assertTrue(AppHost.waitFor(() -> pages(reader).size() == count
                && reader.findViewById(R.id.comic_loading).getVisibility() != android.view.View.VISIBLE, 15000));
        return pages(reader);
    }

    static List<String> pages(Activity reader) {
        // Skips adapter items that are not PicturesInfo and returns the file path of each page. A
        // list with no adapter yields an empty list.
        ListView list = ((IPullDownView) reader.findViewById(R.id.list_pages)).getListView();
        List<String> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof PicturesInfo) {
                out.add(((PicturesInfo) item).getFilepath());
            }
        }
        return out;
    }

    /** Scrolls to the last page, then drags the finger up on the list. */
    static void pullUpAtTheEnd(Activity reader) throws InterruptedException {
        ListView list = ((IPullDownView) reader.findViewById(R.id.list_pages)).getListView();
        // Selects the last row and waits up to 2000 ms for it to show, ignoring the result. A drag
        // from y 600 to 300 then moves the finger up.
        list.setSelection(list.getCount() - 1);
        AppHost.waitFor(() -> list.getLastVisiblePosition() >= list.getCount() - 1, 2000);
        drag(list, 600, 300);
    }

    /** Scrolls to the first page, then drags the finger down on the list. */
    static void pullDownAtTheTop(Activity reader) throws InterruptedException {
        ListView list = ((IPullDownView) reader.findViewById(R.id.list_pages)).getListView();
        list.setSelection(0);
        // The top of the first child must be at or below 0 so the list sits fully at its top. The
        // drag from 300 to 700 then moves the finger down.
        AppHost.waitFor(() -> list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= 0, 2000);
        drag(list, 300, 700);
    }

    private static void drag(ListView list, int fromY, int toY) {
        // Sends down, two moves and up at x 300, 10 ms apart; from 600 to 300 the ys are 600, 450
        // and 300. The events go straight to the list's onTouchEvent, so no parent's
        // onInterceptTouchEvent is consulted.
        long t = SystemClock.uptimeMillis();
        int[] ys = {fromY, (fromY + toY) / 2, toY};
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, ys[0], 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300, ys[1], 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300, ys[2], 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 300, ys[2], 0));
    }
}
