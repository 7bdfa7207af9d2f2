/*
 * Drives the About and register screens directly through AppHost.start, with no server, and checks
 * what they show, the toasts they raise and the screens they open. The About test relies on a real
 * wall-clock wait between taps, so it takes over five seconds to run.
 */
package com.zendatec.cucomic.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zendatec.cucomic.AppHost;
import com.zendatec.cucomic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** About (version; five taps within five seconds show the channel) and the service terms. */
@RunWith(RobolectricTestRunner.class)
public class AboutTermsJobTest {

    @Test
    public void aboutShowsTheVersionAndFiveTapsShowTheChannel() throws Exception {
        Activity about = AppHost.start(
                new Intent(RuntimeEnvironment.getApplication(), AboutACT.class));
        // The About test expects this same version text again inside the channel toast at the end.
        assertEquals("版本号：1.0.0",
                ((TextView) about.findViewById(R.id.version_code)).getText().toString());
        View version = about.findViewById(R.id.rl_version_code);

        tap(version, 2);
        // five seconds after the first tap the count starts again
        Thread.sleep(5300);
        // If the first two taps still counted, the third of these four would make five and a toast
        // would already be showing, so the null check below proves the count restarted.
        tap(version, 4);
        assertNull(ShadowToast.getTextOfLatestToast());
        // The fifth tap in the new window completes the run, and the toast holds the channel line
        // followed by the version line.
        tap(version, 1);
        assertEquals("渠道：local\n版本号：1.0.0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerOpensTheServiceTerms() throws Exception {
        Activity register = AppHost.start(
                new Intent(RuntimeEnvironment.getApplication(), RegisterACT.class));
        register.findViewById(R.id.tv_agreement).performClick();
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(ServiceTermsACT.class.getName(), next.getComponent().getClassName());
        Activity terms = AppHost.start(next);
        assertTrue(AppHost.texts(terms.getWindow().getDecorView()).contains("服务条款"));
        // The top back button must finish the terms screen; isFinishing turns true as soon as
        // finish has been called.
        terms.findViewById(R.id.top_backBtn).performClick();
        assertTrue(terms.isFinishing());
    }

    /**
     * Clicks the view the given number of times in a row on the test thread, with no delay between
     * clicks.
     */
    private static void tap(View view, int times) {
        for (int i = 0; i < times; i++) {
            view.performClick();
        }
    }
}
