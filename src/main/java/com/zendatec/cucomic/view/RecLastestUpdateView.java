/*
 * A two-tab "latest update" block: radio buttons over a ViewPager holding a comic page and an
 * animation page, with an underline image sliding under the checked button. init inflates and
 * injects the layout, widens the title area to two indicator widths, computes the underline size
 * and start point, then initPages wires the radio listener, checks the first button and builds
 * both pages with their adapter. Checking a button moves the pager and animates the underline;
 * selecting a page checks the matching button and sets the pager's height to the measured height
 * of the child at that index.
 */
package com.zendatec.cucomic.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.adapter.RecLastestAndHotPageAdapter;
import com.zendatec.cucomic.business.entity.HomePageContentInfo;
import com.zendatec.cucomic.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @name RecLastestUpdateView
 * @description 推荐页面最近更新视图
 */
public class RecLastestUpdateView extends LinearLayout {

	@ViewInject(R.id.radioGroup_latest_update)
	private RadioGroup tabGroup;
	@ViewInject(R.id.btn_lastest_comic)
	private RadioButton comicButton;
	@ViewInject(R.id.btn_lastest_anim)
	private RadioButton animButton;
	@ViewInject(R.id.iv_latest_update_line)
	private ImageView lineImage;
	@ViewInject(R.id.rl_lastest_title_name)
	private RelativeLayout titleLayout;
	@ViewInject(R.id.viewpager_lastest_update)
	private ViewPager viewPager;

	private Context context;
	private List<View> pageViews;

	private int indicatorWidth;
	/**
	 * indicatorOffset is the underline's last x position and the start point of the next slide
	 * animation.
	 */
	private float indicatorOffset;

	private RecLastestUpdateAnimView animView;
	private RecLastestUpdateComicView comicView;

	public RecLastestUpdateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RecLastestUpdateView(Context context) {
		super(context);
		init(context);
	}

	public void init(Context context) {
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.fragment_rec_lastest_update, this);
		ViewUtils.inject(v);
		viewPager.setFocusable(false);

		// The title area is set to 140 density units, room for two 70-unit tabs; the cast expects
		// its parent to be a RelativeLayout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
		params.width = (int) (140 * AppHelper.getInstance().getDensity());
		titleLayout.setLayoutParams(params);

		// Example: density 2.0 gives 140 px for the underline.
		indicatorWidth = (int) (70 * AppHelper.getInstance().getDensity());
		// Computed while the pager is still at item 0, so the value is one density unit, e.g. 2 px
		// at density 2.0.
		indicatorOffset = getCheckedRadioButtonLeft();
		initPages();
	}

	/**
	 * 返回单选按钮点击后左侧到视图边框的距离
	 */
	private float getCheckedRadioButtonLeft() {
		// The left edge is border + position × (width + border) with one density unit as border;
		// at density 2.0 and width 140, page 0 gives 2 and page 1 gives 144.
		final float borderWidth = AppHelper.getInstance().getDensity();
		int checkPostion = viewPager.getCurrentItem();
		return borderWidth + checkPostion * indicatorWidth + checkPostion
				* borderWidth;
	}

	/**
	 * 重置最近更新界面，默认选中最近更新漫画
	 */
	public void resetSelection() {
		// Does nothing unless the second tab is checked; checking the first button runs the
		// handler, which moves the underline back.
		if (animButton.isChecked()) {
			viewPager.setCurrentItem(0);
			comicButton.setChecked(true);
		}
	}

	/**
	 * 接收数据并填充到视图
	 * 
	 * @param comicList
	 *            漫画
	 * @param animList
	 *            动画
	 */
	public void setContentLists(List<HomePageContentInfo> comicList,
			List<HomePageContentInfo> animList) {
		// Both page holders are built during construction, so they exist here; null or empty lists
		// clear the matching grid.
		comicView.setLists(comicList);
		animView.setLists(animList);
	}

	private void initPages() {
		// Guards the whole setup, so the listener, the initial check and the pages are created
		// once.
		if (pageViews == null) {
			// The listener is in place before the first button is checked, so that check also runs
			// the handler and animates the underline to the first tab.
			tabGroup.setOnCheckedChangeListener(new CheckedChangeHandler());
			comicButton.setChecked(true);
			viewPager.setCurrentItem(0);
			pageViews = new ArrayList<View>();

			// 添加最近更新漫画视图
			comicView = new RecLastestUpdateComicView(context);
			// Page order in the list sets pager indexes: 0 is comics, 1 is animation, matching the
			// two buttons.
			pageViews.add(comicView.getView());

			// 添加最近更新动画视图
			animView = new RecLastestUpdateAnimView(context);
			pageViews.add(animView.getView());
			RecLastestAndHotPageAdapter adapter = new RecLastestAndHotPageAdapter(pageViews);

			viewPager.setAdapter(adapter);
			viewPager.setOnPageChangeListener(new PageChangeHandler());
		}
	}

	/**
	 * @class PageChangeHandler
	 * @description 视图选择服务类
	 */
	private class PageChangeHandler implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Checking the button triggers the radio handler, which animates the underline and
			// sets the pager to the page already shown.
			if (position == 0) {
				comicButton.performClick();
				comicButton.setChecked(true);
			}
			if (position == 1) {
				animButton.performClick();
				animButton.setChecked(true);
			}
			// Takes the child at the selected index and copies its measured height into the
			// pager's layout params.
			View v = viewPager.getChildAt(position);
			int heigh = v.getMeasuredHeight();

			// The cast expects the pager to sit in a LinearLayout.
			LayoutParams params = (LayoutParams) viewPager.getLayoutParams();
			params.height = heigh;
			viewPager.setLayoutParams(params);
		}
	}

	/**
	 * @name CheckedChangeHandler
	 * @description 选择变化事件监听器
	 */
	private class CheckedChangeHandler implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			TranslateAnimation animation = null;
			AnimationSet animationSet = new AnimationSet(true);

			// The underline width is set again on each change to indicatorWidth.
			ViewGroup.LayoutParams params = lineImage.getLayoutParams();
			params.width = indicatorWidth;
			lineImage.setLayoutParams(params);

			switch (checkedId) {
				case R.id.btn_lastest_comic:
					// Slides from the previous offset to one density unit, the first tab's left
					// edge; fill-after keeps it drawn there after the animation ends.
					animation = new TranslateAnimation(indicatorOffset,
							AppHelper.getInstance().getDensity(),
							0, 0);
					animationSet.addAnimation(animation);
					animationSet.setFillBefore(true);
					animationSet.setFillAfter(true);
					animationSet.setDuration(500);
					lineImage.startAnimation(animationSet);

					viewPager.setCurrentItem(0);
					comicButton.setChecked(true);
					break;
				case R.id.btn_lastest_anim:
					// The end point, width plus two density units, matches
					// getCheckedRadioButtonLeft for page 1, e.g. 144 at density 2.0.
					animation = new TranslateAnimation(indicatorOffset,
							indicatorWidth
									+ AppHelper.getInstance().getDensity()
									+ AppHelper.getInstance().getDensity(),
							0, 0);
					animationSet.addAnimation(animation);
					animationSet.setFillBefore(true);
					animationSet.setFillAfter(true);
					animationSet.setDuration(500);
					lineImage.startAnimation(animationSet);

					viewPager.setCurrentItem(1);
					animButton.setChecked(true);
					break;
				default:
					break;
			}
			// Read after setCurrentItem so the next animation starts from this one's end point.
			indicatorOffset = getCheckedRadioButtonLeft();
		}

	}

}
