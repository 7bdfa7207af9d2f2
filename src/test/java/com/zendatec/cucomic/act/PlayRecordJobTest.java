/*
 * Robolectric tests for the play and read history screen, run against the test server that
 * ServerTest provides. The first test seeds three things: a video record through the application's
 * cache manager, a comic read record written straight into comic.db three days earlier, and a
 * download task for that comic. It then starts PlayRecordListACT and checks row order, where each
 * row leads, deleting one row and clearing all. The second test checks that a video record and a
 * comic record with the same works id stay separate rows. records() counts stored rows, and
 * menuButton finds a row's swipe-menu button by walking its view tree.
 */
package com.zendatec.cucomic.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lidroid.xutils.DbUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendatec.cucomic.util.ImageLoaderUtil;
import com.zendatec.cucomic.AppHost;
import com.zendatec.cucomic.ServerTest;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.business.entity.WorksInfo;
import com.zendatec.cucomic.business.entity.WorksPropety;
import com.zendatec.cucomic.downLoad.DownloadData;
import com.zendatec.cucomic.downLoad.DownloadEngine;
import com.zendatec.cucomic.entity.ComicAndVideoBase;
import com.zendatec.cucomic.entity.ComicDetailInfo;
import com.zendatec.cucomic.entity.VideoEpisodeInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Play and read history: records the player saved and an older offline read record,
 * newest first under date headers; a record opens the detail page or the downloaded copy; swipe
 * deletes one, clear deletes all.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayRecordJobTest extends ServerTest {

    @Before
    public void setUp() throws Exception {
        // the start screen sets up the image loader; these screens are started directly
        if (!ImageLoader.getInstance().isInited()) {
            // The ImageLoader singleton can already be set up by an earlier test in the same JVM,
            // so the guard keeps init from running twice.
            ImageLoader.getInstance().init(ImageLoaderUtil.createImageLoaderConfig(RuntimeEnvironment.getApplication()));
        }
    }

    @Test
    public void recordsListedNewestFirstOpenedAndDeleted() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WorksInfo works = new WorksInfo();
        works.setName("熊猫侠");
        VideoEpisodeInfo episode = new VideoEpisodeInfo();
        episode.setWorksid(201);
        // Works id 201 is the value the detail intent must carry when this row is clicked later.
        episode.setVideo_file(server.getBaseUrl() + "/video/20101.wav");
        // 65000 is the play mark kept for this episode.
        CuComicApplication.instance.cacheManager.saveVideo(works, episode, "1", 65000, "20101", "P20101", 0f, 2);
        ComicAndVideoBase read = new ComicAndVideoBase();
        read.setWorksid("101");
        read.setWorksname("星河少年");
        read.setContentid("10101");
        read.setResSubset("1");
        read.setResType(2);
        read.setInsertFrom(1);
        // Three days back is 3 × 86,400,000 ms. That puts this record under an older date header
        // than the video record saved just now, so the list shows two headers and two records.
        read.setResDate(new Date(System.currentTimeMillis() - 3 * 86400000L));
        // Written directly through DbUtils, bypassing the cache manager, so the screen must also
        // list rows that the cache manager did not write.
        DbUtils.create(app, "comic.db").save(read);
        DownloadData copy = new DownloadData("10101", "cp", "101", "url", "desc", 4);
        copy.setResType(2);
        // Copies the engine's current list and appends to it, so any existing tasks are kept. The
        // appended task's content id 10101 matches the read record, which lets that row open the
        // downloaded copy.
        List<DownloadData> tasks = new ArrayList<DownloadData>(DownloadEngine.getInstance().getDownloadList());
        tasks.add(copy);
        DownloadEngine.getInstance().replaceTasks(tasks);

        Activity screen = AppHost.start(new Intent(app, PlayRecordListACT.class));
        ListView list = screen.findViewById(R.id.play_record_list);
        // Four children are the two date headers and the two records. The wait lets the adapter be
        // set and filled before anything is read.
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 4, 5000));
        List<String> shown = AppHost.texts(list);
        // The message prints every shown text if the order check fails.
        assertTrue(shown.toString(), shown.indexOf("熊猫侠") < shown.indexOf("星河少年"));
        // Each counted text is either a two-digit month and day header or one of the two works
        // names. Exactly four such matches means no row is duplicated or missing.
        assertEquals(4, shown.stream().filter(t -> t.matches("\\d\\d月\\d\\d日|熊猫侠|星河少年")).count());

        // Position 0 is the newest date header, so position 1 is the video record.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoDetailACT.class.getName(), detail.getComponent().getClassName());
        // The works id set on the episode, 201, arrives here as a string.
        assertEquals("201", detail.getStringExtra("worksid"));
        assertEquals(2, detail.getIntExtra("preFrom", 0));
        // Position 2 is the older header, so position 3 is the comic read record.
        list.performItemClick(list.getChildAt(3), 3, 3);
        Intent offline = shadowOf(screen).getNextStartedActivity();
        // The comic row opens the downloaded reader instead of a detail page, because a download
        // task with its content id exists.
        assertEquals(ComicReaderDownloadACT.class.getName(), offline.getComponent().getClassName());
        assertEquals("10101", offline.getStringExtra("content_id"));

        // Deletes only the video row, through its swipe menu, so exactly one stored record is
        // left.
        menuButton(list.getChildAt(1)).performClick();
        assertTrue(AppHost.waitFor(() -> records() == 1, 5000));
        screen.findViewById(R.id.delete_all_layout).performClick();
        // Confirms the clear-all dialog. After that the table is empty and the empty-state layout
        // shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(AppHost.waitFor(() -> records() == 0
                && screen.findViewById(R.id.noRecordLayout).getVisibility() == View.VISIBLE, 5000));
    }

    /**
     * Records are kept per type and works id. The video record is found under type 1 and the comic
     * under type 2, both with works id 201. Saving the comic a second time, with mark 3 instead of
     * 1, updates the comic row only: there are still two rows, and the video keeps its name and
     * its 65000 mark.
     */
    @Test
    public void savingAComicRecordAgainKeepsTheVideoRecordOfTheSameWorksId() throws Exception {
        WorksInfo video = new WorksInfo();
        video.setName("熊猫侠");
        VideoEpisodeInfo episode = new VideoEpisodeInfo();
        episode.setWorksid(201);
        CuComicApplication.instance.cacheManager.saveVideo(video, episode, "1", 65000, "20101", "P20101", 0f, 1);
        WorksInfo comic = new WorksInfo();
        comic.setWorksid("201");
        comic.setName("星河少年");
        WorksPropety propety = new WorksPropety();
        propety.setData(comic);
        ComicDetailInfo info = new ComicDetailInfo();
        info.setWorksPropety(propety);
        CuComicApplication.instance.cacheManager.saveComic(info, 1, "1", "10101", "P10101", 0f, 2);
        CuComicApplication.instance.cacheManager.saveComic(info, 3, "1", "10101", "P10101", 0f, 2);

        assertEquals(2, records());
        assertEquals("熊猫侠", CuComicApplication.instance.cacheManager.findByTypeAndWorksId(1, "201").getWorksname());
        assertEquals(65000, CuComicApplication.instance.cacheManager.findByTypeAndWorksId(1, "201").getMarkCurrentNum());
        assertEquals(3, CuComicApplication.instance.cacheManager.findByTypeAndWorksId(2, "201").getMarkCurrentNum());
    }

    /**
     * Lets the count be used inside waitFor lambdas. A null list counts as zero, and any exception
     * becomes an AssertionError so the test fails instead of waiting.
     */
    private static int records() {
        try {
            List<ComicAndVideoBase> all = CuComicApplication.instance.cacheManager.findAllOrderByDate(true);
            return all == null ? 0 : all.size();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The button of a row's swipe menu. */
    static View menuButton(View view) {
        // The menu button is taken to be a view whose tag is an Integer and that has a click
        // listener. The search is depth-first, returns the first match, and gives null when no
        // view matches.
        if (view.getTag() instanceof Integer && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = menuButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
