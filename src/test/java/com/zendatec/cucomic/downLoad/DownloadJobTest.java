/*
 * Drives the download engine end to end against the test server from ServerTest. Each test queues
 * episodes through add, waits on their state with waitState, then checks the files on disk, the
 * recorded requests and what the download screens show. setUp gives the app a connected Wi-Fi
 * network and registered storage stats before restartEngine builds a fresh singleton.
 * restartEngine is also called partway through tests, to check what a new engine restores.
 * tearDown releases held responses and stops whichever engine is current. find and swipeDelete
 * locate a row's delete button by walking its view tree.
 */
package com.zendatec.cucomic.downLoad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendatec.cucomic.util.ImageLoaderUtil;
import com.zendatec.cucomic.AppHost;
import com.zendatec.cucomic.ServerTest;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.act.ComicDetailACT;
import com.zendatec.cucomic.act.ComicReaderDownloadACT;
import com.zendatec.cucomic.act.DownloadACT;
import com.zendatec.cucomic.act.HasDownloadListACT;
import com.zendatec.cucomic.act.VideoPlayerACT;
import com.zendatec.cucomic.util.StoragePaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Downloads: episodes fetched from the stand-in in two ranged parts, paused and
 * resumed, listed on the download screens, opened offline, deleted with their files, and the
 * queue restored by a new engine as after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest extends ServerTest {

    /**
     * The engine under test. Tests that call restartEngine replace it, so tearDown always stops
     * the latest one.
     */
    private DownloadEngine engine;

    @Before
    public void setUp() throws Exception {
        // the start screen sets up the image loader; these screens are started directly
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderUtil.createImageLoaderConfig(RuntimeEnvironment.getApplication()));
        }
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports an active, connected Wi-Fi network to the app before the engine is built.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // a mounted storage with room, as on a phone: Robolectric's StatFs knows no paths unless told
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
        // Both the platform's external directory and the app's own StoragePaths.externalPath are
        // registered, so a StatFs lookup on either finds stats. The three numbers are total, free
        // and available blocks.
        ShadowStatFs.registerStats(StoragePaths.externalPath, 1000000, 500000, 500000);
        // Built last, so the new engine starts with the network and storage above already in
        // place.
        engine = restartEngine();
    }

    @After
    public void tearDown() {
        // Undoes holdFiles in case a test left file responses held. Then the current engine is
        // told to stop.
        server.releaseFiles();
        engine.running = false;
    }

    /** A new engine on this test's app, as the Application makes at a start; the old one stops. */
    private static DownloadEngine restartEngine() throws Exception {
        // The private static instance is reached by reflection and cleared before init, so the
        // following getInstance returns an engine built on this test's application.
        Field instance = DownloadEngine.class.getDeclaredField("instance");
        instance.setAccessible(true);
        DownloadEngine old = (DownloadEngine) instance.get(null);
        // Stops the old engine and each task it holds before it is dropped, as the end of a
        // process would.
        if (old != null) {
            old.running = false;
            old.downloadTasks.values().forEach(DownloadTask::stopDownload);
        }
        instance.set(null, null);
        DownloadEngine.init(RuntimeEnvironment.getApplication());
        return DownloadEngine.getInstance();
    }

    /** A task as the detail pages' download panels build it. */
    private DownloadData add(String workId, String contentId, int resType, int num, String name) {
        // Comic episodes (resType 2) point at a zip on the test server and every other type at a
        // wav. For example, contentId 10101 with resType 2 gives <base>/zip/10101.zip.
        String url = server.getBaseUrl() + (resType == 2 ? "/zip/" + contentId + ".zip" : "/video/" + contentId + ".wav");
        DownloadData data = new DownloadData(contentId, "cp", workId, url, "desc", 1);
        data.setResType(resType);
        data.setWorkName(name);
        data.setCurrentNum(num);
        data.setProductId("P" + contentId);
        data.setImgUrl(server.getBaseUrl() + "/img/w101_10X10.jpg");
        // A one-slot array lets the lambda record the status the engine reports. The assert right
        // after the call needs the callback to have run inside addTask.
        int[] result = new int[1];
        engine.addTask(data, RuntimeEnvironment.getApplication(), s -> result[0] = s);
        assertEquals(1, result[0]);
        return data;
    }

    /**
     * Fails, with the last seen state in the message, if the task hasn't reached the given state
     * within 20 seconds.
     */
    private static void waitState(DownloadData data, int state) throws InterruptedException {
        assertTrue("state " + data.getState(), AppHost.waitFor(() -> data.getState() == state, 20000));
    }

    /**
     * Waits up to two seconds for the list to lay out enough children, then clicks the row as an
     * item click, with position also passed as the row id.
     */
    private static void tap(ListView list, int position) throws InterruptedException {
        AppHost.waitFor(() -> list.getChildCount() > position, 2000);
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /**
     * Collects every text shown in the activity's window, read from its decor view.
     */
    private static List<String> shown(Activity activity) {
        return AppHost.texts(activity.getWindow().getDecorView());
    }

    @Test
    public void comicIsFetchedInTwoRangedPartsAndUnzippedAndVideoKeptAsFile() throws Exception {
        DownloadData comic = add("101", "10101", 2, 1, "星河少年");
        DownloadData video = add("201", "20101", 1, 1, "熊猫侠");
        waitState(comic, 4);
        waitState(video, 4);
        // The zip is removed once it is unpacked, so its disappearance marks the pages as ready.
        AppHost.waitFor(() -> !new File(comic.getDownloadPath(), "101_10101_2.zip").exists(), 5000);

        // Pages unpack into a folder named workId_contentId_resType, here 101_10101_2, next to
        // where the zip was.
        File pages = new File(comic.getDownloadPath(), "101_10101_2");
        String[] names = pages.list();
        Arrays.sort(names);
        assertEquals(Arrays.asList("001.jpg", "002.jpg", "003.jpg", "004.jpg"), Arrays.asList(names));
        assertFalse(new File(comic.getDownloadPath(), "101_10101_2.zip").exists());
        // The video is not unpacked. Its file 201_20101_1 must hold exactly the total size the
        // task reports.
        assertEquals(video.getTotalSize(), new File(video.getDownloadPath(), "201_20101_1").length());
        // Counts the requests for this zip that carry a range parameter. Two such requests mean
        // the file came in two ranged parts.
        long ranged = server.getRequests().stream()
                .filter(r -> r.path.equals("/zip/10101.zip") && r.params.containsKey("range")).count();
        assertEquals(2, ranged);

        // Rows join the work name and episode with two spaces: 第N话 for comics and 第N集 for video.
        Activity screen = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), DownloadACT.class));
        assertTrue(shown(screen).toString(), shown(screen).contains("星河少年  第1话"));
        assertTrue(shown(screen).contains("熊猫侠  第1集"));
    }

    @Test
    public void tapPausesKeepsProgressAcrossRestartAndTapResumes() throws Exception {
        // Held responses keep the comic from finishing, so it can be paused partway through.
        server.holdFiles(500);
        DownloadData comic = add("101", "10102", 2, 2, "星河少年");
        Activity screen = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), DownloadACT.class));
        // Switches to the downloaded tab and back before the second task is added, so the
        // downloading list has to take in that task after a tab change.
        screen.findViewById(R.id.isDownload).performClick();
        screen.findViewById(R.id.hasDownload).performClick();
        screen.findViewById(R.id.isDownload).performClick();
        add("201", "20101", 1, 1, "熊猫侠");
        // Waits for state 2 with some bytes already written, so the pause below lands partway
        // through the file.
        assertTrue(AppHost.waitFor(() -> comic.getState() == 2 && comic.getCurrentSize() > 0, 10000));
        ListView list = screen.findViewById(R.id.is_download_list);
        assertEquals(2, list.getAdapter().getCount());

        tap(list, 0);
        assertEquals(3, comic.getState());
        // Gives the paused task time to settle before its progress and the pause label are
        // checked.
        Thread.sleep(1500);
        assertTrue(comic.getProgress() > 0);
        assertTrue(shown(screen).contains(screen.getString(R.string.download_pause)));

        // A fresh engine must rebuild the queue from what the old one left: the comic comes first,
        // still paused, with its progress.
        engine = restartEngine();
        // Responses are released only after the restart, so the old engine had no chance to finish
        // the file.
        server.releaseFiles();
        DownloadData restored = engine.getDownloadList().get(0);
        assertEquals("10102", restored.getContentId());
        assertEquals(3, restored.getState());
        assertTrue(restored.getProgress() > 0);

        Activity again = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), DownloadACT.class));
        again.findViewById(R.id.isDownload).performClick();
        AppHost.waitFor(() -> again.findViewById(R.id.is_download_list) != null, 2000);
        // Tapping the paused row resumes it. After that, the video, second in the list, must
        // finish as well.
        tap(again.findViewById(R.id.is_download_list), 0);
        waitState(restored, 4);
        waitState(engine.getDownloadList().get(1), 4);
        AppHost.waitFor(() -> new File(restored.getDownloadPath(), "101_10102_2").exists(), 5000);
        // This episode unpacks to five entries, where 10101 gives four pages.
        assertEquals(5, new File(restored.getDownloadPath(), "101_10102_2").list().length);
    }

    @Test
    public void downloadedListGroupsOpensOfflineAndDeletesFiles() throws Exception {
        // Episode 2 is queued before episode 1, yet the reader opened from the first episode row
        // must get 10101.
        DownloadData second = add("101", "10102", 2, 2, "星河少年");
        DownloadData first = add("101", "10101", 2, 1, "星河少年");
        DownloadData video = add("201", "20101", 1, 1, "熊猫侠");
        waitState(second, 4);
        waitState(first, 4);
        waitState(video, 4);

        Activity screen = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), DownloadACT.class));
        ListView list = screen.findViewById(R.id.has_download_list);
        // Both episodes of the one work collapse into a single row that reads 共2话.
        assertTrue(shown(screen).toString(), shown(screen).contains("共2话"));
        // Row 1 is the video. Its new_icon badge shows until the video has been opened once.
        View videoBadge = list.getChildAt(1).findViewById(R.id.new_icon);
        assertEquals(View.VISIBLE, videoBadge.getVisibility());
        tap(list, 1);
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPlayerACT.class.getName(), play.getComponent().getClassName());
        assertEquals(0, play.getIntExtra("currentPosition", -1));
        // Clicking the downloaded tab again rebuilds the list. The waitFor on a condition that is
        // never true simply idles for 100 ms so the rebuild can run.
        screen.findViewById(R.id.hasDownload).performClick();
        AppHost.waitFor(() -> false, 100);
        assertFalse(list.getChildAt(1).findViewById(R.id.new_icon).isShown());

        // Row 0 is the grouped comic, which opens the per-work episode list rather than a reader.
        tap(list, 0);
        Intent group = shadowOf(screen).getNextStartedActivity();
        assertEquals(HasDownloadListACT.class.getName(), group.getComponent().getClassName());
        Activity episodes = AppHost.start(group);
        ListView rows = episodes.findViewById(R.id.has_download_list);
        tap(rows, 0);
        Intent read = shadowOf(episodes).getNextStartedActivity();
        assertEquals(ComicReaderDownloadACT.class.getName(), read.getComponent().getClassName());
        assertEquals("10101", read.getStringExtra("content_id"));
        // The last child of the episode list is the entry that leads back to the work's detail
        // screen.
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        assertEquals(ComicDetailACT.class.getName(),
                shadowOf(episodes).getNextStartedActivity().getComponent().getClassName());

        // In edit mode, a tap selects row 0, the comic group. Delete, confirmed with the dialog's
        // OK, then removes both episodes' folders and their tasks.
        screen.findViewById(R.id.mbtnEdit).performClick();
        tap(list, 0);
        screen.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 1, 5000));
        assertFalse(new File(first.getDownloadPath(), "101_10101_2").exists());
        assertFalse(new File(first.getDownloadPath(), "101_10102_2").exists());
        assertEquals(1, engine.getDownloadList().size());

        // Lets the main looper run for 100 ms so the list redraws before the swipe menu is
        // searched.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        swipeDelete(list, 0);
        assertTrue(AppHost.waitFor(() -> !new File(video.getDownloadPath(), "201_20101_1").exists(), 5000));
        // A new engine finds nothing to restore, so deletion also removed the tasks from whatever
        // the queue is rebuilt from.
        engine = restartEngine();
        assertEquals(0, engine.getDownloadList().size());
    }

    @Test
    public void listenersHearOfADoneComicOnlyOnceItsPagesAreUnzipped() throws Exception {
        // heard[0] marks that the callback ran. heard[1] records whether, at that moment, the
        // folder existed and the zip was already gone.
        boolean[] heard = new boolean[2];
        engine.addListener(new DownloadListener() {
            @Override
            public void onTaskComplete(DownloadData task) {
                heard[1] = new File(task.getDownloadPath(), "101_10101_2").isDirectory()
                        && !new File(task.getDownloadPath(), "101_10101_2.zip").exists();
                heard[0] = true;
            }

            @Override
            public void onProgressUpdate(DownloadData task) {
            }

            @Override
            public void onTaskError(DownloadData task) {
            }

            @Override
            public void onTaskAdded(DownloadData task) {
            }

            @Override
            public void onTaskWaiting(DownloadData task) {
            }
        });
        add("101", "10101", 2, 1, "星河少年");
        assertTrue(AppHost.waitFor(() -> heard[0], 20000));
        assertTrue(heard[1]);
    }

    @Test
    public void aTaskAddedWhileTheDownloadingTabIsEmptyIsListed() throws Exception {
        Activity screen = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), DownloadACT.class));
        screen.findViewById(R.id.isDownload).performClick();
        AppHost.waitFor(() -> screen.findViewById(R.id.is_download_list) != null, 2000);
        ListView list = screen.findViewById(R.id.is_download_list);
        // The downloading list is hidden while empty. It must become visible when a task arrives
        // while the screen is open.
        assertEquals(View.GONE, list.getVisibility());
        // Held responses keep the task from finishing and leaving the downloading tab before the
        // checks.
        server.holdFiles(500);
        add("101", "10102", 2, 2, "星河少年");
        assertTrue(AppHost.waitFor(() -> list.getVisibility() == View.VISIBLE, 5000));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void downloadedEpisodesListIn999Then1000Order() throws Exception {
        List<DownloadData> done = new ArrayList<>();
        // Episode 1000 is added first. Comparing the numbers as text would also put "1000" before
        // "999", so the listing must compare them as numbers to show 999 first.
        for (int num : new int[] {1000, 999}) {
            // contentIds become 11000 and 1999. Both are built in state 4, the state the finished
            // tasks above reach.
            DownloadData data = new DownloadData("1" + num, "cp", "101", "url", "desc", 4);
            data.setResType(2);
            data.setWorkName("星河少年");
            data.setCurrentNum(num);
            done.add(data);
        }
        // Sets the engine's task list directly, without downloading anything.
        engine.replaceTasks(done);
        Activity episodes = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), HasDownloadListACT.class)
                .putExtra("currentType", 2).putExtra("currentWorkId", "101").putExtra("currentWorkName", "星河少年"));
        List<String> rows = shown(episodes);
        int first = rows.indexOf("星河少年  第999话");
        assertTrue(rows.toString(), first >= 0 && first < rows.indexOf("星河少年  第1000话"));
    }

    /** Taps the delete button of a row's swipe menu. */
    private static void swipeDelete(ListView list, int position) {
        // Clicks the first view in the row that has an Integer tag and a click listener, which the
        // row's swipe-menu delete button has.
        View button = find(list.getChildAt(position));
        button.performClick();
    }

    private static View find(View view) {
        // Depth-first search: returns the view itself if it matches, otherwise the first match
        // among its children in order, or null when nothing matches.
        if (view.getTag() instanceof Integer && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
