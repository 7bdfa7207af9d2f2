/*
 * Shows two grids of channel categories, comics and animations, filled by two chained ClassifyTask
 * requests whose replies both arrive in mHandler. A load starts from initData, a retry click or a
 * pull-down. Each of these sets mContentType to 2 and requests comics. The handler keeps that
 * reply aside, switches mContentType to 1 and requests animations. Only when the animation reply
 * arrives are both grids refilled and the scroll view shown, so the two grids change together. A
 * failure at either step goes to errorTips, which shows a toast during a pull-down and the error
 * layout otherwise.
 */
package com.zendatec.cucomic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollViewExtend;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.act.ChannelClassifyACT;
import com.zendatec.cucomic.act.SearchACT;
import com.zendatec.cucomic.adapter.ChannelAdapter;
import com.zendatec.cucomic.base.AbstractLevelFragment;
import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.cache.WeakContextHandler;
import com.zendatec.cucomic.business.entity.ClassifyInfo;
import com.zendatec.cucomic.business.task.ClassifyTask;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.util.NetworkTypeUtil;
import com.zendatec.cucomic.util.TaggedLogger;
import com.zendatec.cucomic.view.AnimationDialog;
import com.zendatec.cucomic.view.SGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 频道fragment
 */
public class ChannelFragment extends AbstractLevelFragment
{

    private TaggedLogger mLogger = TaggedLogger.create(getClass().getName());
    @ViewInject(value = R.id.sv_refresh)
    PullToRefreshScrollViewExtend msvRefresh;


    @ViewInject(value = R.id.top_title)
    private TextView mtvTopTitle;

    @ViewInject(value = R.id.mbtnSearch)
    private ImageButton mbtnSearch;

    @ViewInject(value = R.id.gv_comic_channel)
    private SGridView msgvComic;


    @ViewInject(value = R.id.gv_animation_channel)
    private SGridView msgvAnim;


    /**
     * Set to true on pull-down and back to false when that load ends. While it is true, a failure
     * takes the toast path in errorTips instead of showing the error layout.
     */
    boolean isPullDown = false;
    /**
     * Holds the comic reply between the two requests of a load. It is set on the type 2 reply,
     * copied into mClassifyInfosComic on the type 1 reply and then set to null.
     */
    List<ClassifyInfo> mTemporaryClassifyInfosComic;
    List<ClassifyInfo> mClassifyInfosComic;
    List<ClassifyInfo> mClassifyInfosAnim;

    /**
     * Each adapter is given the list created in initView. The handler refills those same list
     * objects with clear and addAll, then calls notifyDataSetChanged.
     */
    ChannelAdapter mComicChannelAdapter;
    ChannelAdapter mAnimChannelAdapter;
    /**
     * Selects what the next getClassifyList call requests and how mHandler reads the reply: 2 for
     * comic channels, 1 for animation channels, matching the types given to the two adapters.
     * Every new load resets it to 2, because the handler only moves it from 2 to 1.
     */
    int mContentType = 2;
    AnimationDialog progressDialog;
    @ViewInject(value = R.id.net_error_layout)
    View nNetErrorLayoutView;


    @Override
    protected View initView(LayoutInflater inflater)
    {
        return inflater.inflate(R.layout.fragment_channel, null);
    }

    @Override
    protected void initView(View view)
    {
        mtvTopTitle.setText(R.string.channel);
        mbtnSearch.setVisibility(View.VISIBLE);
        // Stays hidden until a load succeeds; the handler shows it and hides the error layout when
        // the animation reply arrives.
        msvRefresh.setVisibility(View.GONE);
        // initData and retry show this dialog. The handler dismisses it on success and errorTips
        // dismisses it on failure.
        progressDialog = AppHelper.getInstance().createLoadingDialog(getActivity());

        mTemporaryClassifyInfosComic = new ArrayList<>();
        mClassifyInfosAnim = new ArrayList<ClassifyInfo>();
        mClassifyInfosComic = new ArrayList<ClassifyInfo>();

        mComicChannelAdapter = new ChannelAdapter(getActivity(), mClassifyInfosComic, 2);
        mAnimChannelAdapter = new ChannelAdapter(getActivity(), mClassifyInfosAnim, 1);
        msgvComic.setAdapter(mComicChannelAdapter);
        msgvAnim.setAdapter(mAnimChannelAdapter);
        msvRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>()
        {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView)
            {
                isPullDown = true;
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL
                );
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A pull-down reloads both channels from the comic step. The current grids stay
                // filled until the animation reply replaces them.
                mContentType = 2;
                getClassifyList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView)
            {
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        if (!progressDialog.isShowing())
        {
            progressDialog.show();
        }
        mContentType = 2;
        getClassifyList();
    }


    @Override
    protected void release()
    {

    }


    @OnClick(value = {R.id.mbtnSearch})
    public void onClickToSearch(View view)
    {
        startActivity(new Intent(getActivity(), SearchACT.class));
    }

    @OnClick({R.id.rl_comic_more, R.id.btn_click_retry,R.id.net_error_layout , R.id.rl_anim_more})
    private void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.net_error_layout:
            case R.id.btn_click_retry:
                // While getNetworkCode returns -1, no request is sent and the error layout stays
                // as it is.
                if (NetworkTypeUtil.getNetworkCode(getActivity()) != -1)
                {
                    if (!progressDialog.isShowing())
                    {
                        progressDialog.show();
                    }
                    mContentType = 2;
                    getClassifyList();
                }
                break;
            // Opens the category screen with the whole comic list, an id of -1 and ClassifyType 2.
            // The cast to Serializable holds because mClassifyInfosComic is created as an
            // ArrayList. Before the first load succeeds, the list passed is empty.
            case R.id.rl_comic_more:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("ClassifyList", (Serializable) mClassifyInfosComic);
                bundle.putInt("id", -1);
                bundle.putString("name", "全部");
                bundle.putInt("ClassifyType", 2);
                intent.putExtras(bundle);
                intent.setClass(getActivity(), ChannelClassifyACT.class);
                startActivity(intent);
                break;
            // Same as the comic case, but with the animation list and ClassifyType 1, the type
            // given to mAnimChannelAdapter.
            case R.id.rl_anim_more:
                Intent animation_intent = new Intent();
                Bundle animation_bundle = new Bundle();
                animation_bundle.putSerializable("ClassifyList", (Serializable) mClassifyInfosAnim);
                animation_bundle.putInt("id", -1);
                animation_bundle.putString("name", "全部");
                animation_bundle.putInt("ClassifyType", 1);
                animation_intent.putExtras(animation_bundle);
                animation_intent.setClass(getActivity(), ChannelClassifyACT.class);
                startActivity(animation_intent);
                break;
            default:
                break;
        }
    }

    /**
     * 获取分类列表
     */
    final void getClassifyList()
    {
        // The result goes to mHandler, which reads mContentType to decide which list the message
        // carries.
        new ClassifyTask(CuComicApplication.instance.getApplicationContext(), mContentType, 1).execute(mHandler);
    }

    /**
     * 操作出错
     */
    final void errorTips()
    {
        // The dialog is dismissed before either branch, so neither path leaves it showing.
        AppHelper.dismissLoadingDialog(progressDialog);
        // During a pull-down the previous grids are still filled, so only the refresh header is
        // closed and a toast shown. On a first load or a retry, the scroll view is hidden and the
        // error layout shown instead.
        if (isPullDown)
        {
            msvRefresh.onRefreshComplete();
            isPullDown = false;
            AppUtils.showToastRes(context, R.string.refresh_failed);
        } else
        {
            nNetErrorLayoutView.setVisibility(View.VISIBLE);
            msvRefresh.setVisibility(View.GONE);
        }
    }

    /**
     * In a 100009 message, msg.obj holds the list for the current mContentType. Messages 100003,
     * 100005 and 100006 all end the load through errorTips.
     */
    private WeakContextHandler mHandler = new WeakContextHandler(getActivity())
    {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case BusinessMsg.MSG_GET_CLASSIFY_LIST:
                    switch (mContentType)
                    {
                        case 2:
                            // A null comic list ends the load here, and no animation request is
                            // sent.
                            mTemporaryClassifyInfosComic = (List<ClassifyInfo>) msg.obj;
                            if (mTemporaryClassifyInfosComic == null)
                            {
                                errorTips();
                                return;
                            }
                            // Switching to 1 before the second request makes the next reply be
                            // read as the animation list.
                            mContentType = 1;
                            getClassifyList();
                            break;
                        case 1:
                            // Reaching this case means both replies arrived. The dialog, refresh
                            // header and error layout are all cleared before the data is shown.
                            AppHelper.dismissLoadingDialog(progressDialog);
                            if (isPullDown)
                            {
                                msvRefresh.onRefreshComplete();
                                isPullDown = false;
                            }
                            nNetErrorLayoutView.setVisibility(View.GONE);
                            msvRefresh.setVisibility(View.VISIBLE);
                            // 设置漫画分类
                            mClassifyInfosComic.clear();
                            mClassifyInfosComic.addAll(mTemporaryClassifyInfosComic);
                            mComicChannelAdapter.notifyDataSetChanged();
                            // The next load assigns this again from its first reply.
                            mTemporaryClassifyInfosComic = null;
                            // 设置动画分类
                            mClassifyInfosAnim.clear();
                            List<ClassifyInfo> temp = (List<ClassifyInfo>) msg.obj;
                            // A null animation list leaves that grid empty while the comic grid is
                            // still filled. A null comic list, by contrast, fails the whole load.
                            if (temp != null)
                                mClassifyInfosAnim.addAll(temp);
                            mAnimChannelAdapter.notifyDataSetChanged();
                            break;
                        default:
                            break;
                    }
                    break;
                // A failure at either step ends the load with mContentType left where it was; the
                // next load resets it to 2.
                case BusinessMsg.MSG_CONNECT_FAIL:
                case BusinessMsg.MSG_COMMON_FAIL:
                case BusinessMsg.MSG_OTHER_FAIL:
                    errorTips();
                    break;
                default:
                    break;
            }
        }
    };
}
