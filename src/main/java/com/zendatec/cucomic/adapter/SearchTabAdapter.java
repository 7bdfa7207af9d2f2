/*
 * Backs a three-tab pager whose titles come from TITLES. All three SearchTabFragment pages are
 * built in the constructor, one per tab index. Each page gets either an empty list or the matching
 * entry of the supplied list. getItem only hands back these prebuilt fragments. getItemPosition
 * answers POSITION_NONE, so every notifyDataSetChanged makes the pager remove and instantiate each
 * page again.
 */
package com.zendatec.cucomic.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.zendatec.cucomic.business.entity.WorksInfo;
import com.zendatec.cucomic.util.DebugLog;
import com.zendatec.cucomic.fragment.SearchTabFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchTabAdapter extends FragmentPagerAdapter{

		private List<ArrayList<WorksInfo>> listDatas;
		private List<SearchTabFragment> mFragmentList;

	    private static final String[] TITLES = { "全部", "漫画", "动画"};
	    public SearchTabAdapter(FragmentManager fm) {
	        super(fm);
	        mFragmentList = new ArrayList<SearchTabFragment>();
	        for (int i = 0; i < TITLES.length; i++) {
	            // Tab i gets index i and its own empty list.
	            mFragmentList.add(new SearchTabFragment(i, new ArrayList<WorksInfo>()));
	        }
	    }
	
	    /**
	     * mList needs at least three entries; entry i becomes the data of tab i. A shorter list
	     * makes List.get throw IndexOutOfBoundsException here.
	     */
	    public SearchTabAdapter(FragmentManager fm,List<ArrayList<WorksInfo>> mList) {
	        super(fm);
	        this.listDatas = mList;
	        
	        mFragmentList = new ArrayList<SearchTabFragment>();
	        mFragmentList.add(new SearchTabFragment(0,listDatas.get(0)));
	        mFragmentList.add(new SearchTabFragment(1,listDatas.get(1)));
	        mFragmentList.add(new SearchTabFragment(2,listDatas.get(2)));
	    }
	
	    @Override
	    public Fragment getItem(int position) {
	    	DebugLog.getLogPriority("SearchTabAdapter", "getItem:"+position);
	        return mFragmentList.get(position);
	    }
	
	    @Override
	    public CharSequence getPageTitle(int position) {
	        // The modulo keeps the index inside TITLES; with getCount at 3, positions are 0 to 2
	        // anyway.
	        return TITLES[position % TITLES.length];
	    }
	
	    @Override
	    public int getCount() {
	        // Fixed at three tabs, whatever data was passed in.
	        return TITLES.length;
	    }

	    @Override
	    public Object instantiateItem(ViewGroup container, int position) {
	        // The cast fails with ClassCastException if the pager returns anything other than a
	        // SearchTabFragment.
	        return(SearchTabFragment)super.instantiateItem(container, position);
	    }
	    
	    @Override
	    public int getItemPosition(Object object) {
	        return POSITION_NONE;
	    }

}
