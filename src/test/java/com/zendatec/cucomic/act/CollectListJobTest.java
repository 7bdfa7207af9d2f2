/*
 * Tests the favourites screen against three favourites that setUp posts to the StubServer for one
 * phone through its batchAddUserStore endpoint. Each test stores a user with that phone in
 * UserDao, seeds the application's stringList with the same product ids, starts CollectListACT and
 * waits for three rows. Rows are selected through the edit button, the select-all toggle and row
 * clicks. Deletion is confirmed in the dialog, then read back from the delUserStore requests the
 * server logged and from stringList. The last test starts the screen with no stored user and
 * checks the request it sends.
 */
package com.zendatec.cucomic.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendatec.cucomic.util.ImageLoaderUtil;
import com.zendatec.cucomic.AppHost;
import com.zendatec.cucomic.ServerTest;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.business.entity.CollectSearchInfo;
import com.zendatec.cucomic.dao.UserDao;
import com.zendatec.cucomic.entity.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Favourites: the logged-in user's favourites on the stand-in are listed, a row opens
 * its work, and the rows selected in edit mode (and only those) are deleted on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectListJobTest extends ServerTest {

    /**
     * The phone the favourites are stored under on the server, also saved as the local user.
     */
    private static final String PHONE = "13800001111";

    @Before
    public void setUp() throws Exception {
        // the start screen sets up the image loader; these screens are started directly
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderUtil.createImageLoaderConfig(RuntimeEnvironment.getApplication()));
        }
        // The record list is URL-encoded JSON; W101 and W103 have product type 2 and W201 type 1,
        // and the row-open check expects W201 to open VideoDetailACT.
        post("/V2/userServices/batchAddUserStore.json", "phone=" + PHONE + "&recordlist=" + URLEncoder.encode(
                "[{\"productId\":\"W101\",\"worksId\":101,\"productType\":2,\"name\":\"星河少年\",\"collectTime\":\"2015-06-01\"},"
                + "{\"productId\":\"W201\",\"worksId\":201,\"productType\":1,\"name\":\"熊猫侠\",\"collectTime\":\"2015-06-02\"},"
                + "{\"productId\":\"W103\",\"worksId\":103,\"productType\":2,\"name\":\"喵星日记\",\"collectTime\":\"2015-06-03\"}]",
                "UTF-8"));
    }

    private void post(String path, String body) throws Exception {
        // A plain HTTP POST straight to the server, with no app code involved.
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode completes the exchange, and any answer other than 200 fails the setup.
        assertEquals(200, c.getResponseCode());
    }

    /** The stored user's three favourites on the stand-in, listed on the screen. */
    private static Activity openWithThreeFavourites() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        user.setPhone(PHONE);
        new UserDao(app).saveUser(user);
        // stringList is static application state, so it is emptied before the three ids go in and
        // nothing carries over between tests.
        CuComicApplication.stringList.clear();
        CuComicApplication.stringList.addAll(List.of("W101", "W201", "W103"));

        Activity screen = AppHost.start(new Intent(app, CollectListACT.class));
        ListView list = screen.findViewById(R.id.collect_list);
        // Rows arrive from the server in the background; three child views mean the list has drawn
        // all of them.
        assertTrue(AppHost.waitFor(() -> list.getChildCount() == 3, 5000));
        return screen;
    }

    /**
     * Reads the row's productId from the adapter, so the assertions do not depend on the order the
     * server returns.
     */
    private static String id(ListView list, int position) {
        return ((CollectSearchInfo) list.getAdapter().getItem(position)).getProductId();
    }

    @Test
    public void favouritesListedOpenedAndSelectedOnesDeleted() throws Exception {
        Activity screen = openWithThreeFavourites();
        ListView list = screen.findViewById(R.id.collect_list);
        assertTrue(AppHost.texts(list).containsAll(List.of("星河少年", "熊猫侠", "喵星日记")));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        // Row order is not fixed, so the expected screen is chosen from the first row's id: W201
        // opens VideoDetailACT, and any other id opens ComicDetailACT.
        assertEquals(id(list, 0).equals("W201") ? VideoDetailACT.class.getName() : ComicDetailACT.class.getName(),
                open.getComponent().getClassName());
        // worksid is the product id without its first letter; W101 gives 101.
        assertEquals(id(list, 0).substring(1), open.getStringExtra("worksid"));

        screen.findViewById(R.id.mbtnEdit).performClick();
        Button all = screen.findViewById(R.id.check_all);
        // Select-all and then back again: the button text flips both ways and leaves nothing
        // selected.
        all.performClick();
        assertEquals("取消全选", all.getText().toString());
        all.performClick();
        assertEquals("全选", all.getText().toString());
        String kept = id(list, 1);
        String gone = id(list, 0);
        // Row 0 is clicked once and row 1 twice, so row 1 ends deselected and only row 0 should be
        // deleted.
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(1), 1, 1);
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Two rows remain after deleting one of three.
        List<String> deleted = deleteChosen(screen, list, 2);
        assertEquals(List.of(gone), deleted);
        assertFalse(CuComicApplication.stringList.contains(gone));
        assertTrue(CuComicApplication.stringList.contains(kept));
    }

    /** Deletes the chosen rows, confirmed, until the list holds the given count; returns the
     *  productIds of each delete request the server received. */
    private List<String> deleteChosen(Activity screen, ListView list, int left) throws InterruptedException {
        // The delete needs the OK in the confirm dialog, and the latest dialog shown is taken to
        // be it.
        screen.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == left, 5000));
        // Every delete request in the log is returned, so the list's size also shows how many
        // requests were made.
        return server.getRequests().stream()
                .filter(r -> r.path.endsWith("delUserStore.json")).map(r -> r.params.get("productIds"))
                .collect(Collectors.toList());
    }

    @Test
    public void aRowDeselectedAfterSelectAllStaysAFavourite() throws Exception {
        Activity screen = openWithThreeFavourites();
        ListView list = screen.findViewById(R.id.collect_list);
        String kept = id(list, 0);
        Set<String> gone = Set.of(id(list, 1), id(list, 2));
        screen.findViewById(R.id.mbtnEdit).performClick();
        screen.findViewById(R.id.check_all).performClick();
        // The checkmarks from select-all can appear only after a redraw, so the first row's box is
        // polled.
        assertTrue(AppHost.waitFor(() -> ((CheckBox) list.getChildAt(0).findViewById(R.id.checkBox)).isChecked(), 5000));
        // Deselects row 0 after select-all; the other two must still be deleted.
        list.performItemClick(list.getChildAt(0), 0, 0);
        List<String> deleted = deleteChosen(screen, list, 1);
        assertEquals(1, deleted.size());
        // One request carries both remaining ids, comma-separated, in either order.
        assertEquals(gone, Set.of(deleted.get(0).split(",")));
        // Only the deselected id remains in stringList.
        assertEquals(List.of(kept), CuComicApplication.stringList);
    }

    @Test
    public void noStoredUserLoadsAnEmptyPhoneInsteadOfFailing() throws Exception {
        Activity screen = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), CollectListACT.class));
        // With no stored user the screen still asks the server, sends an empty phone parameter,
        // and stays open.
        assertTrue(AppHost.waitFor(() -> server.getRequests().stream()
                .anyMatch(r -> r.path.endsWith("searchUserStore.json") && "".equals(r.params.get("phone"))), 5000));
        assertFalse(screen.isFinishing());
    }
}
