/*
 * Exercises MainACT as the start screen opens it: home launches the app, takes the intent the
 * start screen fires, starts it and waits until server content shows. The tests then drive the
 * recommend modules, pull-to-refresh, the error view, the tab bar and the exit dialog, checking
 * started intents and the requests the server logged. find and click walk the view tree the way a
 * finger would, and shownPoster settles the poster pager before picking the page in view. The
 * server field from ServerTest is shared; one test stops it and assigns a new one.
 */
package com.zendatec.cucomic.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendatec.cucomic.AppHost;
import com.zendatec.cucomic.ServerTest;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.fragment.ChannelFragment;
import com.zendatec.cucomic.fragment.MyFragment;
import com.zendatec.cucomic.fragment.RecommendFragment;
import com.zendatec.cucomic.fragment.SubjectFragment;
import com.zendatec.cucomic.service.RemoveSessionService;
import com.zendatec.cucomic.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The home screen (MainACT) reached from the start screen against the stand-in server: the
 * recommend tab, the tab bar and the exit dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeJobTest extends ServerTest {

	@Test
	public void recommendTabShowsTheModulesAndOpensWhatIsTapped() throws Exception {
		Activity home = home();
		// texts also asserts that each module container is shown, so a hidden module fails here
		// even if its titles exist.
		assertTrue(texts(home, R.id.gv_subject_latest_update_after).contains("热血漫画合集"));
		assertTrue(texts(home, R.id.ll_latest_update).contains("喵星日记"));
		assertTrue(texts(home, R.id.gv_rec_comic).contains("机甲风暴"));
		assertTrue(texts(home, R.id.gv_rec_animation).contains("未来之城"));
		assertTrue(texts(home, R.id.ll_hot_ranklist).contains("龙之谷传说"));

		// Posters turn by themselves; a poster opens its work.
		ViewPager posters = (ViewPager) ((ViewGroup) home.findViewById(R.id.autoPosterView)).getChildAt(0);
		assertEquals(1, posters.getCurrentItem());
		// Advancing the main looper by 4 seconds lets the automatic turn run, moving the pager
		// from item 1 to item 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(2, posters.getCurrentItem());
		// The tapped poster opens work 201 on the video detail screen.
		shownPoster(posters).performClick();
		assertOpens(home, VideoDetailACT.class, "201");

		click(find(home.getWindow().getDecorView(), "机甲风暴"));
		assertOpens(home, ComicDetailACT.class, "104");
		// find returns the first shown match in depth-first order, so the search is limited to the
		// animation grid to make the first match the one in that grid.
		click(find(home.findViewById(R.id.gv_rec_animation), "未来之城"));
		assertOpens(home, VideoDetailACT.class, "204");

		click(find(home.getWindow().getDecorView(), "热血漫画合集"));
		// Robolectric only records started activities, so the subject list intent (listId 1) is
		// started by hand to check that its works load.
		Intent subject = AppHost.next(home, 1000);
		assertEquals("1", subject.getStringExtra("listId"));
		Activity list = AppHost.start(subject);
		assertTrue(AppHost.waitFor(() -> AppHost.texts(list.getWindow().getDecorView()).contains("星河少年"), 10000));

		// The search and play record buttons each start their screen; the next recorded intent is
		// checked after each tap.
		home.findViewById(R.id.search_icon).performClick();
		assertEquals(SearchACT.class.getName(), AppHost.next(home, 1000).getComponent().getClassName());
		home.findViewById(R.id.mbtnRecord).performClick();
		assertEquals(PlayRecordListACT.class.getName(), AppHost.next(home, 1000).getComponent().getClassName());
	}

	@Test
	public void pullDownLoadsTheHomePageAgain() throws Exception {
		Activity home = home();
		// Taken before the pull so loads from startup are not counted.
		int before = homePageRequests();
		PullToRefreshScrollView refresh = (PullToRefreshScrollView) home.findViewById(R.id.sv_refresh);
		pullDown(refresh);
		// Exactly one more home page request must arrive and the refresh indicator must have
		// stopped.
		assertTrue(AppHost.waitFor(() -> homePageRequests() == before + 1 && !refresh.isRefreshing(), 10000));
		assertTrue(refresh.isShown());
	}

	@Test
	public void withTheServerDownTheErrorViewShowsAndRetryLoads() throws Exception {
		// Stopped before launch so the home screen's first load fails.
		server.stop();
		Activity home = AppHost.start(AppHost.next(AppHost.launch(), 20000));
		View error = home.findViewById(R.id.net_error_layout);
		assertTrue(AppHost.waitFor(error::isShown, 5000));
		assertFalse(home.findViewById(R.id.sv_refresh).isShown());

		// Assigned to the field so the rest of the test and the inherited code use the running
		// server.
		server = AppHost.startServer();
		home.findViewById(R.id.btn_click_retry).performClick();
		assertTrue(AppHost.waitFor(() -> AppHost.texts(home.getWindow().getDecorView()).contains("星河少年"), 10000));
		assertFalse(error.isShown());
	}

	@Test
	public void tabBarSwitchesTheCentreFragmentAndRetappingRefreshes() throws Exception {
		FragmentActivity home = (FragmentActivity) home();
		// The recommend tab points ImageLoader's disk cache at rec_img; switching tabs moves it to
		// image and back.
		assertTrue(cacheDir().endsWith("rec_img"));

		home.findViewById(R.id.mrlChannel).performClick();
		assertTrue(centre(home) instanceof ChannelFragment);
		assertTrue(home.findViewById(R.id.mrlChannel).isSelected());
		assertFalse(home.findViewById(R.id.mrlReommend).isSelected());
		assertTrue(cacheDir().endsWith("image"));

		home.findViewById(R.id.mrlSubject).performClick();
		assertTrue(centre(home) instanceof SubjectFragment);
		assertTrue(AppHost.waitFor(() -> AppHost.texts(home.getWindow().getDecorView()).contains("合家欢动画"), 10000));
		home.findViewById(R.id.mrlMy).performClick();
		assertTrue(centre(home) instanceof MyFragment);

		home.findViewById(R.id.mrlReommend).performClick();
		assertTrue(centre(home) instanceof RecommendFragment);
		assertTrue(cacheDir().endsWith("rec_img"));
		// Tapping the current tab refreshes it: the latest-update box goes back to comics.
		CompoundButton anim = (CompoundButton) home.findViewById(R.id.btn_lastest_anim);
		anim.performClick();
		assertTrue(anim.isChecked());
		home.findViewById(R.id.mrlReommend).performClick();
		assertTrue(((CompoundButton) home.findViewById(R.id.btn_lastest_comic)).isChecked());
	}

	@Test
	public void backAsksBeforeExitAndConfirmingEndsTheSession() throws Exception {
		Activity home = home();
		back(home);
		// Back shows a dialog rather than finishing; cancel closes it and leaves the screen open.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(home.isFinishing());
		dialog.findViewById(R.id.btn_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(home.isFinishing());

		back(home);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(home.isFinishing());
		// Robolectric records a started service without running it, so the test builds
		// RemoveSessionService and handles the intent itself, synchronously.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(RemoveSessionService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildIntentService(RemoveSessionService.class, service).handleIntent();
		// The last request must be the logout call carrying the application's extra info as
		// linkId.
		StubServer.Request last = server.getRequests().get(server.getRequests().size() - 1);
		assertTrue(last.path.endsWith("/logoutUserData.json"));
		assertEquals(CuComicApplication.instance.getExtraInfo(), last.params.get("linkId"));
	}

	/** The home screen as the start screen opens it, once the server's modules show. */
	private static Activity home() throws Exception {
		// The start screen gets up to 20000 ms to fire its intent, then the home screen up to
		// 10000 ms to show server content.
		Activity home = AppHost.start(AppHost.next(AppHost.launch(), 20000));
		assertTrue(home instanceof MainACT);
		assertTrue(AppHost.waitFor(() -> AppHost.texts(home.getWindow().getDecorView()).contains("星河少年"), 10000));
		return home;
	}

	/**
	 * Asserts the view is shown before collecting its texts, so a hidden module fails at once.
	 */
	private static java.util.List<String> texts(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertTrue(view.isShown());
		return AppHost.texts(view);
	}

	/**
	 * Counts every logged request whose path ends with the home page endpoint.
	 */
	private int homePageRequests() {
		int n = 0;
		for (StubServer.Request r : server.getRequests()) {
			if (r.path.endsWith("/getHomePage.json")) {
				n++;
			}
		}
		return n;
	}

	/**
	 * The directory ImageLoader's disk cache currently writes to.
	 */
	private static String cacheDir() {
		return ImageLoader.getInstance().getDiskCache().getDirectory().getPath();
	}

	private static Fragment centre(FragmentActivity home) {
		// Idling the main looper first lets pending fragment transactions commit, so the fragment
		// in R.id.center is the one the last tap chose.
		shadowOf(Looper.getMainLooper()).idle();
		return home.getSupportFragmentManager().findFragmentById(R.id.center);
	}

	/** A finger pulling the view down from its top and letting go. */
	private static void pullDown(View view) {
		// Every event shares the timestamp t; the finger goes down at y 20, moves in 20-pixel
		// steps from 40 to 900 (44 moves) and lifts at 900.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		for (int y = 40; y <= 900; y += 20) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 900, 0));
	}

	/**
	 * Sends a full back press as a down and up pair, then idles the main looper so the dialog the
	 * press opens is showing on return.
	 */
	private static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertOpens(Activity from, Class<?> screen, String worksid) throws Exception {
		// Only the next started intent is checked: its target class and its worksid extra.
		Intent next = AppHost.next(from, 1000);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		assertEquals(worksid, next.getStringExtra("worksid"));
	}

	/** The poster page in view, once the pager's scroll has run its course. */
	private static View shownPoster(ViewPager pager) {
		// One second of looper time lets the pager's scroll animation run out, and computeScroll
		// applies the final offset.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		pager.computeScroll();
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The page whose left edge equals the pager's scroll offset is the one in view; if
			// none matches an AssertionError is thrown.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no poster in view");
	}

	/** The first shown TextView under root with this text. */
	private static TextView find(View root, String text) {
		// Depth first, skipping any view that is not shown along with its whole subtree; returns
		// null when nothing matches.
		if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root.isShown() && root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps a view as a finger would: the nearest clickable view or list item holding it. */
	private static void click(View view) {
		// Walks up from the view: the first ancestor with a click listener gets performClick; if a
		// parent is an AdapterView, that list gets an item click instead. A null view or reaching
		// the root throws "nothing to tap".
		for (View v = view; v != null; ) {
			if (v.hasOnClickListeners()) {
				v.performClick();
				return;
			}
			ViewParent parent = v.getParent();
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				// The position comes from the adapter view itself, and the item id is looked up
				// from it.
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return;
			}
			v = parent instanceof View ? (View) parent : null;
		}
		throw new AssertionError("nothing to tap");
	}
}
