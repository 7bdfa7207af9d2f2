/*
 * Shows a given list of works in a ListView through RefineListSearchAdapter, or a "no record"
 * layout in its place when the list is empty. Tapping a row opens that work's detail page through
 * AppHelper.openDetail, passing its id, name and product type. The list from the constructor is
 * held by reference and read by both the adapter and the click listener, so row positions index
 * the same list. The int argument appears only in the destroy and detach log lines.
 */
package com.zendatec.cucomic.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zendatec.cucomic.R;
import com.zendatec.cucomic.adapter.RefineListSearchAdapter;
import com.zendatec.cucomic.business.entity.WorksInfo;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The data arrives through a constructor with arguments, so lint's check against non-default
 * fragment constructors is silenced here.
 */
@SuppressLint("ValidFragment")
public class SearchTabFragment extends Fragment {
    /**
     * Read only by the onDestroy, onDestroyView and onDetach log messages.
     */
    private int miSearchArgs;
    private ListView mListview;
    private RefineListSearchAdapter mAdapter;
    private LinearLayout mNorecord;

    /**
     * The click listener indexes this list by row position, so it must stay in the same order as
     * the adapter's rows.
     */
    List<WorksInfo> mLists;
    View mContextView;

    public SearchTabFragment(int args, List<WorksInfo> lists) {
        super();
        miSearchArgs = args;
        mLists = lists;
    }

    /** Used when the system recreates the fragment: it then shows an empty list. */
    public SearchTabFragment() {
        mLists = new ArrayList<WorksInfo>();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        mContextView = inflater.inflate(R.layout.tab_detail_pager, container, false);


        mListview = (ListView)mContextView.findViewById(R.id.lv_list);
        mNorecord = (LinearLayout)mContextView.findViewById(R.id.noRecord);
        // The list size is checked only when the view is created. A list that gains items later
        // does not switch this view back to the list.
        if (mLists.size() == 0) {
            mNorecord.setVisibility(View.VISIBLE);
            mListview.setVisibility(View.GONE);
        }
        mAdapter  = new RefineListSearchAdapter(this.getActivity(), mLists);
        mListview.setAdapter(mAdapter);

        // No header views are added, so the clicked position maps directly into mLists.
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long itemId) {
                String id = mLists.get(position).getWorksid();
                String name = mLists.get(position).getName(); 
                AppHelper.openDetail(id, getActivity(), name, mLists.get(position).getProductType());
            }
        });

        return mContextView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.getLogPriority("SearchTabFragment", "OnCreate");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        DebugLog.getLogPriority("SearchTabFragment", "OnAttach");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.getLogPriority("SearchTabFragment", "onDestroy index:" + miSearchArgs); //$NON-NLS-1$
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DebugLog.getLogPriority("SearchTabFragment", "onDestroyView index:" + miSearchArgs); //$NON-NLS-1$
    }

    @Override
    public void onDetach() {
        super.onDetach();
        DebugLog.getLogPriority("SearchTabFragment", "onDetach index:" + miSearchArgs);
    }
}
