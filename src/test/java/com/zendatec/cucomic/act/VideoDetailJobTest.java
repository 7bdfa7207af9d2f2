/*
 * Drives VideoDetailACT through Robolectric against the inherited `server`, opening it with the
 * ComicDetailJobTest helpers (wifi, room, open, sent). Results are read from three places: the
 * screen's views, the requests the server recorded, and the play record the application's
 * cacheManager keeps for work 201. That record is how these tests tell which episode went into the
 * player, since no MediaPlayer is inspected here. The last test builds the download grid adapter
 * by hand, in the same call order the screen uses.
 */
package com.zendatec.cucomic.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zendatec.cucomic.AppHost;
import com.zendatec.cucomic.ServerTest;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.adapter.VideoDetailDownloadGvAdapter;
import com.zendatec.cucomic.downLoad.DownloadEngine;
import com.zendatec.cucomic.entity.ComicAndVideoBase;
import com.zendatec.cucomic.entity.VideoEpisodeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Animation detail (VideoDetailACT) as AppHelper.openDetail opens it, against the
 * stand-in server: the work and its episodes, inline play from the play button and the episode
 * list, a paid episode, an offline work and the download panel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoDetailJobTest extends ServerTest {

    /** The episode the screen last put in the player, as its play record says. */
    private static String playing() throws Exception {
        // Looks the record up by type 1 and work 201, the only work these tests read back.
        ComicAndVideoBase record = CuComicApplication.instance.cacheManager.findByTypeAndWorksId(1, "201");
        // Null means nothing was saved yet, as in the mobile-data test before the play button is
        // pressed.
        return record == null ? null : record.getContentid();
    }

    /**
     * The episode grid sits inside the series fragment's view, so this only works once the
     * fragment has created that view; Fragment.getView() is null before.
     */
    private static AdapterView<?> seriesGrid(VideoDetailACT detail) {
        return detail.mDetailSeriesFragment.getView().findViewById(R.id.gv_select_num);
    }

    private static void clickItem(AdapterView<?> list, int position) throws InterruptedException {
        // Waits up to 3 s for a laid-out child at that position, because getChildAt returns null
        // for rows not yet built. The boolean result is not checked, so a grid that never fills
        // shows up in the caller's assertions instead.
        AppHost.waitFor(() -> list.getChildCount() > position, 3000);
        // The position is passed as both position and id, so a listener reading either sees the
        // same index.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void onWifiTheWorkShowsAndItsFirstEpisodePlays() throws Exception {
        // On Wi-Fi the first episode starts with no confirmation dialog, unlike the mobile-data
        // test below.
        ComicDetailJobTest.wifi();
        Activity detail = ComicDetailJobTest.open(VideoDetailACT.class, "201", "熊猫侠");
        List<String> shown = AppHost.texts(detail.getWindow().getDecorView());
        // The whole text list is the failure message, so a mismatch shows what the screen did
        // render.
        assertTrue(shown.toString(), shown.containsAll(List.of("动画详情", "类型：搞笑", "1-4")));
        // The first request for the episode list must carry the worksid from the intent.
        assertEquals("201", ComicDetailJobTest.sent(server, "searchcartooncontentlist2.json").get(0).params.get("worksid"));
        // Episode ids here are the work id followed by a two-digit episode number, so 20101 is
        // episode 1 of work 201 and 20102 is episode 2.
        assertEquals("20101", playing());
        assertEquals(View.GONE, detail.findViewById(R.id.play_btn_layout).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.video_view).getVisibility());
    }

    @Test
    public void aPlayRecordOfAnEntryEpisodeStartsTheFirstEpisode() throws Exception {
        ComicDetailJobTest.wifi();
        // Fully qualified because this WorksInfo comes from the business.entity package, not the
        // imported entity package.
        com.zendatec.cucomic.business.entity.WorksInfo works = new com.zendatec.cucomic.business.entity.WorksInfo();
        works.setName("熊猫侠");
        VideoEpisodeInfo entry = new VideoEpisodeInfo();
        entry.setWorksid(201);
        // Saves a record for work 201 whose content id is "0" before the screen opens; the screen
        // must still start playing rather than stay on the play button.
        CuComicApplication.instance.cacheManager.saveVideo(works, entry, "0", 65000, "0", "P0", 0f, 2);
        Activity detail = ComicDetailJobTest.open(VideoDetailACT.class, "201", "熊猫侠");
        assertEquals(View.GONE, detail.findViewById(R.id.play_btn_layout).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.video_view).getVisibility());
    }

    @Test
    public void onMobileDataThePlayButtonAsksOnceThenEpisodesPlay() throws Exception {
        // No wifi() call, so the network the test starts with is the mobile-data case.
        VideoDetailACT detail = (VideoDetailACT) ComicDetailJobTest.open(VideoDetailACT.class, "201", "熊猫侠");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.play_btn_layout).getVisibility());
        // Nothing has played, so there is no record yet.
        assertNull(playing());

        detail.findViewById(R.id.play_btn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Confirming in the dialog is what starts episode 1.
        ask.findViewById(R.id.btn_ok).performClick();
        assertEquals("20101", playing());
        assertEquals(View.GONE, detail.findViewById(R.id.play_btn_layout).getVisibility());

        clickItem(seriesGrid(detail), 1);
        // The latest dialog is still the same object, so choosing a second episode did not ask
        // again.
        assertEquals(ask, ShadowDialog.getLatestDialog());
        assertEquals("20102", playing());
    }

    @Test
    public void aPaidEpisodeSendsALoggedOutUserToLogin() throws Exception {
        ComicDetailJobTest.wifi();
        VideoDetailACT detail = (VideoDetailACT) ComicDetailJobTest.open(VideoDetailACT.class, "201", "熊猫侠");
        // Position 2 is the third episode, a paid one; with nobody logged in the screen must start
        // LoginACT for a result instead of playing it.
        clickItem(seriesGrid(detail), 2);
        org.robolectric.shadows.ShadowActivity.IntentForResult login =
                shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(LoginACT.class.getName(), login.intent.getComponent().getClassName());
        // The login is expected with request code 2021.
        assertEquals(2021, login.requestCode);
        // The play button stays, since the paid episode never reached the player.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.play_btn_layout).getVisibility());
    }

    @Test
    public void anOfflineWorkClosesTheScreen() throws Exception {
        // Marks work 202 as offline on the server before the screen asks for it.
        server.setOffline("202");
        Activity detail = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), VideoDetailACT.class)
                .putExtra("worksid", "202").putExtra("resTitle", "海底探险队"));
        // Up to 10 s for the screen to call finish() on itself.
        assertTrue(AppHost.waitFor(detail::isFinishing, 10000));
        // The toast must carry exactly the res_has_offline string.
        assertEquals(detail.getString(R.string.res_has_offline), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadPanelStartsTheChosenFreeEpisode() throws Exception {
        ComicDetailJobTest.wifi();
        // Both helpers run before the screen opens.
        ComicDetailJobTest.room();
        VideoDetailACT detail = (VideoDetailACT) ComicDetailJobTest.open(VideoDetailACT.class, "201", "熊猫侠");
        detail.findViewById(R.id.iv_download_icon).performClick();
        // The panel reuses the gv_select_num id, so the lookup is scoped to download_layout to
        // avoid finding the series grid first.
        AdapterView<?> grid = detail.findViewById(R.id.download_layout).findViewById(R.id.gv_select_num);
        clickItem(grid, 1);
        // The button with id delete is what starts the download of the selected episodes here.
        detail.findViewById(R.id.delete).performClick();
        // Exactly one task for work 201, since only one episode was chosen.
        assertTrue(AppHost.waitFor(() -> DownloadEngine.getInstance().getTasksByWorkId("201").size() == 1, 10000));
        assertEquals("20102", DownloadEngine.getInstance().getTasksByWorkId("201").get(0).getContentId());
    }

    @Test
    public void theDownloadGridGivenTheFullListSelectsAnEpisodeBeyondTheFirstPage() throws Exception {
        // The stand-in catalogue has no work over 40 episodes, so the grid is built as
        // VideoDetailACT builds it: empty, then the first 40-episode page, then the full list.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Ids 20101 to 20145 with sn 1 to 45, so position 42 is episode 43 with id 20143.
        ArrayList<VideoEpisodeInfo> all = new ArrayList<>();
        for (int i = 1; i <= 45; i++) {
            VideoEpisodeInfo episode = new VideoEpisodeInfo();
            episode.setContentid(String.valueOf(20100 + i));
            episode.setSn(i);
            all.add(episode);
        }
        // Starts empty, as the screen's adapter does before any data arrives.
        VideoDetailDownloadGvAdapter adapter = new VideoDetailDownloadGvAdapter(activity, new ArrayList<>(), "201");
        // A separate list holding the first 40, so the later full list is a different object from
        // the page.
        ArrayList<VideoEpisodeInfo> page = new ArrayList<>(all.subList(0, 40));
        adapter.setEpisodesList(page);
        // Selection is cleared between the page and the full list.
        adapter.cancelSelected();
        adapter.updateSeriesData(page, "201");
        // The full 45 replaces the 40-episode page, as happens once the rest of the list has
        // loaded.
        adapter.setEpisodesList(all);

        // Binds position 42, past the 40 that updateSeriesData last received, so that
        // getViewHolder(42) has a holder for that row.
        adapter.getView(42, null, new GridView(activity));
        adapter.changeCheckState(adapter.getViewHolder(42));
        // Exactly one episode selected, the one beyond the first page.
        assertEquals(1, adapter.getSelectedCount());
    }
}
