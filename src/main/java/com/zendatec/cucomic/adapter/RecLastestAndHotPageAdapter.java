/*
 * Pages through a fixed list of ready-made views in a ViewPager. A page's view is added on
 * instantiate and removed on destroy. The view object itself serves as the page key, so
 * isViewFromObject compares by identity.
 */
package com.zendatec.cucomic.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class RecLastestAndHotPageAdapter extends PagerAdapter {

    public List<View> mViewsList;
    
    public RecLastestAndHotPageAdapter(List<View> mViewsList) {
		this.mViewsList = mViewsList;
	}
    
	@Override
	public int getCount() {
		return mViewsList.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(mViewsList.get(position));
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	/**
	 * This is the older instantiateItem(View, int) overload, so the container has to be cast to
	 * ViewPager.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(mViewsList.get(position));
		return mViewsList.get(position);
	}

}
