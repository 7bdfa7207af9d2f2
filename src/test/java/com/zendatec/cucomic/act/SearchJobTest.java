/*
 * Robolectric tests for the search screen SearchACT, run against the test server. The main test
 * walks through one session. Hot words load into a grid, and an empty submit is refused with a
 * toast and no request. Typing one character fills the fuzzy-match list. Submitting shows a
 * three-tab pager, whose fragment lists are read by reflection, and stores the keyword in history,
 * which is then cleared. searches() counts the searchWorksRes.json requests the server got, and
 * the second test checks a result tab that has no data.
 */
package com.zendatec.cucomic.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendatec.cucomic.util.ImageLoaderUtil;
import com.zendatec.cucomic.AppHost;
import com.zendatec.cucomic.ServerTest;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.dao.SearchHistoryDao;
import com.zendatec.cucomic.fragment.SearchTabFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Search: hot words from the stand-in, matches while typing, a submitted keyword's
 * results split into all / comic / animation tabs, the keyword kept in history and cleared, an
 * empty keyword refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest extends ServerTest {

    @Before
    public void setUp() throws Exception {
        // the start screen sets up the image loader; these screens are started directly
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderUtil.createImageLoaderConfig(RuntimeEnvironment.getApplication()));
        }
    }

    private long searches() {
        // Matches on the path suffix, so any prefix before the file name still counts as a search.
        return server.getRequests().stream().filter(r -> r.path.endsWith("searchWorksRes.json")).count();
    }

    @Test
    public void hotWordsMatchesTabsAndHistory() throws Exception {
        Activity screen = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SearchACT.class));
        GridView hot = screen.findViewById(R.id.mygridview);
        // The server's answer holds six hot words, and the grid must show all of them.
        assertTrue(AppHost.waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 6, 5000));
        assertTrue(AppHost.texts(hot).contains("熊猫侠"));

        EditText input = screen.findViewById(R.id.metSearch);
        screen.findViewById(R.id.mbtnSearch).performClick();
        assertEquals(screen.getString(R.string.search_tips), ShadowToast.getTextOfLatestToast());
        // Zero search requests proves the empty keyword was refused before anything was sent.
        assertEquals(0, searches());

        input.setText("星");
        ListView fuzzy = screen.findViewById(R.id.mlv_search_fuzzy);
        // One character is enough to trigger matching, and the server returns two matching titles.
        assertTrue(AppHost.waitFor(() -> fuzzy.isShown() && fuzzy.getChildCount() == 2, 5000));
        assertTrue(AppHost.texts(fuzzy).containsAll(List.of("星河少年", "喵星日记")));

        // The input is given focus, as a user's tap would, before the search button is pressed.
        shadowOf(screen).setCurrentFocus(input);
        screen.findViewById(R.id.mbtnSearch).performClick();
        ViewPager pager = screen.findViewById(R.id.vp_viewpager);
        assertTrue(AppHost.waitFor(() -> screen.findViewById(R.id.refine_layout).isShown()
                && pager.getAdapter().getCount() == 3, 5000));
        // Runs the main looper for 100 ms so the tab fragments finish their posted work before
        // their lists are read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Tab 0 (all) and tab 1 (comic) each hold the two results, and tab 2 (animation) holds
        // none.
        assertEquals(2, tabSize(pager, 0));
        assertEquals(2, tabSize(pager, 1));
        assertEquals(0, tabSize(pager, 2));
        ListView results = pager.findViewById(R.id.lv_list);
        // Clicking the first result opens the comic detail screen.
        results.performItemClick(results.getChildAt(0), 0, 0);
        assertEquals(ComicDetailACT.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        SearchHistoryDao history = new SearchHistoryDao(screen);
        assertEquals("星", history.findRecent().get(0).getResKeyWord());
        // The first clear press only brings up the history list. The actual clearing happens on
        // the list's last row.
        screen.findViewById(R.id.mibtn_clear).performClick();
        ListView kept = screen.findViewById(R.id.mlv_search_history);
        assertTrue(kept.isShown());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(AppHost.texts(kept).contains("星"));
        // The last child of the history list is the row that clears it. Afterwards findRecent
        // returns null or an empty list, and the list hides.
        kept.getChildAt(kept.getChildCount() - 1).performClick();
        List<?> left = history.findRecent();
        assertTrue(left == null || left.isEmpty());
        assertFalse(kept.isShown());
    }

    /** The size of a result tab's list: the list its fragment shows. */
    private static int tabSize(ViewPager pager, int tab) throws Exception {
        // Takes the fragment that the pager's adapter returns for that tab, then reads that
        // fragment's private mLists field by reflection.
        Object page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        java.lang.reflect.Field lists = SearchTabFragment.class.getDeclaredField("mLists");
        lists.setAccessible(true);
        return ((List<?>) lists.get(page)).size();
    }

    @Test
    public void recreatedResultTabShowsAnEmptyList() {
        Activity screen = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SearchACT.class));
        // Built with the no-argument constructor, as on recreation, so the tab gets no result list
        // before it is attached.
        SearchTabFragment tab = new SearchTabFragment();
        ((android.support.v4.app.FragmentActivity) screen).getSupportFragmentManager().beginTransaction()
                .add(R.id.refine_layout, tab).commitNow();
        // With no list, the fragment must show its noRecord view instead of failing.
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.noRecord).getVisibility());
    }
}
