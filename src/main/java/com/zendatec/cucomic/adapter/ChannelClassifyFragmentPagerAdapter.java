/*
 * Serves a list of category fragments to a ViewPager through the state-saving fragment adapter and
 * can swap the whole list at runtime. setFragments removes the old fragments from the manager
 * before installing the new list, and getItemPosition then makes the pager drop and rebuild every
 * page.
 */
package com.zendatec.cucomic.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 分类viewpager适配器ChannelClassifyFragmentPagerAdapter
 */
public class ChannelClassifyFragmentPagerAdapter extends
        FragmentStatePagerAdapter {
    private ArrayList<Fragment> mClassifyFragments;
    private FragmentManager mFragmentManager;

    /**
     * With this constructor the list is null, so setFragments must be called before the pager asks
     * for a count.
     */
    public ChannelClassifyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        mFragmentManager = fm;
    }

    public ChannelClassifyFragmentPagerAdapter(FragmentManager fm,
                                               ArrayList<Fragment> classifyFragments) {
        super(fm);
        mFragmentManager = fm;
        mClassifyFragments = classifyFragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mClassifyFragments.get(position);
    }

    @Override
    public int getCount() {
        return mClassifyFragments.size();
    }

    // every page is recreated when the data set changes
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void setFragments(ArrayList<Fragment> fragments) {
        if (mClassifyFragments != null) {
            // The removal is committed and executed at once so the old fragments are gone from the
            // manager before the new list is counted.
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            for (Fragment f : mClassifyFragments) {
                ft.remove(f);
            }
            ft.commit();
            mFragmentManager.executePendingTransactions();
        }
        mClassifyFragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }
}
