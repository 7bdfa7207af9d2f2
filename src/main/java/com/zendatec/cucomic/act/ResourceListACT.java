/*
 * Shows a paged grid of works for one category, fetched by GetResourceListAsy. The title and work
 * type come from the launching intent and the resource type from a stored preference. Each request
 * passes the number of pages already loaded, and the reply is handled by mHandler. mHandler
 * appends each page to mResLists, which backs the adapter, advances currentPage and turns off
 * pull-up loading once the last page arrives. Failures show a full error layout when nothing has
 * loaded yet, or a toast otherwise, and the retry button repeats the request for the same page.
 */
package com.zendatec.cucomic.act;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.adapter.ResourceListAdapter;
import com.zendatec.cucomic.base.BaseACT;
import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.asy.GetResourceListAsy;
import com.zendatec.cucomic.business.entity.WorksInfo;
import com.zendatec.cucomic.business.entity.WorksInfoList;
import com.zendatec.cucomic.business.test.PicMapTest;
import com.zendatec.cucomic.business.cache.WeakContextHandler;
import com.zendatec.cucomic.util.PreferenceHelper;
import com.zendatec.cucomic.utils.MobileDevideInfoUtils;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.utils.UIUtils;
import com.zendatec.cucomic.view.AnimationDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName ResourceListACT
 * @Description 资源列表
 */
public class ResourceListACT extends BaseACT {

    @ViewInject(R.id.top_backBtn)
    private ImageButton mibtnBack;
    @ViewInject(R.id.top_title)
    private TextView mtvTopTitle;
    @ViewInject(R.id.resource_list)
    private PullToRefreshGridView mlvResourceGridView;
    private GridView mGridView;
    @ViewInject(R.id.net_error_layout)
    private View mNetErrorLayout;
    @ViewInject(R.id.btn_click_retry)
    private Button mbtnClickRetry;
    @ViewInject(R.id.noRecordLayout)
    private LinearLayout mllNoResRecord;

    private AnimationDialog progressDialog;
    /**
     * Number of pages loaded so far, also the page index sent with the next request; 0 means
     * nothing has loaded, which the failure cases use to choose the error layout over a toast.
     */
    private int currentPage = 0;
    /**
     * Page count from the last reply; -1 until the first reply arrives.
     */
    private int totalPage = -1;
    /**
     * Chooses in mHandler between replacing the list and appending to it.
     */
    private boolean pullDown;
    private List<WorksInfo> mResLists;
    private ResourceListAdapter mAdapter;
    private String mTitle;
    private String resWorkType;
    private int resType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is created before initView and shown right before the first request; each
        // handled reply in mHandler dismisses it.
        progressDialog = UIUtils.getInstance().getProgressDialog(instance);
        initView();
        progressDialog.show();
        getResourceList(currentPage);
    }

    private void initView() {
        mGridView = mlvResourceGridView.getRefreshableView();
        registerForContextMenu(mGridView);

        // 设置动画乐园资源
        resType = PreferenceHelper.getInt2(ResourceListACT.this, "anim_or_comic", 2);

        mTitle = getIntent().getStringExtra("classifyTitle");
        resWorkType = getIntent().getStringExtra("resWorkType");
        mtvTopTitle.setText(mTitle);
        // 创建数据列表
        if (mResLists == null) {
            mResLists = new ArrayList<WorksInfo>();
        }
        // 适配器
        mAdapter = new ResourceListAdapter(instance, mResLists);
        // The adapter is given mResLists; mHandler updates that list and then calls
        // notifyDataSetChanged.
        mGridView.setAdapter(mAdapter);
        mlvResourceGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            // Pull-down does nothing; only pull-up requests more.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Requests page index currentPage, the first one not yet loaded.
                pullDown = false;
                getResourceList(currentPage);
            }
        });
    }

    @Override
    public void addCurrentLayout() {
        setContentView(R.layout.activity_resource_list);
    }

    @OnClick(value = {R.id.top_backBtn, R.id.btn_click_retry})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backBtn: // 返回
                finish();
                break;
            case R.id.btn_click_retry: // 网络错误点击刷新重试
                // 没有网络的处理
                if (MobileDevideInfoUtils.getNetworkType(instance) == -1) {
                    // With network type -1 the retry is ignored and the error layout stays.
                    break;
                }
                progressDialog.show();
                // Retries the same page that failed, since currentPage only advances on success.
                getResourceList(currentPage);
                break;
        }
    }

    /**
     * DESCRIPTION 根据分页获取资源列表
     *
     * @param curPage
     */
    private void getResourceList(int curPage) {
        // Uses the application context rather than the activity; mHandler is passed to the task,
        // and the replies are handled in mHandler's switch below.
        new GetResourceListAsy(CuComicApplication.instance.getApplicationContext(), resWorkType, curPage, resType)
                .execute(mHandler);

    }

    private WeakContextHandler mHandler = new WeakContextHandler(instance) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int id = msg.what;
            switch (id) {
                case BusinessMsg.MSG_CONNECT_FAIL:
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // currentPage 0 means no page has loaded, so the whole grid is replaced by the
                    // error layout; otherwise earlier pages stay visible and only the pull-up
                    // spinner stops.
                    if (currentPage == 0) {
                        // 网络异常
                        mNetErrorLayout.setVisibility(View.VISIBLE);
                        mlvResourceGridView.setVisibility(View.GONE);
                        mGridView.setVisibility(View.GONE);
                    } else {
                        mlvResourceGridView.onRefreshComplete();
                        AppUtils.showToast(instance, getString(R.string.net_error_tips));
                    }
                    break;
                case BusinessMsg.MSG_GET_CLASSIFY_RES_LIST:
                    // 获取资源列表
                    WorksInfoList worksInfoList = (WorksInfoList) msg.obj;
                    // Ceiling division by a page size of 30: total 61 gives (61 + 29) / 30 = 3
                    // pages, total 30 gives 1, total 0 gives 0.
                    totalPage = (worksInfoList.getTotal() + 30 - 1) / 30;
                    List<WorksInfo> resList = worksInfoList.getDatalist();
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // When the application's enabled flag is set, each item's getWorkpage_Three
                    // value is passed to PicMapTest with the number 3.
                    if(CuComicApplication.instance.enabled){
                        for(WorksInfo workinfo : resList){
                            PicMapTest.addPicUrlToMap(workinfo.getWorkpage_Three(), 3);
                        }
                    }
                    if (pullDown) { // 下拉
                        mResLists.clear();
                        mResLists.addAll(resList);
                        currentPage = 1;
                    } else { // 上拉
                        mResLists.addAll(resList);
                        currentPage += 1;
                    }
                    // Pull-up is disabled only on an exact match: total 61 loads pages up to
                    // currentPage 3 and then disables; with total 0, totalPage is 0 and
                    // currentPage 1, so the mode stays PULL_FROM_END.
                    if (totalPage == currentPage) {
                        mlvResourceGridView.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else {
                        mlvResourceGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }

                    mNetErrorLayout.setVisibility(View.GONE);
                    // An empty first page shows the no-record layout and returns before
                    // notifyDataSetChanged and onRefreshComplete.
                    if(currentPage==1&&mResLists.size()==0){
                        mllNoResRecord.setVisibility(View.VISIBLE);
                        mlvResourceGridView.setVisibility(View.GONE);
                        mGridView.setVisibility(View.GONE);
                        return;
                    }
                    mAdapter.notifyDataSetChanged();
                    mlvResourceGridView.onRefreshComplete();

                    // Shown again here because an earlier failure or empty result may have hidden
                    // both views.
                    mlvResourceGridView.setVisibility(View.VISIBLE);
                    mGridView.setVisibility(View.VISIBLE);
                    break;
                // Handled like a connect failure, with a refresh-failed toast instead of the
                // network-error one.
                case BusinessMsg.MSG_COMMON_FAIL:
                case BusinessMsg.MSG_OTHER_FAIL: // 刷新失败
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (currentPage == 0) {
                        // 网络异常
                        mNetErrorLayout.setVisibility(View.VISIBLE);
                        mlvResourceGridView.setVisibility(View.GONE);
                        mGridView.setVisibility(View.GONE);
                    } else {
                        mlvResourceGridView.onRefreshComplete();
                        AppUtils.showToast(instance, getString(R.string.refresh_failed));
                    }
                    break;
            }
        }

        ;
    };

}
