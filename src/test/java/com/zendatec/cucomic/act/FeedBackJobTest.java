/*
 * Drives the feedback screen end to end through send, which starts FeedBackACT, fills the text and
 * contact fields and taps submit, then checks the latest toast, whether the screen finishes, and
 * what the server inherited from ServerTest recorded. A network failure is made by clearing the
 * active network in Robolectric's ConnectivityManager shadow, and a server failure by stopping the
 * server.
 */
package com.zendatec.cucomic.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.zendatec.cucomic.AppHost;
import com.zendatec.cucomic.ServerTest;
import com.zendatec.cucomic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Feedback: the text and contact reach feedback.json; empty or failed sends are told. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackJobTest extends ServerTest {

    @Test
    public void feedbackIsSentToTheServerAndTheScreenCloses() throws Exception {
        Activity feedback = send("画面很好看", "13812345678");
        // The send completes asynchronously, so the test waits up to 10000 ms for the activity to
        // finish instead of asserting right after the click.
        assertTrue(AppHost.waitFor(feedback::isFinishing, 10000));
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // The first recorded feedback holds the form fields under the keys content and
        // contract_code.
        Map<String, String> got = server.getFeedback().get(0);
        assertEquals("画面很好看", got.get("content"));
        assertEquals("13812345678", got.get("contract_code"));
    }

    @Test
    public void emptyTextOrContactIsRefusedWithoutSending() throws Exception {
        // Whitespace-only text is refused like empty text, so the screen checks the trimmed
        // content.
        send(" ", "13812345678");
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        send("很好", "");
        assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
        // Checked after both refused attempts, so neither of them may have posted anything.
        assertTrue(server.getFeedback().isEmpty());
    }

    @Test
    public void failedSendKeepsTheFormOpen() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connected state can be restored once the offline case is done.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the refusal toast is asserted with no wait, so this path reports
        // failure before any request is made.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity offline = send("很好", "13812345678");
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(online);
        // The network is back but the server is gone, so the request itself fails and its toast
        // only arrives later, hence the wait.
        server.stop();
        Activity down = send("很好", "13812345678");
        assertTrue(AppHost.waitFor(() -> "反馈提交失败，请稍后再试"
                .equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Neither failure may close the form.
        assertFalse(offline.isFinishing() || down.isFinishing());
    }

    /**
     * Each call starts a fresh activity and returns it without waiting for the submit to finish.
     */
    private static Activity send(String text, String contact) {
        Activity feedback = AppHost.start(
                new Intent(RuntimeEnvironment.getApplication(), FeedBackACT.class));
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText(text);
        ((EditText) feedback.findViewById(R.id.et_feedback_contactway)).setText(contact);
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        return feedback;
    }
}
