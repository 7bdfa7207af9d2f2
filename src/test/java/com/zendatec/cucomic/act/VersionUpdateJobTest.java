/*
 * Robolectric tests for app updates, run against the test server. In the forced test, the start
 * screen's prompt leads to VersionUpdateACT. That screen runs under a SecurityManager that turns
 * System.exit into an exception. The test then checks the progress views, the downloaded bytes
 * against Media.apk(), and the install intent. The resume test fakes a process killed
 * mid-download: a partial .tmp file plus the IsDownload preference, followed by a rerun of the
 * application's onCreate and a connectivity broadcast. CUComicService must then finish the file
 * with a range request from byte 50000. Both tests share assertInstallAsked for the installer
 * intent.
 */
package com.zendatec.cucomic.act;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendatec.cucomic.AppHost;
import com.zendatec.cucomic.ServerTest;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.service.CUComicService;
import com.zendatec.cucomic.stubserver.Media;
import com.zendatec.cucomic.util.FileDownloader;
import com.zendatec.cucomic.util.PreferenceHelper;
import com.zendatec.cucomic.view.VersionUpdateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;

/**
 * App update: a forced update downloads the server's APK in VersionUpdateACT with
 * progress and asks to install; an unfinished optional download resumes in CUComicService when
 * the network comes back, also after the process was restarted.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateJobTest extends ServerTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void forcedUpdateDownloadsWithProgressThenAsksToInstall() throws Exception {
        // Mode 3 is the forced kind of update, so the prompt must hide its cancel button.
        server.offerUpdate("1.1.0", 3);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppHost.launch();
        assertTrue(AppHost.waitFor(
                () -> ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog, 10000));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, prompt.findViewById(R.id.btn_cancel).getVisibility());
        prompt.findViewById(R.id.btn_immediately_update).performClick();
        // The dialog starts the screen through the application context, so the intent is read from
        // the application's shadow.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(VersionUpdateACT.class.getName(), open.getComponent().getClassName());
        // The download URL passed to the screen is the server's APK path.
        assertEquals(server.getBaseUrl() + "/apk/cucomic.apk", open.getStringExtra("downloadUrl"));

        // the screen ends the process once the installer is asked for: keep the test's JVM
        NoExit noExit = new NoExit();
        // The manager is installed before the activity is built and removed in finally, so later
        // code in this JVM runs without it.
        System.setSecurityManager(noExit);
        ActivityController<VersionUpdateACT> screen =
                Robolectric.buildActivity(VersionUpdateACT.class, open);
        try {
            // the download may already end while setup() runs the main looper
            screen.setup();
            // The result of waitFor is not asserted here; exited is checked after finally, once
            // the manager is removed.
            AppHost.waitFor(() -> noExit.exited, 20000);
        } catch (SecurityException exit) {
            // System.exit refused, thrown out of the main looper
        } finally {
            System.setSecurityManager(null);
        }
        Activity update = screen.get();
        assertTrue(noExit.exited);
        assertEquals(View.GONE, update.findViewById(R.id.cancel).getVisibility());
        // Progress above zero and a whole-number percentage text show that the screen tracked the
        // download.
        assertTrue(((ProgressBar) update.findViewById(R.id.progressbar1)).getProgress() > 0);
        assertTrue(((TextView) update.findViewById(R.id.currentPos)).getText().toString()
                .matches("\\d+%"));
        File apk = new File(FileDownloader.baseDir
                + FileDownloader.getInstance().getApkName("1.1.0"));
        // The saved file must match the server's APK byte for byte.
        assertArrayEquals(Media.apk(), Files.readAllBytes(apk.toPath()));
        assertInstallAsked(shadowOf(update).getNextStartedActivity(), apk);
    }

    @Test
    public void unfinishedOptionalDownloadResumesWhenTheNetworkReturnsAfterRestart()
            throws Exception {
        server.offerUpdate("1.1.0", 2);
        Activity splash = AppHost.launch();
        // Waiting for the start screen to finish ensures the version answer is stored in the
        // application.
        assertTrue(AppHost.waitFor(splash::isFinishing, 10000));
        assertEquals(2, CuComicApplication.instance.getVersionUpdateInfo().getUpdate_mode());
        // Drains every started activity, so the next one seen later is the installer.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the home screen the start screen opened
        }
        // what a process killed mid-download leaves: the flag and a partial file
        File apk = new File(FileDownloader.baseDir
                + FileDownloader.getInstance().getApkName("1.1.0"));
        apk.getParentFile().mkdirs();
        try (FileOutputStream part = new FileOutputStream(apk.getPath() + ".tmp")) {
            // These are the first 50000 bytes of the real APK. The resumed download must ask for
            // bytes 50000 onward, and the joined file must equal the whole APK.
            part.write(Arrays.copyOf(Media.apk(), 50000));
        }
        PreferenceHelper.putBoolean2(app, "IsDownload", true);
        CuComicApplication.instance.onCreate();
        // Drops services that onCreate started, so the next service found comes from the
        // broadcast.
        shadowOf(app).clearStartedServices();

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idles the main looper so the connectivity receiver runs.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(CUComicService.class.getName(), start.getComponent().getClassName());
        assertEquals("1.1.0", start.getStringExtra("versionCode"));
        // The default passed here is true, so false proves the service was told the update is
        // optional.
        assertFalse(start.getBooleanExtra("ForcedUpdate", true));

        // Creates the service and delivers the intent with flags 0 and start id 1.
        Robolectric.buildService(CUComicService.class, start).create().startCommand(0, 1);
        assertTrue(AppHost.waitFor(apk::exists, 20000));
        // The install request may come after the file appears, so it gets its own wait.
        assertTrue(AppHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000));
        assertArrayEquals(Media.apk(), Files.readAllBytes(apk.toPath()));
        assertTrue(server.getRequests().stream().anyMatch(r -> r.path.equals("/apk/cucomic.apk")
                && "bytes=50000-".equals(r.params.get("range"))));
        assertInstallAsked(shadowOf(app).getNextStartedActivity(), apk);
        // The default passed here is true, so false proves the IsDownload flag was cleared after
        // finishing.
        assertFalse(PreferenceHelper.getBoolean2(app, "IsDownload", true));
    }

    private static void assertInstallAsked(Intent install, File apk) {
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("file://" + apk.getPath(), install.getDataString());
    }

    /** Turns System.exit into an exception, and lets everything else through. */
    private static class NoExit extends SecurityManager {
        volatile boolean exited;

        /**
         * Both checkPermission overloads allow everything, so only exiting is refused.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            // The flag is set before throwing, so the test still sees the exit if the exception is
            // caught elsewhere.
            exited = true;
            throw new SecurityException("exit " + status);
        }
    }
}
