/*
 * Opens the subject tab of MainACT, waits for the subject list from getlistIds.json, and follows a
 * subject's image to SubjectContentListACT, checking the extras it carries. It then starts that
 * screen to see the lead text and works from the server, and taps the first work through to
 * ComicDetailACT. A second test starts the subject screen directly on listId 99 and expects its
 * error layout in place of the content.
 */
package com.zendatec.cucomic.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendatec.cucomic.AppHost;
import com.zendatec.cucomic.ServerTest;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.act.ComicDetailACT;
import com.zendatec.cucomic.act.MainACT;
import com.zendatec.cucomic.act.SubjectContentListACT;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The subject tab: lists from getlistIds.json, each opening its lead text and works. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SubjectFragmentJobTest extends ServerTest {

    @Test
    public void subjectOpensItsLeadTextAndWorks() throws Exception {
        MainACT main = Robolectric.buildActivity(MainACT.class).setup().get();
        main.findViewById(R.id.mrlSubject).performClick();
        assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.subject_list) != null
                && AppHost.texts(main.findViewById(R.id.subject_list)).contains("轻松一刻"), 10000));
        // The first getlistIds.json request must carry listType as the string "4".
        assertEquals("4", server.getRequests().stream()
                .filter(r -> r.path.endsWith("getlistIds.json")).findFirst().get().params.get("listType"));

        // The pull-to-refresh wrapper holds the real ListView. Its header views come first, so the
        // first subject row sits at index getHeaderViewsCount().
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.subject_list)).getRefreshableView();
        View row = list.getChildAt(list.getHeaderViewsCount());
        // The click that opens the subject is on the row's image.
        row.findViewById(R.id.subject_img).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("热血漫画合集", next.getStringExtra("subjectTitle"));
        assertEquals("1", next.getStringExtra("listId"));
        assertEquals(2, next.getIntExtra("resType", 0));

        Activity subject = AppHost.start(next);
        assertTrue(AppHost.waitFor(() -> AppHost.texts(subject.findViewById(R.id.subject_content_list))
                .contains("机甲风暴"), 10000));
        List<String> shown = AppHost.texts(subject.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("热血漫画合集"));
        assertTrue(shown.toString(), shown.contains("星河少年"));
        // The lead text only has to appear within some longer shown string.
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.contains("燃起来！精选热血漫画。")));

        ViewGroup grid = subject.findViewById(R.id.subject_content_list);
        // The mflLayout in the first grid cell opens that work's detail. Work 101 comes first in
        // this subject.
        grid.getChildAt(0).findViewById(R.id.mflLayout).performClick();
        Intent detail = shadowOf(subject).getNextStartedActivity();
        assertEquals(ComicDetailACT.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("worksid"));
    }

    @Test
    public void unknownSubjectShowsTheErrorLayout() throws Exception {
        // Built directly with the three extras the tab sends, using listId 99, for which the error
        // layout is expected.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubjectContentListACT.class)
                .putExtra("subjectTitle", "x").putExtra("listId", "99").putExtra("resType", 2);
        Activity subject = AppHost.start(intent);
        assertTrue(AppHost.waitFor(() -> subject.findViewById(R.id.net_error_layout).isShown(), 10000));
        assertFalse(subject.findViewById(R.id.content_layout).isShown());
    }
}
