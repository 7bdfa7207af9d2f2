package com.zendatec.cucomic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendatec.cucomic.R;

/**
 * A row of the pager's page titles, the current one in orange and underlined. A tap on a title
 * turns the pager to it; page changes of the pager are passed on to the listener set here.
 * init/setViewPager bind the pager, onPageChanged/setCurrentItem/setCurrentPosition mark a page
 * (the names its callers use).
 */
public class TitlePageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageChangeListener;
	private int currentPosition;
	private Paint linePaint = new Paint();
	private int lineHeight;

	public TitlePageIndicator(Context context) {
		super(context);
		initView();
	}

	public TitlePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
		linePaint.setColor(getResources().getColor(R.color.orange_color));
		lineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
				getResources().getDisplayMetrics());
	}

	/**
	 * 绑定ViewPager，显示它的页标题，并转到initialPosition
	 */
	public void init(ViewPager viewPager, int initialPosition) {
		this.viewPager = viewPager;
		viewPager.removeOnPageChangeListener(this);
		viewPager.addOnPageChangeListener(this);
		removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			TextView titleView = new TextView(getContext());
			titleView.setText(adapter.getPageTitle(i));
			titleView.setGravity(Gravity.CENTER);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			final int index = i;
			titleView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TitlePageIndicator.this.viewPager.setCurrentItem(index);
				}
			});
			addView(titleView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		viewPager.setCurrentItem(initialPosition);
		onPageChanged(initialPosition);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.pageChangeListener = listener;
	}

	/**
	 * 标记当前页
	 */
	public void onPageChanged(int position) {
		currentPosition = position;
		for (int i = 0; i < getChildCount(); i++) {
			TextView titleView = (TextView) getChildAt(i);
			titleView.setTextColor(getResources().getColor(
					i == position ? R.color.orange_color : R.color.text_color_gray_black));
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// 当前页标题下的横线
		View current = getChildAt(currentPosition);
		if (current != null) {
			canvas.drawRect(current.getLeft(), getHeight() - lineHeight, current.getRight(),
					getHeight(), linePaint);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		onPageChanged(position);
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}
}
