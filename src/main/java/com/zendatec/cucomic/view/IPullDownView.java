/*
 * Vertical layout with a pull-down header above an IScrollOverListView; a load-more footer is
 * added to the list when its items overflow the screen. The list reports down, move, over-scroll
 * and up gestures through OverScrollListener, and these grow or shrink the header height. On
 * release, a daemon Timer runs a task every 10 ms that removes 100 px per step and sends message 4
 * to the handler each time. When a RefreshTask reaches 0 it sends message 2, once per pending
 * refresh. The tasks and onTouchDown lock this view, so a new touch stops a collapse that is
 * running.
 */
package com.zendatec.cucomic.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zendatec.cucomic.R;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.TaggedLogger;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

public class IPullDownView extends LinearLayout implements IScrollOverListView.OverScrollListener {
	private TaggedLogger logger = TaggedLogger.create(IPullDownView.class
			.getSimpleName());
	private View headerView;
	LinearLayout.LayoutParams headerParams;
	public View footerView;
	private IScrollOverListView listView;
	/**
	 * Header height in pixels. Gesture callbacks change it on the UI thread, and the timer tasks
	 * change it under this view's lock on the timer thread.
	 */
	volatile int headerHeight;
	private float downY;
	/**
	 * Set on finger down and cleared on release. A running collapse task cancels itself as soon as
	 * it sees this set.
	 */
	private volatile boolean isTouching;
	/**
	 * Ensures a release sends message 2 only once, and makes onOverScroll ignore pulls.
	 * onTouchEvent clears it.
	 */
	boolean refreshPending;
	PullDownListener pullDownListener;
	/**
	 * While true, onLoadMoreScroll does not call onMore again.
	 */
	boolean loadingMore;
	/**
	 * Set when a pull back collapses the header to 0; later moves in the same gesture are then
	 * ignored until the next touch down.
	 */
	private boolean headerReleased;
	private boolean hasMore;
	int pullState = 0; // 当前下拉刷新view的状态
	private Handler handler = new PullDownHandler(this);

	/**
	 * Timer task run every 10 ms after a release. Each step removes 100 px, for example 250 → 150
	 * → 50 → 0, and sends message 4. At 0 it sends message 2 unless a refresh is already pending,
	 * then cancels itself.
	 */
	class RefreshTask extends TimerTask {
		@Override
		public void run() {
			synchronized (IPullDownView.this) {
				if (isTouching) {
					cancel();
					return;
				}
				headerHeight -= 100;
				if (headerHeight > 0) {
					handler.sendEmptyMessage(4);

				} else {
					headerHeight = 0;
					handler.sendEmptyMessage(4);
					if (!refreshPending) {
						refreshPending = true;
						handler.sendEmptyMessage(2);
					}
					cancel();
				}
			}
		}
	}

	/**
	 * The same 100 px per step collapse as RefreshTask, but it never sends message 2.
	 */
	class HeaderRestoreTask extends TimerTask {

		@Override
		public void run() {
			synchronized (IPullDownView.this) {
				if (isTouching) {
					cancel();
					return;
				}
				headerHeight -= 100;
				if (headerHeight > 0) {
					handler.sendEmptyMessage(4);
				} else {
					headerHeight = 0;
					handler.sendEmptyMessage(4);
					this.cancel();
				}
			}
		}

	}

	public IPullDownView(Context context) {
		super(context);
		initView(context);
	}

	public IPullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Both finish methods only post messages (3 here, 5 below); the handler does the work when it
	 * processes them.
	 */
	public void finishLoadingMore() {
		handler.sendEmptyMessage(3);
	}

	public void finishRefreshing() {
		handler.sendEmptyMessage(5);
	}

	public void setOnPullDownListener(PullDownListener pullDownListener) {
		this.pullDownListener = pullDownListener;
	}

	public ListView getListView() {
		return this.listView;
	}

	/**
	 * When more data exists, lastitem is passed to the list as its bottom position.
	 */
	public void setHasMore(boolean hasmore, int lastitem) {
		if (hasmore) {
			listView.setBottomPosition(lastitem);
		}
		this.hasMore = hasmore;
	}

	private void initView(Context context) {
		setOrientation(VERTICAL);
		headerView = LayoutInflater.from(context).inflate(
				R.layout.pulldown_header, null);

		headerParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Index 0 keeps the header above the list, which is added after it.
		addView(headerView, 0, headerParams);
		footerView = LayoutInflater.from(context).inflate(
				R.layout.pulldown_footer, null);
		footerView.setOnClickListener(new LoadMoreClickListener(this));

		// 注册头部的触摸事件
		headerView.setOnTouchListener(new RefreshTouchListener(this));
		listView = new IScrollOverListView(context);
		listView.setOnScrollOverListener(this);
		listView.setBackgroundResource(android.R.color.transparent);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setDividerHeight(0);
		Drawable d = getResources().getDrawable(android.R.color.transparent);
		listView.setDivider(d);
		listView.setSelector(d);
		listView.setVerticalFadingEdgeEnabled(false);
		listView.setVerticalScrollBarEnabled(false);
		addView(listView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// Default listener, so onMore has a target before setOnPullDownListener is called.
		this.pullDownListener = new EmptyPullDownListener(this);

		// 修改listview滑动速度
		Class<?> clz = listView.getClass().getSuperclass().getSuperclass();
		if (clz == null) {
			logger.logDebug("null");
		} else {
			logger.logDebug("not null" + clz.getName());
			if (clz == AbsListView.class) {
				logger.logDebug("AbsListView");
				try {
					Field field1 = AbsListView.class
							.getDeclaredField("mMinimumVelocity");
					Field field2 = AbsListView.class
							.getDeclaredField("mMaximumVelocity");
					field1.setAccessible(true);
					field2.setAccessible(true);
					try {
						logger.logDebug("min:" + field1.get(listView));
						logger.logDebug("max:" + field2.get(listView));

						int min = (Integer) field1.get(listView);
						int max = (Integer) field2.get(listView);
						int four_max;
						// Picks a new maximum fling velocity from the current one: at least 20000
						// gives 1500, at most 4000 gives 1000, and anything else gives 2000. The
						// chosen value is multiplied by AppHelper's density and rounded; for
						// example, max 8000 at density 2.0 gives 4000.
						if (max >= 20000) {
							four_max = (int) (1500
									* AppHelper.getInstance().getDensity() + 0.5f);
						} else if (max <= 4000) {
							four_max = (int) (1000
									* AppHelper.getInstance().getDensity() + 0.5f);
						} else {
							four_max = (int) (2000
									* AppHelper.getInstance().getDensity() + 0.5f);
						}
						logger.logDebug("four_max:" + four_max);
						// Never stored below the minimum velocity; for example, min 5000 with
						// four_max 4000 stores 5000.
						if (four_max > min) {

							field2.set(listView, four_max);
						} else {
							field2.set(listView, min);
						}
					} catch (IllegalArgumentException e) {

						e.printStackTrace();
					} catch (IllegalAccessException e) {

						e.printStackTrace();
					}

				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				}
			} else {
				logger.logDebug("not AbsListView");
			}
		}
	}

	/**
	 * Sets state 2 while the header's layout height is 0 or more. A negative height, such as the
	 * initial WRAP_CONTENT, turns state 2 into 1.
	 */
	private void updateState() {
		if (this.headerParams.height >= 0) {
			if (pullState != 2) {
				this.pullState = 2;
			}
		} else if (pullState != 1 && pullState != 0) {
			this.pullState = 1;
		}
	}

	/**
	 * Keeps the field and the header's layout params in step. It touches the view, so it must run
	 * on the UI thread.
	 */
	final void setHeaderHeight(int headerHeight) {
		this.headerHeight = headerHeight;
		this.headerParams.height = headerHeight;
		this.headerView.setLayoutParams(headerParams);

	}

	/**
	 * Any touch that reaches this layout itself resets everything: no pending refresh, state 0,
	 * header collapsed, and the footer added if the list overflows.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		this.refreshPending = false;
		pullState = 0;
		setHeaderHeight(0);
		addFooterIfNeeded();
		return super.onTouchEvent(paramMotionEvent);
	}

	final void addFooterIfNeeded() {
		// The footer is added at most once, and only when the items do not all fit on screen.
		// Setting the underlying adapter again makes the list pick up the new footer.
		if (listView.getFooterViewsCount() == 0 && hasUnshownItems()) {
			listView.addFooterView(footerView);
			ListAdapter adapter = listView.getAdapter();
			// Unwraps the adapter so that setAdapter does not wrap a wrapper again.
			if (adapter instanceof HeaderViewListAdapter) {
				adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
			}
			listView.setAdapter(adapter);
		}
	}

	/**
	 * Compares the visible non-footer rows with the total non-footer items. For example, 20 items
	 * with rows 0–7 visible and no footer gives 8 < 20, which is true.
	 */
	private boolean hasUnshownItems() {
		int getFirstVisiblePosition = listView.getFirstVisiblePosition();
		int nnum2 = listView.getLastVisiblePosition()
				- listView.getFooterViewsCount() - getFirstVisiblePosition + 1;
		int num = listView.getCount() - listView.getFooterViewsCount();
		logger.logDebug("获取的数据数目========num = "+num+" nnum2="+nnum2);
		return nnum2 < num ? true : false;
	}

	@Override
	public boolean onOverScroll(int diff) {
		// The footer is not counted, so a list that holds only the footer also ignores the pull.
		if (refreshPending
				|| listView.getCount() - listView.getFooterViewsCount() == 0) {
			return false;
		}
		// Half the over-scroll distance is added, rounded up; for example, diff -7 adds 4.
		headerHeight += (int) Math.ceil(Math.abs(diff) / 2d);
		if (headerHeight >= 0) {
			setHeaderHeight(headerHeight);
			updateState();
		}
		return true;
	}

	@Override
	public boolean onLoadMoreScroll(int diff) {
		if (!hasMore) {
			return false;
		}
		// onMore fires once per load, and only when hasMore is set, no load is running, and some
		// items are off screen.
		if (!loadingMore) {
			if (hasUnshownItems()) {
				loadingMore = true;
				logger.logDebug("========================================================");
				this.pullDownListener.onMore();
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchDown(MotionEvent event) {
		synchronized (this) {
			isTouching = true;
		}
		headerReleased = false;
		// Start of the gesture in screen Y. onOverScrollMove ignores moves that stay within 50 px
		// of it.
		downY = event.getRawY();
		return false;
	}

	@Override
	public boolean onOverScrollMove(MotionEvent event, int diff) {
		if (headerReleased
				|| (int) Math.abs(event.getRawY() - downY) < 50) {
			return true;
		}
		// Half the move distance, rounded up, as in onOverScroll. Only a backward move (negative
		// diff) on an open header shrinks it; any other move returns false.
		int moveY = (int) Math.ceil(Math.abs(diff) / 2d);
		// 头部已展开且diff为负时缩小头部
		if (headerParams.height > 0 && diff < 0) {
			headerHeight -= moveY;
			if (headerHeight > 0) {
				setHeaderHeight(headerHeight);
				updateState();
			} else {
				pullState = 0;
				headerHeight = 0;
				setHeaderHeight(headerHeight);
				headerReleased = true;
			}
		} else {
			return false;
		}
		return true;
	}

	@Override
	public boolean onTouchUp(MotionEvent event) {

		isTouching = false;
		// 判断是否需要执行动画
		if (headerParams.height > 0) {
			// A negative stored height collapses the header without a refresh; otherwise the
			// collapse can trigger one.
			int y = headerHeight + 0;

			// A daemon timer, so it does not keep the process alive; each release creates a new
			// timer thread.
			Timer timer = new Timer(true);
			if (y < 0) {
				timer.scheduleAtFixedRate(new HeaderRestoreTask(), 0, 10);
			} else {
				timer.scheduleAtFixedRate(new RefreshTask(), 0, 10);
			}
			return true;
		}

		return false;
	}

	/**
	 * onMore is called from onLoadMoreScroll when more items should be loaded.
	 */
	public static abstract interface PullDownListener {
		public abstract void onRefresh();

		public abstract void onMore();
	}
}
