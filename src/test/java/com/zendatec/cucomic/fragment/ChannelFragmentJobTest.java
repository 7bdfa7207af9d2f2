/*
 * Opens MainACT on the channel tab and checks its two classify grids against the test server's
 * getClassify.json answers: the labels shown, the requests made per content type, and the extras a
 * tapped classify or the more link put on the browse screen's intent. One test stops the server to
 * reach the error layout, then retries once a new server is up. Another cuts the network before a
 * pull-down and switches tabs, expecting only a toast. The adapter's cap is checked directly on
 * ten blank entries.
 */
package com.zendatec.cucomic.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zendatec.cucomic.AppHost;
import com.zendatec.cucomic.ServerTest;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.act.ChannelClassifyACT;
import com.zendatec.cucomic.act.MainACT;
import com.zendatec.cucomic.adapter.ChannelAdapter;
import com.zendatec.cucomic.business.entity.ClassifyInfo;
import com.zendatec.cucomic.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The channel tab: two grids of classifies from getClassify.json that open the browse screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChannelFragmentJobTest extends ServerTest {

    /**
     * Builds MainACT through its full lifecycle and clicks the channel tab. The grids fill
     * asynchronously, so callers wait for their text to appear.
     */
    private MainACT channelTab() {
        MainACT main = Robolectric.buildActivity(MainACT.class).setup().get();
        main.findViewById(R.id.mrlChannel).performClick();
        return main;
    }

    @Test
    public void classifyOpensTheBrowseScreenOnIt() throws Exception {
        MainACT main = channelTab();
        assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.gv_animation_channel) != null
                && AppHost.texts(main.findViewById(R.id.gv_animation_channel)).contains("科幻"), 10000));
        View comic = main.findViewById(R.id.gv_comic_channel);
        List<String> shown = AppHost.texts(main.findViewById(R.id.sv_refresh));
        assertTrue(shown.toString(), shown.containsAll(List.of("热血", "冒险", "搞笑", "科幻")));
        // Only the total is checked: two getClassify.json requests across content types 2 and 1.
        assertEquals(2, count(server, "contentType", "2") + count(server, "contentType", "1"));

        // Child 1 of the comic grid is the second classify, 冒险, which has id 2 in the response.
        View item = ((ViewGroup) comic).getChildAt(1).findViewById(R.id.rl_channel_item);
        item.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ChannelClassifyACT.class.getName(), next.getComponent().getClassName());
        assertEquals("冒险", next.getStringExtra("name"));
        assertEquals(2, next.getIntExtra("id", 0));
        assertEquals(2, next.getIntExtra("ClassifyType", 0));
        // The whole list of four classifies travels with the intent, not only the one tapped.
        assertEquals(4, ((List<ClassifyInfo>) next.getSerializableExtra("ClassifyList")).size());

        // The animation grid's more link opens the browse screen under 全部, with type 1 where the
        // comic item gave 2.
        main.findViewById(R.id.rl_anim_more).performClick();
        next = shadowOf(main).getNextStartedActivity();
        assertEquals("全部", next.getStringExtra("name"));
        assertEquals(1, next.getIntExtra("ClassifyType", 0));
    }

    @Test
    public void failedLoadShowsTheErrorLayoutAndRetryLoads() throws Exception {
        // Stopped before the activity is built, so the first load already fails.
        server.stop();
        MainACT main = channelTab();
        assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.net_error_layout) != null
                && main.findViewById(R.id.net_error_layout).isShown(), 10000));
        assertFalse(main.findViewById(R.id.sv_refresh).isShown());

        // A new server is assigned to the inherited field, so the retry reaches a live one.
        server = AppHost.startServer();
        main.findViewById(R.id.btn_click_retry).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.texts(main.findViewById(R.id.gv_animation_channel))
                .contains("科幻"), 10000));
        assertFalse(main.findViewById(R.id.net_error_layout).isShown());
    }

    @Test
    public void aPullDownFailingAfterAnotherTabIsChosenOnlyTellsOfIt() throws Exception {
        MainACT main = channelTab();
        assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.gv_animation_channel) != null
                && AppHost.texts(main.findViewById(R.id.gv_animation_channel)).contains("科幻"), 10000));
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network from here on, so the refresh below cannot succeed.
        shadowOf(cm).setActiveNetworkInfo(null);
        View pull = main.findViewById(R.id.sv_refresh);
        // Press at y 100, drag through 150 and 200 down to 900, then release: an 800-pixel
        // downward pull in the x 100 column.
        long now = SystemClock.uptimeMillis();
        for (int[] touch : new int[][] {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_MOVE, 200},
                {MotionEvent.ACTION_MOVE, 900}, {MotionEvent.ACTION_UP, 900}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(now, now, touch[0], 100, touch[1], 0));
        }
        // Switching to the subject tab straight after means the refresh fails while the channel
        // tab is no longer shown. Only the refresh_failed toast is expected.
        main.findViewById(R.id.mrlSubject).performClick();
        // Commits the tab switch now rather than on a later looper pass.
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast(main.getString(R.string.refresh_failed)), 10000));
    }

    @Test
    public void gridShowsAtMostEightClassifies() {
        List<ClassifyInfo> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            list.add(new ClassifyInfo());
        }
        // Ten entries go in and eight are counted, so the adapter caps its count at eight.
        assertEquals(8, new ChannelAdapter(RuntimeEnvironment.getApplication(), list, 2).getCount());
    }

    /**
     * Counts recorded getClassify.json requests whose parameter key equals value. A request
     * without that parameter never matches, since value.equals(null) is false.
     */
    private static long count(StubServer server, String key, String value) {
        return server.getRequests().stream().filter(r -> r.path.endsWith("getClassify.json")
                && value.equals(r.params.get(key))).count();
    }
}
