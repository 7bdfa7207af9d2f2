/*
 * Shows a pull-to-refresh list of subject categories loaded by CategoryListTask for type 4.
 * initData builds the adapter over a list the fragment keeps, shows a loading dialog and starts
 * the first load. A pull-down, the retry button or the error layout each start another load.
 * Results come back as Messages to mHandler. On success it refills the list; on failure it shows a
 * toast if the load came from a pull-down, and the network error layout otherwise. initView(View)
 * creates mDialog, so it must run before initData shows it.
 */
package com.zendatec.cucomic.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.adapter.SubjectListAdapter;
import com.zendatec.cucomic.base.AbstractLevelFragment;
import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.cache.WeakContextHandler;
import com.zendatec.cucomic.business.entity.CategoryIDListInfo;
import com.zendatec.cucomic.business.task.CategoryListTask;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.util.NetworkTypeUtil;
import com.zendatec.cucomic.view.AnimationDialog;

import java.util.ArrayList;
import java.util.List;

public class SubjectFragment extends AbstractLevelFragment {


    @ViewInject(R.id.top_title)
    private TextView mtvTitle;
    
    @ViewInject(R.id.subject_list)
    PullToRefreshListView mlvProject;
    
    @ViewInject(R.id.net_error_layout)
    View mNetErrorLayout;
    @ViewInject(R.id.btn_click_retry)
    private Button mbtnClickRetry;
    List<CategoryIDListInfo> mSubjectLists;
    
    ListView mListView;
    SubjectListAdapter mAdapter;
    AnimationDialog mDialog;
    
    /**
     * True while a load started by pull-down is pending; the handler uses it to choose between a
     * toast and the error layout.
     */
    boolean isPullDown = false;
    /**
     * Category type passed to every CategoryListTask started from this screen.
     */
    int subjectType = 4;
    
    @Override
    protected View initView(LayoutInflater inflater) {
        View contextView = inflater.inflate(R.layout.fragment_subject, null);
        return contextView;
    }

    @Override
    protected void initView(View view) {


        // The inner ListView hosted by the pull-to-refresh wrapper; the handler changes its
        // visibility together with the wrapper's.
        mListView = mlvProject.getRefreshableView();
        registerForContextMenu(mListView);
        mDialog = AppHelper.getInstance().createLoadingDialog(getActivity());
        

        mlvProject.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                isPullDown = true;
                // Formats the current date and time in abbreviated form as the header's
                // last-updated text, before the reload starts.
                String label = DateUtils.formatDateTime(getActivity()
                        .getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                
                getSubjectListData(subjectType);
            }

            // Pull-up does nothing, so the list never pages.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mtvTitle.setText(getString(R.string.title_subject));
        // Created once; later loads clear and refill this same instance, so the adapter never
        // needs a new list.
        mSubjectLists = new ArrayList<>();
        mAdapter = new SubjectListAdapter(getActivity(), mSubjectLists);
        mlvProject.setAdapter(mAdapter);
        // Any result case in the handler except default dismisses this dialog if it is showing.
        mDialog.show();
        getSubjectListData(subjectType);
    }

    @Override
    protected void release() {
        
    }

    @OnClick({R.id.btn_click_retry, R.id.net_error_layout})
    private void onClick(View v) {
        switch (v.getId()) {
        case R.id.net_error_layout:
        case R.id.btn_click_retry:
            // A retry is reported as a non-pull-down load, so a failure shows the error layout
            // again rather than a toast.
            isPullDown = false;
            int networkState = NetworkTypeUtil.getNetworkCode(getActivity());
            
            // A code of -1 is taken as no network. Then nothing happens: no dialog, no request,
            // and the error layout stays.
            if (networkState != -1) {
                mDialog.show();
                getSubjectListData(subjectType);
            } 
            break;
        default:
            break;
        }
    }
    /**
     * Creates a fresh task for each call with the application context and hands it mHandler, which
     * receives its result messages.
     */
    final void getSubjectListData(int type){
        CategoryListTask task = new CategoryListTask(CuComicApplication.instance.getApplicationContext(), type);
        task.execute(mHandler);
    }

    /**
     * Each handled outcome dismisses the loading dialog if it is showing and ends a running
     * pull-down refresh before updating the list or the error views.
     */
    private WeakContextHandler mHandler = new WeakContextHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // list loaded
            case 100032:
                if(mDialog.isShowing())
                    mDialog.dismiss();
                if (isPullDown)
                    mlvProject.onRefreshComplete();                
                // Unchecked cast: the message object must be a list of CategoryIDListInfo.
                // ArrayList.addAll throws a NullPointerException if it is null.
                List<CategoryIDListInfo> cidList = (List<CategoryIDListInfo>) msg.obj;
                // The list is replaced, not appended, so a refresh shows exactly the latest
                // result.
                mSubjectLists.clear();
                mSubjectLists.addAll(cidList);
                mAdapter.notifyDataSetChanged();
                // Success hides the error layout in case an earlier failure showed it.
                mNetErrorLayout.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mlvProject.setVisibility(View.VISIBLE);
                break;
            case BusinessMsg.MSG_COMMON_FAIL:
                if(mDialog.isShowing())
                    mDialog.dismiss();
                
                // A pull-down failure keeps the existing rows visible and only shows a toast.
                if (isPullDown) {
                    mlvProject.onRefreshComplete();
                    AppUtils.showToastRes(context,
                            R.string.refresh_failed);
                } else {
                    mNetErrorLayout.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    mlvProject.setVisibility(View.GONE);
                } 
                break;
            case BusinessMsg.MSG_OTHER_FAIL:
                if(mDialog.isShowing())
                    mDialog.dismiss();
                if (isPullDown) {
                    mlvProject.onRefreshComplete();
                    AppUtils.showToastRes(context,
                            R.string.refresh_failed);
                } else { 
                    mNetErrorLayout.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    mlvProject.setVisibility(View.GONE);
                }  
                break;
            // shows the network error tip instead of the refresh failure
            case BusinessMsg.MSG_CONNECT_FAIL:
                if(mDialog.isShowing())
                    mDialog.dismiss();
                if (isPullDown) {
                    mlvProject.onRefreshComplete();
                    AppUtils.showToastRes(context,
                            R.string.net_error_tips);
                } else {
                    mNetErrorLayout.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    mlvProject.setVisibility(View.GONE);
                }
                break;
            default:
                break;
            }
            // Reset after every message, unknown ones included. The next load then reports
            // failures with the error layout unless a new pull-down sets the flag again.
            isPullDown = false;
        }
    };


}
