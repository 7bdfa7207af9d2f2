/*
 * Robolectric tests for SettingACT, each opening the screen fresh through openSetting. setUp saves
 * StoragePaths.tempPath and sets it to null so each test starts with no card, and tearDown puts
 * the saved value back; the card test points it at a temporary directory. The tests check:
 * switches kept in preferences and in FileUtils.debugMode across a simulated restart; phone
 * storage used for downloads when there is no card; free space shown per storage in the location
 * dialog; the image disk cache emptied by clearing; the update row following the server's version
 * answer; and the feedback and about rows opening their screens.
 */
package com.zendatec.cucomic.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendatec.cucomic.AppHost;
import com.zendatec.cucomic.ServerTest;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.downLoad.DownloadData;
import com.zendatec.cucomic.util.FileDownloader;
import com.zendatec.cucomic.util.FileUtils;
import com.zendatec.cucomic.util.ImageLoaderUtil;
import com.zendatec.cucomic.util.PreferenceHelper;
import com.zendatec.cucomic.util.StoragePaths;
import com.zendatec.cucomic.view.VersionUpdateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/** Settings: switches, download location, image cache, update check, feedback, about. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobTest extends ServerTest {

    /**
     * Holds the static card path from before each test, so tearDown can restore it.
     */
    private String card;

    @Before
    public void setUp() throws Exception {
        card = StoragePaths.tempPath;
        // With a null path the app finds no card.
        StoragePaths.tempPath = null;
    }

    @After
    public void tearDown() {
        StoragePaths.tempPath = card;
    }

    @Test
    public void mobileDataDownloadSwitchIsKeptForTheDownloadCodeAfterRestart() throws Exception {
        Activity setting = openSetting();
        CheckBox mobile = setting.findViewById(R.id.wifi_download_switch);
        // The mobile-data download switch starts off.
        assertFalse(mobile.isChecked());
        mobile.performClick();
        setting.findViewById(R.id.wifi_play_switch).performClick();
        // The play switch is read with a default of true, so false here proves the click saved it.
        assertTrue(PreferenceHelper.getBoolean2(setting, "UnWifiDownload", false));
        assertFalse(PreferenceHelper.getBoolean2(setting, "WifiPlay", true));
        // Turning mobile-data downloads on also sets the static FileUtils.debugMode, which the
        // download code reads.
        assertTrue(FileUtils.debugMode);

        // a new process: the static is gone, the preference stays
        FileUtils.debugMode = false;
        // Running the application's onCreate again acts as a new process: debugMode must be
        // rebuilt from the saved UnWifiDownload preference.
        CuComicApplication.instance.onCreate();
        assertTrue(FileUtils.debugMode);
        assertTrue(((CheckBox) openSetting().findViewById(R.id.wifi_download_switch)).isChecked());
        // Clicks the first screen's checkbox again; turning it off must clear debugMode.
        mobile.performClick();
        assertFalse(FileUtils.debugMode);
    }

    @Test
    public void withNoCardDownloadsGoToThePhone() throws Exception {
        File phone = new File(StoragePaths.externalPath);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The arguments are path, block count, free blocks and available blocks. 90000 of 100000
        // blocks are available on the phone.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 90000, 90000);
        Activity setting = openSetting();
        assertEquals("内置存储卡", text(setting, R.id.tv_download_position));
        // Download position 1 is the phone's storage.
        assertEquals(1, CuComicApplication.instance.getDownloadPosition());

        DownloadData download = new DownloadData();
        download.setTotalSize(1024 * 1024);
        // A 1 MB download fits in the available space, and its path is the phone's storage path.
        assertTrue(download.checkSpace());
        assertEquals(phone.getPath(), download.getDownloadPath());

        setting.findViewById(R.id.sdCard_layout).performClick();
        assertEquals("您只有内置存储，无需切换！", ShadowToast.getTextOfLatestToast());
        // With only phone storage, the app shows a toast and opens no location dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void cardIsChosenInTheLocationDialogWhichShowsFreeSpace() throws Exception {
        File cardDir = Files.createTempDirectory("card").toFile();
        // Pointing tempPath at a real directory makes the app see a card there.
        StoragePaths.tempPath = cardDir.getPath();
        ShadowStatFs.registerStats(StoragePaths.externalPath, 100000, 90000, 90000);
        ShadowStatFs.registerStats(cardDir, 100000, 50000, 50000);
        Activity setting = openSetting();
        assertEquals("内置存储卡", text(setting, R.id.tv_download_position));

        setting.findViewById(R.id.sdCard_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> shown = AppHost.texts(dialog.getWindow().getDecorView());
        // Robolectric's StatFs shadow reports blocks of 4096 bytes. So 90000 available blocks show
        // as 90000 × 4096 = 368,640,000 bytes, passed through the same formatter the screen uses.
        long blockSize = 4096;
        assertTrue(shown.toString(), shown.contains("可用空间：" + android.text.format.Formatter
                .formatFileSize(setting, 90000 * blockSize)));
        assertTrue(shown.contains("可用空间：" + android.text.format.Formatter
                .formatFileSize(setting, 50000 * blockSize)));
        dialog.findViewById(R.id.sdcard_out_layout).performClick();
        // Selects the card row and then confirms.
        dialog.findViewById(R.id.ok_btn).performClick();

        assertFalse(dialog.isShowing());
        assertEquals("外置存储卡", text(setting, R.id.tv_download_position));
        // The location is saved as Download_Position 2, meaning the card.
        assertEquals(2, (int) PreferenceHelper.getInt2(setting, "Download_Position", 0));
    }

    @Test
    public void clearCacheEmptiesTheImageCacheAndShowsTheNewSize() throws Exception {
        // Destroying and re-initialising gives a loader whose disk cache holds only what this test
        // puts in it.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        ImageLoader.getInstance().init(ImageLoaderUtil.createImageLoaderConfig(
                RuntimeEnvironment.getApplication()));
        // One entry of 3 × 1024 × 1024 bytes makes the screen report 3.0MB.
        ImageLoader.getInstance().getDiskCache().save("http://img/1.jpg",
                new ByteArrayInputStream(new byte[3 * 1024 * 1024]), null);
        Activity setting = openSetting();
        assertEquals("3.0MB", text(setting, R.id.cache_size));

        setting.findViewById(R.id.cache_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Advances the main looper three seconds so the clearing and the dialog's close, both
        // posted to it, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(dialog.isShowing());
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertEquals("0.0MB", text(setting, R.id.cache_size));
    }

    @Test
    public void updateCheckPromptsOnlyForTheServersNewerVersion() throws Exception {
        // The first check gets the server's default answer, which has no newer version: no badge,
        // and a toast on click.
        checkVersion();
        Activity setting = openSetting();
        assertEquals(View.GONE, setting.findViewById(R.id.iv_new_version).getVisibility());
        setting.findViewById(R.id.update_layout).performClick();
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // Mode 2 is the optional kind of update. The app only learns of it through the start
        // screen's check, hence checkVersion again.
        server.offerUpdate("1.1.0", 2);
        checkVersion();
        setting = openSetting();
        assertEquals(View.VISIBLE, setting.findViewById(R.id.iv_new_version).getVisibility());
        setting.findViewById(R.id.update_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof VersionUpdateDialog);
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains("发现新版本：1.1.0"));
        // optional: downloads in the background
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dialog.findViewById(R.id.btn_immediately_update).performClick();
        assertEquals("正在下载…", ShadowToast.getTextOfLatestToast());
        File apk = new File(FileDownloader.baseDir
                + FileDownloader.getInstance().getApkName("1.1.0"));
        // The APK is saved in FileDownloader's base directory under the name for version 1.1.0.
        assertTrue(AppHost.waitFor(apk::exists, 20000));
    }

    @Test
    public void feedbackAndAboutRowsOpenTheirScreens() throws Exception {
        Activity setting = openSetting();
        setting.findViewById(R.id.feed_back_layout).performClick();
        assertEquals(FeedBackACT.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        setting.findViewById(R.id.about_layout).performClick();
        assertEquals(AboutACT.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    /** The start screen's version check, which leaves the server's answer in the application. */
    private void checkVersion() throws Exception {
        // Clearing the stored answer first makes the wait below see this launch's answer, not one
        // left from before.
        CuComicApplication.instance.setVersionUpdateInfo(null);
        AppHost.launch();
        assertTrue(AppHost.waitFor(
                () -> CuComicApplication.instance.getVersionUpdateInfo() != null, 10000));
    }

    private static Activity openSetting() {
        return AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SettingACT.class));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
