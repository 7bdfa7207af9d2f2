/*
 * Tests the channel browse screen by starting ChannelClassifyACT with a fixed list of four
 * classifies, then reaching into its pager, fragments and radio group directly. The main looper is
 * advanced in 20 ms steps while the pager's computeScroll is driven by hand in place of device
 * frames. After that, loaded waits until the expected number of search requests has reached the
 * StubServer and the current page shows text with no refresh or dialog in progress. Request
 * parameters are read back from the server's log, and the filter popup is operated through item
 * clicks on its grids.
 */
package com.zendatec.cucomic.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zendatec.cucomic.AppHost;
import com.zendatec.cucomic.ServerTest;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.business.entity.ClassifyInfo;
import com.zendatec.cucomic.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Channel browse: a column per classify plus 全部, each page listing works from
 * searchWorksResByother.json 12 at a time, narrowed by the filter popup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChannelClassifyJobTest extends ServerTest {

    /** Opens the comic browse screen as ChannelFragment does, on the named column. */
    private ChannelClassifyACT open(String name) {
        ChannelClassifyACT act = start(name);
        // The first 100 ms of looper time lets the screen post its opening work before the scroll
        // is driven.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        settle(act);
        return act;
    }

    /** Runs the pager's page scroll to its end, as frames on a device would. */
    private static void settle(ChannelClassifyACT act) {
        // Fifty steps of 20 ms give the pager one second of simulated time to finish scrolling to
        // the chosen column.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            act.mViewPager.computeScroll();
        }
    }

    private ChannelClassifyACT start(String name) {
        // Classify ids 1 to 4 follow name order; with 全部 placed in front, 冒险 lands at pager index
        // 2, which the classify test asserts.
        ArrayList<ClassifyInfo> list = new ArrayList<>();
        String[] names = {"热血", "冒险", "搞笑", "科幻"};
        for (int i = 0; i < names.length; i++) {
            ClassifyInfo info = new ClassifyInfo();
            info.setId(i + 1);
            info.setName(names[i]);
            list.add(info);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelClassifyACT.class);
        intent.putExtra("ClassifyList", list);
        // The id -1 and ClassifyType 2 are passed as they stand; the first search is expected to
        // carry workstype 2.
        intent.putExtra("id", -1);
        intent.putExtra("name", name);
        intent.putExtra("ClassifyType", 2);
        return (ChannelClassifyACT) AppHost.start(intent);
    }

    private static View page(ChannelClassifyACT act) {
        // Null until the current fragment has created its view, which loaded checks before using
        // it.
        return act.fragments.get(act.mViewPager.getCurrentItem()).getView();
    }

    private static PullToRefreshGridView grid(ChannelClassifyACT act) {
        return (PullToRefreshGridView) page(act).findViewById(R.id.gv_channel_classify);
    }

    private static int shown(ChannelClassifyACT act) {
        GridView grid = grid(act).getRefreshableView();
        // A grid with no adapter yet counts as zero items.
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
    }

    /**
     * Collects the parameters of every search request in the order the server received them, so
     * index 0 is the first search.
     */
    private List<Map<String, String>> searches() {
        List<Map<String, String>> out = new ArrayList<>();
        for (StubServer.Request r : server.getRequests()) {
            if (r.path.endsWith("searchWorksResByother.json")) {
                out.add(r.params);
            }
        }
        return out;
    }

    /**
     * The count must match exactly, so a wait for 2 searches also fails if a third arrives before
     * it ends.
     */
    private boolean loaded(ChannelClassifyACT act, int searches) throws InterruptedException {
        return AppHost.waitFor(() -> searches().size() == searches
                && !act.fragments.isEmpty() && page(act) != null
                && !grid(act).isRefreshing() && AppHost.texts(page(act)).size() > 0
                // a full load shows the loading dialog until its answer is shown
                && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing), 10000);
    }

    /** Picks one value per row of the filter popup (-1 = leave 全部) and presses OK. */
    private void filter(ChannelClassifyACT act, int area, int date) throws InterruptedException {
        // Opening the filter creates the popup, and the latest popup window recorded by the
        // application shadow is taken to be it.
        act.findViewById(R.id.btn_filtrate).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        click(content, R.id.gv_valid_area, area);
        click(content, R.id.gv_play_date, date);
        content.findViewById(R.id.btn_ok).performClick();
        assertFalse(popup.isShowing());
    }

    /**
     * Only a position of 0 or more is clicked; the position also serves as the row id.
     */
    private static void click(View content, int grid, int position) {
        if (position >= 0) {
            AdapterView<?> view = content.findViewById(grid);
            view.performItemClick(null, position, position);
        }
    }

    @Test
    public void allColumnListsWorksAndOpensDetailAndSearch() throws Exception {
        ChannelClassifyACT act = open("全部");
        // One search: the 全部 column loads on its own.
        assertTrue(loaded(act, 1));
        List<String> tabs = AppHost.texts(act.mRadioGroupContent);
        // 全部 comes first, then the classifies in the order the intent gave them.
        assertEquals(List.of("全部", "热血", "冒险", "搞笑", "科幻"), tabs);
        Map<String, String> sent = searches().get(0);
        assertEquals("2", sent.get("workstype"));
        assertEquals("12", sent.get("showNum"));
        assertEquals("0", sent.get("pageNo"));
        // The 全部 column sends an empty work_Type.
        assertEquals("", sent.get("work_Type"));
        // The first page holds 12 items, matching showNum.
        assertEquals(12, shown(act));
        assertTrue(AppHost.texts(page(act)).contains("星河少年"));

        GridView grid = grid(act).getRefreshableView();
        // The click goes to the cover layout inside the first cell, not to the grid item itself.
        grid.getChildAt(0).findViewById(R.id.mflLayout).performClick();
        Intent detail = shadowOf(act).getNextStartedActivity();
        assertEquals(ComicDetailACT.class.getName(), detail.getComponent().getClassName());
        // worksid is passed as a string.
        assertEquals("101", detail.getStringExtra("worksid"));
        assertEquals("星河少年", detail.getStringExtra("resTitle"));

        act.findViewById(R.id.btn_search).performClick();
        assertEquals(SearchACT.class.getName(),
                shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void classifyColumnAsksForItsOwnType() throws Exception {
        ChannelClassifyACT act = open("冒险");
        assertTrue(loaded(act, 2)); // 全部 shows first, then the pager moves to the classify
        assertEquals(2, act.mViewPager.getCurrentItem());
        assertEquals("冒险", searches().get(1).get("work_Type"));
        // The whole grid's texts for this classify are exactly these two, in this order.
        assertEquals(List.of("已完结", "龙之谷传说"), AppHost.texts(grid(act)));
        assertTrue(act.mRadioGroupContent.getChildAt(2).isSelected());
    }

    @Test
    public void pullUpLoadsTheNextPageUntilTheTotal() throws Exception {
        ChannelClassifyACT act = open("全部");
        assertTrue(loaded(act, 1));
        assertEquals(PullToRefreshBase.Mode.BOTH, grid(act).getMode());

        // The refresh listener is a private field of the pull-to-refresh view, so it is read by
        // reflection and called as a pull-up would call it.
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<GridView>) listener.get(grid(act)))
                .onPullUpToRefresh(grid(act));
        // Thirteen items means the second page added one to the first 12; the mode then drops to
        // pull-from-start only, since no more remain.
        assertTrue(AppHost.waitFor(() -> shown(act) == 13, 10000));
        assertEquals("1", searches().get(1).get("pageNo"));
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, grid(act).getMode());
    }

    @Test
    public void filterNarrowsTheListAndTheAllColumnClearsIt() throws Exception {
        ChannelClassifyACT act = open("科幻");
        assertTrue(loaded(act, 2));
        // The filter options arrive separately, so the test waits for them before opening the
        // popup.
        assertTrue(AppHost.waitFor(() -> act.mFilterInfoList != null, 10000));

        filter(act, 2, -1); // 日本
        assertTrue(loaded(act, 3));
        // Applying a filter moves the pager back to 全部 at index 0, and that search drops the
        // classify.
        assertEquals(0, act.mViewPager.getCurrentItem());
        assertEquals("日本", searches().get(2).get("valid_Area"));
        assertEquals("", searches().get(2).get("work_Type"));
        // One work matches the area, and the summary line above the grid shows the chosen value.
        assertEquals(1, shown(act));
        TextView summary = page(act).findViewById(R.id.tv_filtrate_dec);
        assertTrue(summary.isShown());
        assertEquals("日本", summary.getText().toString());

        // Tapping 全部 again sends a search with the area cleared and hides the summary.
        act.mRadioGroupContent.getChildAt(0).performClick();
        assertTrue(loaded(act, 4));
        assertEquals("", searches().get(3).get("valid_Area"));
        assertEquals(12, shown(act));
        assertFalse(summary.isShown());
    }

    @Test
    public void filterWithNoMatchShowsTheNoContentText() throws Exception {
        ChannelClassifyACT act = open("全部");
        assertTrue(loaded(act, 1));
        assertTrue(AppHost.waitFor(() -> act.mFilterInfoList != null, 10000));

        filter(act, 2, 3); // 日本, 2013
        // Instead of loaded, the wait is for the second search and for the no-data layout to show.
        assertTrue(AppHost.waitFor(() -> searches().size() == 2
                && page(act).findViewById(R.id.no_data_tips_layout).isShown(), 10000));
        assertEquals("2013", searches().get(1).get("play_Date"));
        assertEquals("没有符合条件的内容",
                ((TextView) page(act).findViewById(R.id.noRecordTips)).getText().toString());
        // With no results the grid itself is hidden, not just left empty.
        assertFalse(grid(act).isShown());
    }

    @Test
    public void columnTappedBeforeTheOpeningScrollStaysSelected() throws Exception {
        // Uses start, not open: the column is tapped before any looper time passes, so the opening
        // scroll has not yet run.
        ChannelClassifyACT act = start("全部");
        act.mRadioGroupContent.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        settle(act);
        // Two searches: the opening 全部 load, then the tapped column.
        assertTrue(loaded(act, 2));
        // The tapped column, 热血 at index 1, wins over the opening scroll.
        assertEquals(1, act.mViewPager.getCurrentItem());
        assertEquals("热血", searches().get(1).get("work_Type"));
    }
}
