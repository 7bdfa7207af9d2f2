/*
 * Tests the inline player of VideoDetailACT through Robolectric's ShadowMediaPlayer. setUp puts
 * the device on Wi-Fi and registers a 60 s media entry for each episode URL the tests can reach.
 * It also records every MediaPlayer as it is created, so a test can tell which URL was loaded last
 * and how many players were built. open() builds the activity and then calls surfaceCreated on the
 * view's callbacks by hand, since nothing else in Robolectric creates the surface. Time moves only
 * through play(), which idles the main looper; results come from the VideoView, the media
 * controller's buttons and the cacheManager play record.
 */
package com.zendatec.cucomic.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.zendatec.cucomic.AppHost;
import com.zendatec.cucomic.ServerTest;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.entity.ComicAndVideoBase;
import com.zendatec.cucomic.util.PreferenceHelper;
import com.zendatec.videoview.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The inline player on the animation detail (VideoDetailACT). The host's
 * MediaPlayer shadow is given each episode's video_file with a 60 s duration; the surface is
 * created as the window system would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoDetailPlayJobTest extends ServerTest {

    /**
     * Shadows in creation order; lastPlayer() reads the newest one.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * The real MediaPlayer objects, in the same order as players, kept so a private listener field
     * can be read from them.
     */
    private final List<MediaPlayer> made = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A connected Wi-Fi network, so auto-play applies unless a test turns "WifiPlay" off.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Episodes 1 to 3 of works 202 and 203; every URL a test may load needs its own registered
        // entry.
        for (String id : new String[]{"20201", "20202", "20203", "20301", "20302", "20303"}) {
            // The entry is keyed by the same URL that videoUrl builds, so the screen's request has
            // to match it exactly.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(videoUrl(id))),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        // Runs for every MediaPlayer constructed while the test runs, in every activity it opens.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            made.add(player);
            players.add(shadow);
        });
        // The setting's default; PreferenceHelper keeps its preferences across tests.
        PreferenceHelper.putBoolean2(app, "WifiPlay", true);
    }

    private String videoUrl(String contentId) {
        // With base URL B, episode 20301 is B/video/20301.wav; getSourceUri assertions compare
        // against this exact form.
        return server.getBaseUrl() + "/video/" + contentId + ".wav";
    }

    /**
     * preFrom 0 opens the screen as from a list; preFrom 2 is the play-history entry used in the
     * resume test.
     */
    private ActivityController<VideoDetailACT> open(String worksid, String name, int preFrom) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailACT.class)
                .putExtra("worksid", worksid).putExtra("resTitle", name).putExtra("preFrom", preFrom);
        ActivityController<VideoDetailACT> controller =
                Robolectric.buildActivity(VideoDetailACT.class, intent).setup();
        VideoView view = controller.get().findViewById(R.id.video_view);
        SurfaceHolder holder = view.getHolder();
        // The shadow's holder keeps the callbacks the VideoView registered; each one is told the
        // surface now exists, as the window system would do.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return controller;
    }

    private ShadowMediaPlayer lastPlayer() {
        // Throws IndexOutOfBoundsException if no player was created yet.
        return players.get(players.size() - 1);
    }

    private static boolean playing(Activity act) {
        return ((VideoView) act.findViewById(R.id.video_view)).isPlaying();
    }

    private static void play(long millis) {
        // The main looper is paused in Robolectric, so playback time and posted tasks advance only
        // as far as this clock moves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static ComicAndVideoBase record(String worksid) throws Exception {
        return CuComicApplication.instance.cacheManager.findByTypeAndWorksId(1, worksid);
    }

    private static void back(Activity act) {
        // Key down then key up, since a back press acts on the pair.
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void playButtonPlaysFirstEpisodeThenPauseSeekAndNext() throws Exception {
        // On Wi-Fi with the "WifiPlay" setting off the play button waits for the user.
        PreferenceHelper.putBoolean2(RuntimeEnvironment.getApplication(), "WifiPlay", false);
        // "WifiPlay" was set to false just above, so nothing starts until the button is pressed.
        VideoDetailACT act = open("203", "功夫小子", 0).get();
        View playLayout = act.findViewById(R.id.play_btn_layout);
        // Waits for the episode list to load, so the button check below is not made on an empty
        // screen.
        assertTrue(AppHost.waitFor(() -> act.mNoEntryVideoDetailInfo.getVideoEpisodeList() != null
                && !act.mNoEntryVideoDetailInfo.getVideoEpisodeList().isEmpty(), 10000));
        assertEquals(View.VISIBLE, playLayout.getVisibility());
        // No MediaPlayer has been built before the click.
        assertTrue(players.isEmpty());

        act.findViewById(R.id.play_btn).performClick();
        assertTrue(AppHost.waitFor(() -> playing(act), 5000));
        // The first episode's URL was the one handed to the player.
        assertEquals(Uri.parse(videoUrl("20301")), lastPlayer().getSourceUri());
        VideoView video = act.findViewById(R.id.video_view);
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, playLayout.getVisibility());

        // The controller's pause button, its forward button (+15 s), then next episode.
        View controls = act.mMediaController;
        // Three seconds in, so the pause keeps a position past zero.
        play(3000);
        controls.findViewById(R.id.small_play_btn).performClick();
        assertFalse(video.isPlaying());
        // If paused at 3000 ms, the forward button must move the position to exactly 18000; while
        // paused, the extra second of idling adds nothing.
        long at = video.getCurrentPosition();
        controls.findViewById(R.id.btn_ffwd).performClick();
        play(1000);
        assertEquals(at + 15000, video.getCurrentPosition());
        // On the first episode prev is disabled while next is enabled.
        assertFalse(controls.findViewById(R.id.btn_prev).isEnabled());
        assertTrue(controls.findViewById(R.id.btn_next).isEnabled());

        controls.findViewById(R.id.btn_next).performClick();
        // Enough time for the new player for episode 2 to prepare and start.
        play(100);
        assertEquals(Uri.parse(videoUrl("20302")), lastPlayer().getSourceUri());
        assertTrue(video.isPlaying());
        // The screen's current episode follows the player to 20302.
        assertEquals("20302", act.mCurrentVideoEpisodeInfo.getContentid());
        // On the second episode prev becomes enabled.
        assertTrue(controls.findViewById(R.id.btn_prev).isEnabled());
    }

    @Test
    public void autoPlaysOnWifiSavesThePositionOnLeavingAndResumesFromHistory() throws Exception {
        VideoDetailACT act = open("203", "功夫小子", 0).get();
        // "WifiPlay" keeps its setUp value of true, so the first episode starts with no click.
        assertTrue(AppHost.waitFor(() -> playing(act), 10000));
        VideoView video = act.findViewById(R.id.video_view);
        assertEquals(Uri.parse(videoUrl("20301")), lastPlayer().getSourceUri());
        // 4 s of play, then +15 s, then 1 s more before pausing, so the position is at least 4000
        // + 15000 = 19000 ms.
        play(4000);
        act.mMediaController.findViewById(R.id.btn_ffwd).performClick();
        play(1000);
        act.mMediaController.findViewById(R.id.small_play_btn).performClick();
        play(1000);
        long at = video.getCurrentPosition();
        assertTrue(String.valueOf(at), at >= 19000);
        // Leaving with back must save the record first; the saved position must equal the paused
        // position exactly.
        back(act);
        assertTrue(act.isFinishing());
        ComicAndVideoBase saved = record("203");
        assertEquals("20301", saved.getContentid());
        assertEquals(at, saved.getMarkCurrentNum());

        // Play history opens the detail with preFrom 2: full screen, same episode, same place.
        VideoDetailACT again = open("203", "功夫小子", 2).get();
        // More than one player means a new one for this second activity, not the first screen's
        // player.
        assertTrue(AppHost.waitFor(() -> players.size() > 1 && playing(again), 10000));
        assertEquals(Uri.parse(videoUrl("20301")), lastPlayer().getSourceUri());
        VideoView resumed = again.findViewById(R.id.video_view);
        // The resumed player starts at exactly the saved position.
        assertEquals(at, resumed.getCurrentPosition());
        // Entered from history with preFrom 2, the screen asks for landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, again.getRequestedOrientation());
    }

    @Test
    public void homeKeySavesThePlayRecord() throws Exception {
        VideoDetailACT act = open("203", "功夫小子", 0).get();
        assertTrue(AppHost.waitFor(() -> playing(act), 10000));
        act.mMediaController.findViewById(R.id.btn_ffwd).performClick();
        play(1000);
        // A record with position 0 already exists before the home key; the forward jump has not
        // been saved.
        assertEquals(0, record("203").getMarkCurrentNum());
        // The system's close-dialogs broadcast with reason "homekey" is what a home-key press
        // sends.
        act.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        // Delivers the broadcast to the screen's receiver before the record is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("20301", record("203").getContentid());
        // At least the 15 s that the forward button added.
        assertTrue(record("203").getMarkCurrentNum() >= 15000);
    }

    @Test
    public void paidEpisodeIsRefusedByNextAndOpensLoginFromTheEpisodeList() throws Exception {
        // Work 202's second episode is paid, so next cannot play it for a logged-out user.
        VideoDetailACT act = open("202", "海底探险队", 0).get();
        assertTrue(AppHost.waitFor(() -> playing(act), 10000));
        View controls = act.mMediaController;
        controls.findViewById(R.id.btn_next).performClick();
        play(100);
        // Still the single player from episode 1; no player was made for the paid episode.
        assertEquals(1, players.size());
        assertEquals(View.VISIBLE, act.findViewById(R.id.play_btn_layout).getVisibility());
        // The screen falls back to its play button and hides the video.
        assertEquals(View.GONE, act.findViewById(R.id.video_view).getVisibility());

        // The controller's episode list: episode 3 is paid too; logged out, it asks for login.
        controls.findViewById(R.id.episode_btn).performClick();
        ListView list = controls.findViewById(R.id.lv_episode);
        // The row for position 2 is built straight from the adapter instead of waiting for the
        // list to lay it out; layout_re is the clickable part of a row.
        list.getAdapter().getView(2, null, list).findViewById(R.id.layout_re).performClick();
        ShadowActivity.IntentForResult login = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(LoginACT.class.getName(), login.intent.getComponent().getClassName());
        // The same login request code as on the detail screen's own grid.
        assertEquals(2021, login.requestCode);
        // Still no second player was built.
        assertEquals(1, players.size());
    }

    @Test
    public void backBeforeAnythingPlayedClosesWithoutARecord() throws Exception {
        PreferenceHelper.putBoolean2(RuntimeEnvironment.getApplication(), "WifiPlay", false);
        VideoDetailACT act = open("203", "功夫小子", 0).get();
        // Waits until the screen has its episodes, so back is pressed on a loaded screen.
        assertTrue(AppHost.waitFor(() -> act.mEpisodesList != null, 10000));
        back(act);
        assertTrue(act.isFinishing());
        // Closing without anything having played leaves no record for work 203.
        assertNull(record("203"));
    }

    @Test
    public void bufferingFillsTheSecondaryBarAndCompletionPlaysTheNextEpisode() throws Exception {
        VideoDetailACT act = open("203", "功夫小子", 0).get();
        assertTrue(AppHost.waitFor(() -> playing(act), 10000));
        // The listener that the VideoView set on the first player, read through the private field
        // of the platform MediaPlayer object.
        MediaPlayer.OnBufferingUpdateListener buffering =
                ReflectionHelpers.getField(made.get(0), "mOnBufferingUpdateListener");
        // Reports 40 % buffered to the screen.
        buffering.onBufferingUpdate(made.get(0), 40);
        // The controls are shown so the bar is updated and visible.
        act.mMediaController.showDefault();
        play(100);
        ProgressBar bar = act.mMediaController.findViewById(R.id.small_land_seek_progress);
        // A 40 % buffer must read back as 400 on the bar's secondary progress.
        assertEquals(400, bar.getSecondaryProgress());

        // 61 s goes past the 60 s duration, so completion fires and the next episode loads.
        play(61000);
        assertEquals(Uri.parse(videoUrl("20302")), lastPlayer().getSourceUri());
        // The play record moves on to the new episode too.
        assertEquals("20302", record("203").getContentid());
    }

    @Test
    public void playbackErrorIsToldAndStopsThePlayer() throws Exception {
        VideoDetailACT act = open("203", "功夫小子", 0).get();
        assertTrue(AppHost.waitFor(() -> playing(act), 10000));
        // An unknown-error callback with extra 0 on the current player.
        lastPlayer().invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals("播放视频发生错误", ShadowToast.getTextOfLatestToast());
        VideoView video = act.findViewById(R.id.video_view);
        assertFalse(video.isPlaying());
        // The loading view is hidden as well, so the screen is not left spinning.
        assertEquals(View.GONE, act.findViewById(R.id.loading_layout).getVisibility());
    }
}
