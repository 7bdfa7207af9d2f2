/*
 * Stand-in for the RecyclingPagerAdapter that came with the auto-scroll view pager
 * (cn.trinea.android.view.autoscrollviewpager): a PagerAdapter that keeps the pages it removes,
 * per view type, and hands one back as convertView to getView when a page of that type is built.
 */
package cn.trinea.android.view.autoscrollviewpager;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclingPagerAdapter extends PagerAdapter {

	/** removed pages, by view type */
	private final SparseArray<List<View>> mRecycled = new SparseArray<List<View>>();

	public abstract View getView(int position, View convertView, ViewGroup container);

	/** The view type of a page; pages are only reused for pages of the same type. */
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		List<View> pool = mRecycled.get(getItemViewType(position));
		View convertView = pool == null || pool.isEmpty() ? null : pool.remove(pool.size() - 1);
		View view = getView(position, convertView, container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		int type = getItemViewType(position);
		List<View> pool = mRecycled.get(type);
		if (pool == null) {
			pool = new ArrayList<View>();
			mRecycled.put(type, pool);
		}
		pool.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
