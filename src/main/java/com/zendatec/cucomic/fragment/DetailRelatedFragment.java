/*
 * Loads and lists up to ten works related to the current one, and reports a tapped entry through
 * UpdateDetailMsgListener. The owner calls setWorkTypes to set the type filter and the current
 * work id, then calls getRelatedLists. That call sends one WorksPageTask, whose reply arrives in
 * mHandler. Once a list has loaded, isInitRelated turns later getRelatedLists calls into no-ops
 * until it is reset.
 */
package com.zendatec.cucomic.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.adapter.DetailRelatedListAdapter;
import com.zendatec.cucomic.base.AbstractFragment;
import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.cache.WeakContextHandler;
import com.zendatec.cucomic.business.entity.WorksInfo;
import com.zendatec.cucomic.business.entity.WorksInfoList;
import com.zendatec.cucomic.business.task.WorksPageTask;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.util.DebugLog;
import com.zendatec.cucomic.util.NetworkTypeUtil;
import com.zendatec.cucomic.view.AnimationDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 相关推荐
 */
public class DetailRelatedFragment extends AbstractFragment
{
    @ViewInject(value = R.id.related_list)
    private ListView mlvRelatedListView;

    @ViewInject(value = R.id.net_error_layout)
    private View mNetErrorLayout;


    @ViewInject(value = R.id.btn_click_retry)
    private Button mbtnClickRetry;

    DetailRelatedListAdapter mAdapter;
    List<WorksInfo> mRelatedLists;
    AnimationDialog progressDialog;
    String work_Type = "";
    int workstypes = 0;
    /**
     * Eleven are requested so that ten can remain after the handler drops the current work; the
     * handler keeps at most ten.
     */
    private static final int PAGE_NUM = 11;

    @Override
    protected View initView(LayoutInflater inflater)
    {
        // Resetting here means a recreated view loads its list again on the next getRelatedLists
        // call.
        isInitRelated = false;
        DebugLog.getLogPriority("DetailRelatedFragment", "initView");
        return inflater.inflate(R.layout.fragment_detail_related, null);
    }

    @Override
    protected void initView(View view)
    {
        progressDialog = AppHelper.getInstance().createLoadingDialog(getActivity());
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        // The adapter is given this list; the handler refills it in place and calls
        // notifyDataSetChanged.
        mRelatedLists = new ArrayList<>();
        mAdapter = new DetailRelatedListAdapter(context, mRelatedLists);
        mlvRelatedListView.setAdapter(mAdapter);
    }


    @Override
    public void onStop()
    {
        super.onStop();

    }

    @Override
    protected void release()
    {

    }
    @OnClick(value = {R.id.btn_click_retry,R.id.net_error_layout})
    public void reTryClick(View view)
    {
        // Nothing is sent while getNetworkCode returns -1. A retry after a successful load is also
        // ignored, because of the isInitRelated check.
        if (NetworkTypeUtil.getNetworkCode(getActivity()) != -1)
        {
            getRelatedLists();
        }

    }

    @OnItemClick(value = R.id.related_list)
    public void relatedListItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        WorksInfo record = mRelatedLists.get(position);
        // Without a listener the tap has no effect. With one, the list is emptied and the flag
        // reset, so the next getRelatedLists call loads works for the newly chosen work.
        if(updateDetailMsgListener!=null){
            updateDetailMsgListener.updateDetailMsg(record.getWorksid(),record.getName());
            isInitRelated = false;
            mRelatedLists.clear();
            mAdapter.notifyDataSetChanged();
        }
    }



    private UpdateDetailMsgListener updateDetailMsgListener;
    public void getRelatedLists()
    {
        // The dialog is shown only when a request is actually sent. The success case and the three
        // failure cases in the handler each dismiss it.
        if (!isInitRelated){
            progressDialog.show();
            new WorksPageTask(CuComicApplication.instance.getApplicationContext(), "", work_Type, "", "",
                    0, workstypes, PAGE_NUM, 0
            ).execute(mHandler);
        }

    }

    /**
     * Must run before getRelatedLists: work_Type and workstypes go into the request, and workid is
     * the work filtered out of the reply.
     */
    public void setWorkTypes(String work_Type, int workstypes,String workid)
    {
        this.work_Type = work_Type;
        this.workstypes = workstypes;
        this.workId = workid;
    }
    String workId = "";
    /**
     * Reset in initView and on item click, and set only in the success case of the handler.
     */
    boolean isInitRelated = false;
    public interface UpdateDetailMsgListener
    {
        public void updateDetailMsg(String id,String name);
    }

    public void setUpdateDetailMsgListener(UpdateDetailMsgListener updateDetailMsgListener)
    {
        this.updateDetailMsgListener = updateDetailMsgListener;
    }


    private WeakContextHandler mHandler = new WeakContextHandler(getActivity())
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 100040:
                    //相关推荐
                    WorksInfoList model = (WorksInfoList) msg.obj;
                    List<WorksInfo> models = model.getDatalist();
                    if (progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                    }
                    if(mRelatedLists == null){
                        mRelatedLists = new ArrayList<>() ;
                    }
                    mRelatedLists.clear();
                    // Example: with 11 works in the reply and the current work among them, that
                    // work is skipped and the other 10 are kept. If it is absent, the first 10 are
                    // kept and the eleventh is dropped.
                    for (WorksInfo info : models){
                        if (!(workId.equals(info.getWorksid())) && mRelatedLists.size() < 10){
                            mRelatedLists.add(info);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    // Set only on success, so after a failure the next getRelatedLists call sends
                    // a new request.
                    isInitRelated = true ;
                    break;
                // Every failure is handled the same way: the dialog is dismissed and a toast
                // shown, and the current list and isInitRelated stay unchanged.
                case BusinessMsg.MSG_CONNECT_FAIL:
                    if (progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                    }
                    AppUtils.showToastRes(context, R.string.get_relate_failed);
                    break;
                case BusinessMsg.MSG_COMMON_FAIL:
                case BusinessMsg.MSG_OTHER_FAIL:
                    if (progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                    }
                    AppUtils.showToastRes(context, R.string.get_relate_failed);
                    break;
                default:
                    break;
            }
        }
    };

}
