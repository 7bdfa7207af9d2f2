package com.zendatec.cucomic.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.zendatec.cucomic.adapter.AutoPosterAdapter;
import com.zendatec.cucomic.business.entity.HomePageContentInfo;

import java.util.List;

/**
 * The home page's poster carousel. A ViewPager pages the posters through AutoPosterAdapter (which
 * pads the list with the last poster before the first and the first after the last, so paging
 * wraps round), and while started a Handler turns to the next poster every few seconds.
 */
public class AutoPosterView extends FrameLayout {

	/** 自动翻页的间隔 */
	private static final int INTERVAL = 4000;
	private static final int SCROLL_WHAT = 0;

	private ViewPager viewPager;
	private AutoPosterAdapter adapter;
	private int posterCount;
	private boolean isAutoScroll;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SCROLL_WHAT && isAutoScroll && posterCount > 0) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
				sendScrollMessage();
			}
		}
	};

	public AutoPosterView(Context context) {
		super(context);
		initView(context);
	}

	public AutoPosterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		adapter = new AutoPosterAdapter(context);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				// Once a padding page has settled, jump without animation to the real poster it
				// shows: page 0 is the last poster, page count+1 the first.
				if (state == ViewPager.SCROLL_STATE_IDLE && posterCount > 0) {
					int current = viewPager.getCurrentItem();
					if (current == 0) {
						viewPager.setCurrentItem(posterCount, false);
					} else if (current == posterCount + 1) {
						viewPager.setCurrentItem(1, false);
					}
				}
			}
		});
	}

	/**
	 * 设置海报数据，显示第一张
	 */
	public void setData(List<HomePageContentInfo> posters) {
		posterCount = posters.size();
		adapter.setData(posters);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(1, false);
	}

	public void startAutoScroll() {
		isAutoScroll = true;
		sendScrollMessage();
	}

	public void stopAutoScroll() {
		isAutoScroll = false;
		handler.removeMessages(SCROLL_WHAT);
	}

	private void sendScrollMessage() {
		handler.removeMessages(SCROLL_WHAT);
		handler.sendEmptyMessageDelayed(SCROLL_WHAT, INTERVAL);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// No automatic turn while a finger is on the poster; the count starts again on release.
		if (isAutoScroll) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				handler.removeMessages(SCROLL_WHAT);
			} else if (ev.getAction() == MotionEvent.ACTION_UP
					|| ev.getAction() == MotionEvent.ACTION_CANCEL) {
				sendScrollMessage();
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
