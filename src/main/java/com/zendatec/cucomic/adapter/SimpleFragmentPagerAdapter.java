/*
 * Serves pager pages from two parallel lists: the fragment and the title at the same index belong
 * together, and the page count comes from the fragment list alone.
 */
package com.zendatec.cucomic.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zendatec.cucomic.base.AbstractFragment;

import java.util.ArrayList;

/**
 * 简单的fragment viewpager适配器，页面标题来自titles
 */
public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<AbstractFragment> mFragments;
	private ArrayList<String> mTitles;
	// 使用本适配器的页面标识，如ComicDetailACT.COMIC_DETAIL_ID
	private String mTag;

	public SimpleFragmentPagerAdapter(FragmentManager fm,
			ArrayList<AbstractFragment> fragments, ArrayList<String> titles,
			String tag) {
		super(fm);
		mFragments = fragments;
		mTitles = titles;
		mTag = tag;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// position runs up to mFragments.size() - 1, so mTitles needs at least as many entries as
		// mFragments or this throws IndexOutOfBoundsException.
		return mTitles.get(position);
	}
}
