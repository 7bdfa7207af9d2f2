/*
 * Tests VideoPlayerACT, which plays downloaded episodes from local files. setUp writes three empty
 * files for work 203 and a COMPLETE DownloadData entry for each one, then registers each file path
 * with ShadowMediaPlayer as 60 s long. open() passes the chosen entry, the whole list and its
 * index as extras, calls surfaceCreated by hand, then idles 100 ms so playback can begin. leave()
 * replays back and the window teardown in order. Results come from the VideoView, the controller's
 * buttons, the activity's result code and the cacheManager play record; no server is used.
 */
package com.zendatec.cucomic.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.zendatec.cucomic.AppHost;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.downLoad.DownloadData;
import com.zendatec.cucomic.entity.ComicAndVideoBase;
import com.zendatec.videoview.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The player for downloaded episodes (VideoPlayerACT), opened with the extras the
 * download list sends. The host's MediaPlayer shadow is given each local file with a 60 s
 * duration; the window system's surface is created and destroyed by the test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoPlayerJobTest {

    /**
     * Shadows in creation order; the newest one is the player in use.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Passed whole as the download list; its order is what prev and next move through.
     */
    private final ArrayList<DownloadData> downloads = new ArrayList<>();
    private File dir;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A video folder under the app's files directory, which Robolectric gives each test.
        dir = new File(app.getFilesDir(), "video");
        dir.mkdirs();
        String[] ids = {"20301", "20302", "20303"};
        for (int i = 0; i < ids.length; i++) {
            // Content id, title, work 203 and the COMPLETE state, so each entry counts as a
            // finished download.
            DownloadData data = new DownloadData(ids[i], "第" + (i + 1) + "集", "203", "", "", DownloadData.COMPLETE);
            data.setWorkName("功夫小子");
            // Episode numbers 1, 2 and 3.
            data.setCurrentNum(i + 1);
            data.setResType(1);
            data.setDownloadPath(dir.getPath());
            // File names such as "203_20301_1".
            data.setFileName("203_" + ids[i] + "_1");
            // The file is empty; what plays is decided by the MediaInfo registered for its path.
            new File(dir, data.getFileName()).createNewFile();
            downloads.add(data);
            // Registered under the same string path(i) returns, so the activity's source must
            // match it exactly.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(path(i))),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private String path(int position) {
        // For position 0 this gives <filesDir>/video/203_20301_1.
        return dir.getPath() + "/" + downloads.get(position).getFileName();
    }

    private ActivityController<VideoPlayerACT> open(int position, int preFrom) {
        // The list is cast to Serializable so that putExtra(String, Serializable) is chosen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerACT.class)
                .putExtra("currentData", downloads.get(position))
                .putExtra("downloadList", (Serializable) downloads)
                .putExtra("currentPosition", position)
                .putExtra("preFrom", preFrom);
        ActivityController<VideoPlayerACT> controller =
                Robolectric.buildActivity(VideoPlayerACT.class, intent).setup();
        // Tells every registered callback that the surface exists, as the window system would.
        for (SurfaceHolder.Callback callback : holder(controller).getCallbacks()) {
            callback.surfaceCreated(holder(controller));
        }
        // Lets the player prepare and start before the test reads its state.
        play(100);
        return controller;
    }

    private static org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder(
            ActivityController<VideoPlayerACT> controller) {
        // The player view here is comic_video_view, not the detail screen's video_view.
        VideoView view = controller.get().findViewById(R.id.comic_video_view);
        return shadowOf(view).getFakeSurfaceHolder();
    }

    /** Back, then the window goes away: paused, surface destroyed, stopped. */
    private static void leave(ActivityController<VideoPlayerACT> controller) {
        VideoPlayerACT act = controller.get();
        // Back is sent straight to onKeyDown, then the lifecycle goes through pause, surface loss,
        // stop and destroy in the order a real exit uses.
        act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        controller.pause();
        for (SurfaceHolder.Callback callback : holder(controller).getCallbacks()) {
            callback.surfaceDestroyed(holder(controller));
        }
        controller.stop().destroy();
    }

    private ShadowMediaPlayer lastPlayer() {
        return players.get(players.size() - 1);
    }

    private static void play(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void playsTheDownloadedFileSavesThePlaceOnLeavingAndResumesThere() throws Exception {
        ActivityController<VideoPlayerACT> first = open(0, 0);
        assertEquals(Uri.parse(path(0)), lastPlayer().getSourceUri());
        VideoView video = first.get().findViewById(R.id.comic_video_view);
        assertTrue(video.isPlaying());
        // Seven seconds in, so a non-zero position is saved.
        play(7000);
        long at = video.getCurrentPosition();
        leave(first);
        // Leaving with back sets result code 1001.
        assertEquals(1001, shadowOf(first.get()).getResultCode());
        ComicAndVideoBase saved = CuComicApplication.instance.cacheManager.findByTypeAndWorksId(1, "203");
        assertEquals("20301", saved.getContentid());
        // The saved position equals the position at leaving.
        assertEquals(at, saved.getMarkCurrentNum());
        // The record must have insertFrom 1.
        assertEquals(1, saved.getInsertFrom());

        // preFrom 2 resumes the same file from the saved place.
        VideoPlayerACT again = open(0, 2).get();
        assertEquals(Uri.parse(path(0)), lastPlayer().getSourceUri());
        VideoView resumed = again.findViewById(R.id.comic_video_view);
        assertTrue(resumed.isPlaying());
        // Between the saved position and 1 s past it, since open() idles 100 ms after playback
        // starts.
        assertTrue(resumed.getCurrentPosition() >= at && resumed.getCurrentPosition() < at + 1000);
    }

    @Test
    public void nextGoesThroughTheDownloadsAndTheLastEpisodesEndCloses() throws Exception {
        // Position 1 is the middle download, so both prev and next are enabled.
        VideoPlayerACT act = open(1, 2).get();
        View prev = act.mMediaController.findViewById(R.id.btn_prev);
        View next = act.mMediaController.findViewById(R.id.btn_next);
        assertTrue(prev.isEnabled());
        assertTrue(next.isEnabled());
        next.performClick();
        play(100);
        // Next moves to the third download's file.
        assertEquals(Uri.parse(path(2)), lastPlayer().getSourceUri());
        assertTrue(((VideoView) act.findViewById(R.id.comic_video_view)).isPlaying());
        // On the last download next is disabled.
        assertFalse(act.mMediaController.findViewById(R.id.btn_next).isEnabled());

        // Past the 60 s end of the last file the screen finishes with result code 1002.
        play(61000);
        assertTrue(act.isFinishing());
        assertEquals(1002, shadowOf(act).getResultCode());
    }

    @Test
    public void aFileThatWillNotPlayIsToldAndCloses() throws Exception {
        VideoPlayerACT act = open(0, 0).get();
        // An error with what 1 and extra 0 on the current player.
        lastPlayer().invokeErrorListener(1, 0);
        assertEquals("播放视频发生错误", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Unlike the detail screen, this screen also closes on the error.
        assertTrue(act.isFinishing());
    }

    @Test
    public void comingBackOnTheLockScreenWaitsForUnlockWithoutBlocking() throws Exception {
        ActivityController<VideoPlayerACT> controller = open(0, 0);
        VideoView video = controller.get().findViewById(R.id.comic_video_view);
        KeyguardManager keyguard = controller.get().getSystemService(KeyguardManager.class);
        controller.pause();
        // Restricted input mode makes KeyguardManager report the screen as locked.
        shadowOf(keyguard).setinRestrictedInputMode(true);
        // Should resume() hang, this unlocks after 3 s so the build goes on and the test fails.
        AtomicBoolean stuck = new AtomicBoolean();
        // If resume() loops waiting for unlock, this thread sets stuck after 3 s and unlocks, so
        // resume() returns and the assert below fails instead of hanging the run.
        Thread watchdog = new Thread(() -> {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                // Interrupted after resume() has returned: leave both the flag and the lock alone.
                return;
            }
            stuck.set(true);
            shadowOf(keyguard).setinRestrictedInputMode(false);
        });
        watchdog.start();
        controller.resume();
        // Ends the sleep early when resume() returned in time.
        watchdog.interrupt();
        assertFalse("resume blocked the main thread while locked", stuck.get());
        // Locked, the video stays paused.
        assertFalse(video.isPlaying());

        shadowOf(keyguard).setinRestrictedInputMode(false);
        // Unlocked, gaining window focus is what starts playback again.
        controller.windowFocusChanged(true);
        assertTrue(video.isPlaying());
    }

    @Test
    public void onePressOfThePlayPauseKeyOnTheShownControlsPauses() throws Exception {
        VideoPlayerACT act = open(0, 0).get();
        VideoView video = act.findViewById(R.id.comic_video_view);
        // A touch down at (100, 100) brings up the controls.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        play(100);
        assertTrue(act.mMediaController.isShowing());
        // The controls' popup window has the key focus; its root gets the key as the window would.
        View window = act.mMediaController.getRootView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        // One down and up of the play/pause key pauses, rather than toggling twice.
        assertFalse(video.isPlaying());
    }
}
