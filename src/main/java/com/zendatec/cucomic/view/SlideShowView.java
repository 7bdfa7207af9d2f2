/*
 * An image carousel of posters with a dot row and a title line. setPosterList keeps at most ten
 * posters and their titles, and updateDots makes one image view and one dot per poster before
 * refreshing the pager adapter. A single-thread scheduler started in the constructor fires every
 * four seconds and posts to the main thread, which advances currentIndex and sends a message to
 * the handler. Page selection updates the dots, the title and currentIndex, and a scroll-state
 * listener wraps between first and last page. The scheduler is shut down on detach and restarted
 * on attach.
 */
package com.zendatec.cucomic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.business.entity.HomePageContentInfo;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.TaggedLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 描述：幻灯片视图
 */
public class SlideShowView extends FrameLayout {

	/** 轮播定时器 **/
	private ScheduledExecutorService scheduler;

	/**
	 * Logger tagged with this class's name.
	 */
	TaggedLogger logger = TaggedLogger.create(SlideShowView.class.getName());

	/** 图片轮播集合 **/
	private List<ImageView> images;

	/** 底部小点集合 **/
	private List<View> dots;

	private List<String> titles;

	private List<HomePageContentInfo> posters;

	ViewPager viewPager;

	/** 当前索引 **/
	int currentIndex = 0;

	private LinearLayout dotLayout;
	private TextView titleView;

	Context context;

	private SlideShowAdapter adapter;

	private int screenWidth;

	private DisplayImageOptions imageOptions;

	public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initData();
		startAutoScroll();
		initView(context);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Posters, titles, images and dots are indexed together; titles and image views are rebuilt
	 * from the kept posters.
	 */
	public void setPosterList(List<HomePageContentInfo> posters) {
		if (posters == null) {
			this.posters = new ArrayList<HomePageContentInfo>();
		} else {
			this.posters.clear();
			images.clear();
			dots.clear();
			titles.clear();
			// Example: 14 posters keep indexes 0 to 9; 10 or fewer are all kept.
			if (posters.size() > 10) {
				List<HomePageContentInfo> topPosters = new ArrayList<HomePageContentInfo>();
				for (int i = 0; i < 10; i++) {
					topPosters.add(posters.get(i));
				}
				this.posters.addAll(topPosters);
			} else {
				this.posters.addAll(posters);
			}
		}
		for (int i = 0; i < this.posters.size(); i++) {
			titles.add(this.posters.get(i).getTitle());
		}
		updateDots(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The constructor already started a scheduler, so this only starts a new one after a
		// detach has shut the old one down.
		if (scheduler == null || scheduler.isShutdown()) {
			startAutoScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// shutdownNow stops the periodic task, so no ticks arrive while the view is off screen.
		scheduler.shutdownNow();
		super.onDetachedFromWindow();
	}

	/** 开启轮播线程 **/
	private void startAutoScroll() {
		scheduler = Executors.newSingleThreadScheduledExecutor();
		// First tick after five seconds, then one every four seconds.
		scheduler.scheduleAtFixedRate(new AutoScrollTask(), 5, 4,
				TimeUnit.SECONDS);
	}

	/** 自定义滚动任务 **/
	private class AutoScrollTask implements Runnable {
		@Override
		public void run() {
			// This runs off the main thread, so it posts the index update and the message to the
			// main thread. The page change itself must happen on the main thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					// 没有图片时跳过，避免除零异常终止定时任务
					if (images.size() == 0) {
						return;
					}
					// Wraps around the image count, e.g. with 3 images index 2 becomes 0.
					currentIndex = (currentIndex + 1) % images.size();
					handler.obtainMessage().sendToTarget();
				}
			});
		}

	}

	/** 事件处理 **/
	private Handler handler = new SlideShowHandler(this);

	private void initData() {
		images = new ArrayList<ImageView>();
		dots = new ArrayList<View>();
		titles = new ArrayList<String>();
		posters = new ArrayList<HomePageContentInfo>();
		// Loading, empty-URL and failed images all show the same default picture; images are
		// cached in memory and on disk and decoded as RGB_565.
		imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_img_max)
				.showImageForEmptyUri(R.drawable.default_img_max)
				.showImageOnFail(R.drawable.default_img_max).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).build();
	}

	/** 初始化视图 **/
	private void initView(Context context) {
		// Attached to this view, so the findViewById calls below search the inflated layout.
		LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);
		dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		screenWidth = AppHelper.getInstance().getScreenWidth();
		RelativeLayout mLayout = (RelativeLayout) findViewById(R.id.ll_prompt_bg);
		Drawable mDraw = mLayout.getBackground();
		// Alpha 153 of 255 makes the title background about 60% opaque.
		mDraw.setAlpha(153);
		titleView = (TextView) findViewById(R.id.title);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
		// Left margin is 2% of the screen width, e.g. 14 px on a 720 px screen.
		params.leftMargin = (int) (AppHelper.getInstance().getScreenWidth() * 0.02);
		titleView.setLayoutParams(params);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setFocusable(true);
		adapter = new SlideShowAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new PageChangeHandler());
	}

	/**
	 * 根据海报列表生成图片和底部小点
	 */
	public void updateDots(Context context) {
		// An empty list removes the dots and refreshes the pager; the title is left untouched.
		if (posters == null || posters.size() == 0) {
			dotLayout.removeAllViews();
			adapter.notifyDataSetChanged();
			return;
		}

		// Dots are rebuilt each time; the first one uses the selected drawable because the pager
		// starts at page 0.
		dotLayout.removeAllViews();
		for (int i = 0; i < posters.size(); i++) {
			ImageView image = new ImageView(context);
			image.setTag(posters.get(i));
			image.setBackgroundResource(R.drawable.default_img_max);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			images.add(image);

			ImageView doImg = new ImageView(context);
			if (i == 0) {
				doImg.setBackgroundResource(R.drawable.ic_focus_select);
			} else {
				doImg.setBackgroundResource(R.drawable.ic_focus);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are raw pixels, not scaled by density.
			params.leftMargin = 4;
			params.rightMargin = 4;
			dotLayout.addView(doImg, params);
			dots.add(doImg);
		}
		// Relies on titles having been filled by setPosterList in the same order as posters.
		titleView.setText(titles.get(0));
		adapter.notifyDataSetChanged();
	}

	/** 图片滚动适配器 **/
	class SlideShowAdapter extends PagerAdapter {
		/**
		 * Reference to the outer view, kept by each adapter.
		 */
		final SlideShowView slideShowView = SlideShowView.this;

		private SlideShowAdapter() {
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// The page object is the ImageView itself, and its tag holds the poster whose path is
			// loaded into it.
			final ImageView imgView = images.get(position);
			final HomePageContentInfo entity = (HomePageContentInfo) imgView.getTag();
			final String imgUrl = entity.getPath();
			ImageLoader.getInstance().displayImage(imgUrl, imgView, imageOptions);
			((ViewPager) container).addView(images.get(position));
			// A new click listener is attached each time a page is created, bound to this adapter
			// and the page's poster.
			imgView.setOnClickListener(new SlideItemClickListener(this, entity));
			return images.get(position);
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager keeps no adapter state across restarts.
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the image views themselves, so identity is the match test.
			return view == object;
		}

	}

	/** ViewPager 切换监听器 **/
	private class PageChangeHandler implements ViewPager.OnPageChangeListener {

		/**
		 * Set when the pager goes into the settling state, cleared when a drag starts.
		 */
		boolean dragging = false;

		/** 滚动停止时，在首页与末页之间循环切换 **/
		@Override
		public void onPageScrollStateChanged(int state) {
			// States 0, 1 and 2 are ViewPager's idle, dragging and settling. A wrap happens only
			// when the pager goes idle without settling, as when the user drags past the first or
			// last page: from the last page it jumps to 0, from page 0 to the last.
			switch (state) {
				case 0:
					if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !dragging) {
						viewPager.setCurrentItem(0);
					} else if (viewPager.getCurrentItem() == 0 && !dragging) {
						viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
					}
					break;
				case 1:// 手势滑动
					dragging = false;
					break;
				case 2:// 界面切换
					dragging = true;
					break;
				default:
					break;
			}
		}

		/** 滑动后的监听 ，选中后改变样式 **/
		@Override
		public void onPageSelected(int position) {
			// Keeps the auto-scroll counter in step, so the next tick moves on from the page the
			// user left.
			currentIndex = position;
			for (int i = 0; i < dots.size(); i++) {
				if (i == position) {
					dots.get(position).setBackgroundResource(R.drawable.ic_focus_select);
				} else {
					dots.get(i).setBackgroundResource(R.drawable.ic_focus);
				}
			}
			// Title index follows the page index, since titles and images are built in the same
			// order.
			titleView.setText(titles.get(position));
		}

		/** 当前滚动的位置，以及其偏移量的比率和像素值 **/
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
	}

}
