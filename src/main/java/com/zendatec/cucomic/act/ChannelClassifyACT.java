/*
 * Shows one content category as a scrollable row of tabs above a swipeable pager, with one
 * ChannelClassifyFragment per tab and an extra leading "all" tab. Intent extras supply the
 * sub-category list, the name to preselect and the type (1 or 2). onCreate builds the channel
 * list, the fragments and then the tabs, and starts a FilterListTask whose results reach
 * safeHandler. Tab clicks, page swipes and the filter popup all update mColumnSelectIndex and keep
 * the selected tab, the scroll position and the pager page in step. Filter criteria are only ever
 * applied to page 0, and isNoFiltrate records whether that page is showing filtered results.
 */
package com.zendatec.cucomic.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.adapter.ChannelClassifyFragmentPagerAdapter;
import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.cache.WeakContextHandler;
import com.zendatec.cucomic.business.entity.ClassifyInfo;
import com.zendatec.cucomic.business.entity.FilterList;
import com.zendatec.cucomic.business.task.FilterListTask;
import com.zendatec.cucomic.entity.ChannelItemInfo;
import com.zendatec.cucomic.entity.FiltrateInfo;
import com.zendatec.cucomic.fragment.ChannelClassifyFragment;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.util.TaggedLogger;
import com.zendatec.cucomic.view.ColumnHorizontalScrollView;
import com.zendatec.cucomic.view.FiltratePopupWindow;

import java.util.ArrayList;
import java.util.List;

public class ChannelClassifyACT extends FragmentActivity
{
	TaggedLogger mLogger = TaggedLogger.create(getClass().getSimpleName());

    @ViewInject(R.id.iv_shadeLeft)
    private ImageView mivShadeLeft;

    @ViewInject(R.id.iv_shadeRight)
    private ImageView mivShadeRight;

    @ViewInject(R.id.rlChannel)
    private RelativeLayout mrlChannel;

    @ViewInject(R.id.top_backBtn)
    private ImageButton mbtnBack;
    @ViewInject(R.id.btn_filtrate)
    private ImageButton mbtnFiltrate;
    @ViewInject(R.id.btn_search)
    private ImageButton mbtnSearch;
    @ViewInject(R.id.top_title)
    private TextView mtvTitle;
    @ViewInject(R.id.ll_content)
    private View mViewContent;

	/**
	 * Rebuilt by initChannelData; entry i matches tab child i and fragment i.
	 */
	private ArrayList<ChannelItemInfo> mChannelList = new ArrayList<ChannelItemInfo>();
	private List<ClassifyInfo> mClassifyList = new ArrayList<ClassifyInfo>();
	/** 头部栏目布局 */
	@ViewInject(R.id.columnHorizontalScrollView)
	ColumnHorizontalScrollView mColumnHorizontalScrollView;
	@ViewInject(R.id.radioGroupContent)
	LinearLayout mRadioGroupContent;
	@ViewInject(R.id.viewPager)
	ViewPager mViewPager;
	private ChannelClassifyFragmentPagerAdapter adapter;
	/** 当前选中的栏目 */
	int mColumnSelectIndex = 0;
	/** 屏幕宽度 */
	int mScreenWidth = 0;
	/** Item宽度 */
	private int mItemWidth = 0;
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Null until the filter task delivers its result; the filter button checks this before opening
	 * the popup.
	 */
	FilterList mFilterInfoList;
	/**
	 * True after the popup callback applies criteria to page 0; cleared on leaving page 0 or
	 * clicking the first tab, so the next visit to page 0 reloads the unfiltered list through
	 * selectAll.
	 */
	boolean isNoFiltrate = false;

	/**
	 * 当前分类的ID
	 */
	private int mClassifyId;
	/**
	 * 当前分类的名称
	 */
	private String mClassifyName;
	/**
	 * 当前分类的类型 1.动画，2.漫画
	 */
	private int mClassifyType;
	
	/**
	 * Set when the filter button is pressed before filter data exists; only then does the handler
	 * show failure toasts or open the popup, so the background load at startup stays silent.
	 */
	boolean initFiltrateContent = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// A window feature must be requested before any content view is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		CuComicApplication.instance.addActivity(this);
		setContentView(R.layout.activity_channel_classify);
		// Runs after setContentView so the ViewInject fields and the OnClick method are bound
		// before initView uses them.
		ViewUtils.inject(this);
		initView();
		initData();
	}

	private void initView()
	{
		mScreenWidth = AppHelper.getInstance().getScreenWidth();
		mItemWidth = mScreenWidth / 5;

		// Without extras the list stays empty and the type stays 0.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			mClassifyList = (List<ClassifyInfo>) bundle.getSerializable("ClassifyList");
			mClassifyId = bundle.getInt("id");
			mClassifyName = bundle.getString("name");
			mClassifyType = bundle.getInt("ClassifyType");
		}
		//设置标题
		switch (mClassifyType)
		{
		case 1:
			mtvTitle.setText(R.string.anim_tips);
			break;
		case 2:
			mtvTitle.setText(R.string.comic_tips);
			break;
		}
		setChangeView();
	}
	private void initData()
	{
        // The task argument equals the type; its result is delivered to safeHandler.
        FilterListTask mFilterListTask = null;
        switch (mClassifyType)
        {
        case 1:
            if (null == mFilterListTask)
            {
                mFilterListTask = new FilterListTask(this, 1);
            }
            break;
        case 2:
            if (null == mFilterListTask)
            {
                mFilterListTask = new FilterListTask(this, 2);
            }
            break;
        }
		// Called at startup and again from the filter button when no data has arrived yet; each
		// call builds a new task.
		mFilterListTask.execute(safeHandler);
	}

	/**
	 * 当栏目项发生变化时候调用
	 */
	private void setChangeView()
	{
		// Order matters: fragments and tabs are sized from mChannelList, and initChannelItemList
		// sets the mColumnSelectIndex that initTabChannel reads.
		initChannelData();
		initFragment();
		initTabChannel();
	}

	/**
	 * 获取Channel的Name和id
	 */
	private void initChannelData()
	{
		mChannelList = initChannelItemList(mClassifyList);
	}

	/**
	 * 初始化栏目项
	 */
	private void initTabChannel()
	{
		// Clears earlier tabs so a repeated call does not duplicate them.
		mRadioGroupContent.removeAllViews();
		int count = mChannelList.size();
		mColumnHorizontalScrollView.init(ChannelClassifyACT.this, mScreenWidth, mRadioGroupContent, mivShadeLeft, mivShadeRight, mrlChannel);
		for (int i = 0; i < count; i++)
		{
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			mParams.leftMargin = 5;
			mParams.rightMargin = 5;
			TextView localTextView = new TextView(ChannelClassifyACT.this);
			localTextView.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
			localTextView.setBackgroundResource(R.drawable.channel_classify_radio_button_bg);
			localTextView.setEllipsize(TextUtils.TruncateAt.END);
			localTextView.setSingleLine(true);
			localTextView.setGravity(Gravity.CENTER);
			localTextView.setPadding(5, 5, 5, 5);
			localTextView.setId(i);
			localTextView.setText(mChannelList.get(i).getName());
			localTextView.setTextColor(getResources().getColorStateList(R.drawable.top_channel_classify_scroll_text_color));
			mRadioGroupContent.addView(localTextView, i, mParams);
			localTextView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Finds the clicked tab's position by scanning the children and selects only
					// that tab; the first tab also drops any filter through selectAll before the
					// pager moves.
					for (int i = 0; i < mRadioGroupContent.getChildCount(); i++)
					{
						View localView = mRadioGroupContent.getChildAt(i);
						if (localView == v) mColumnSelectIndex = i;
						if (localView != v)
							localView.setSelected(false);
						else
						{
							localView.setSelected(true);
							if(i == 0)
							{
							    selectAll();
							}
							mViewPager.setCurrentItem(i);
						}
					}
				}
			});

			// Only the preselected tab schedules this; the 100 ms delay lets layout measure the
			// views first.
			if (mColumnSelectIndex == i)
			{
                safeHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						View mColumnView = mRadioGroupContent.getChildAt(mColumnSelectIndex);
						mColumnView.setSelected(true);
						int i = mColumnView.getMeasuredWidth();
						int j = mColumnView.getLeft();
						// Centres the tab: a left of 648, a width of 216 and a screen of 1080 give
						// 648 + 108 - 540 = 216.
						int k = j + i / 2 - mScreenWidth / 2;
						mColumnHorizontalScrollView.smoothScrollTo(k, 0);
						mViewPager.setCurrentItem(mColumnSelectIndex);
					}
				}, 100L);
			}
		}
	}
	/**
	 * Inserts an "all" entry with id -1 at the front of the given list itself, so every
	 * sub-category shifts one place; a second call would add another such entry. The selected
	 * index is the last entry whose name equals mClassifyName, and stays unchanged if none
	 * matches.
	 */
	public ArrayList<ChannelItemInfo> initChannelItemList(List<ClassifyInfo> classify)
	{
		ClassifyInfo mClassify = new ClassifyInfo();
		mClassify.setId(-1);
		mClassify.setName("全部");
		classify.add(0,mClassify);

		ArrayList<ChannelItemInfo> mChannelList = new ArrayList<ChannelItemInfo>();
		for (int j = 0; j < classify.size(); j++)
		{
		    ChannelItemInfo mChannelItem = new ChannelItemInfo();
			mChannelItem.setId(classify.get(j).getId());
			mChannelItem.setName(classify.get(j).getName());
			mChannelItem.setOrderId(j);
			// Every item is marked with the same value.
			mChannelItem.setSelected(1);
			mChannelList.add(mChannelItem);
			if(mClassifyName.equals(classify.get(j).getName()))
			{
				mColumnSelectIndex = j;
			}
		}
		return mChannelList;
	}

	
	/**
	 * 全部
	 */
	public void selectAll()
	{
		// Uses the fragment at the current index, which a click on the first tab has already set
		// to 0. Null criteria are pushed only to a fragment already inited; otherwise only the
		// flag changes.
		ChannelClassifyFragment selectedFragment = (ChannelClassifyFragment) fragments.get(mColumnSelectIndex);
        isNoFiltrate = false;
        if(selectedFragment.inited)
        {
            selectedFragment.setFiltrateContent(null,isNoFiltrate);
        }
	}
	
	/**
	 * Centres the tab at index with the same formula as initTabChannel, then marks only that tab
	 * selected.
	 */
	final void selectChannelTab(int index)
	{
		mColumnSelectIndex = index;
		for (int i = 0; i < mRadioGroupContent.getChildCount(); i++)
		{
			View localView = mRadioGroupContent.getChildAt(mColumnSelectIndex);
			int measuredWidth = localView.getMeasuredWidth();
			int left = localView.getLeft();
			int scrollX = left + measuredWidth / 2 - mScreenWidth / 2;
			mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
		}
		// 判断是否选中
		for (int j = 0; j < mRadioGroupContent.getChildCount(); j++)
		{
			View checkView = mRadioGroupContent.getChildAt(j);
			boolean ischeck = j == index ? true : false;
			checkView.setSelected(ischeck);
		}
	}
	
	@OnClick({R.id.top_backBtn,R.id.btn_search,R.id.btn_filtrate})
	public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.top_backBtn:
            finish();
            break;
        case R.id.btn_search:
        {
            Intent mSearchedIntent = new Intent(ChannelClassifyACT.this, SearchACT.class);
            startActivity(mSearchedIntent);
        }
            break;
        case R.id.btn_filtrate:
            // With data loaded the popup opens at once; otherwise the flag makes the handler open
            // it when the refetch succeeds.
            if (mFilterInfoList != null)
            {
                filtrate();
            }
            else
            {
                initFiltrateContent = true;
                initData();
            }
            break;
        }
    }
    /**
     * 筛选
     * 
     */
	public void filtrate()
	{
		// Built from the loaded filter list and dropped down under the title view.
		FiltratePopupWindow menuWindow = new FiltratePopupWindow(ChannelClassifyACT.this, mFilterInfoList);
		//显示窗口
		menuWindow.showAsDropDown(ChannelClassifyACT.this.findViewById(R.id.title));
		menuWindow.setFiltrateCallback(new FiltratePopupWindow.FiltrateCallback()
        {
            @Override
            public void getFiltrateContent(String serial_State, String valid_Area, String work_Type, String play_Date, int IsCharge)
            {
                isNoFiltrate = true;
                mLogger.logDebug("serial_State:" + serial_State + "valid_Area:" + valid_Area + "work_Type:" + work_Type + "play_Date:" + play_Date + "isCharge" + IsCharge);
                FiltrateInfo mFiltrateInfo = new FiltrateInfo();
                mFiltrateInfo.setSerial_State(serial_State);
                mFiltrateInfo.setValid_Area(valid_Area);
                mFiltrateInfo.setWork_Type(work_Type);
                mFiltrateInfo.setPlay_Date(play_Date);
                mFiltrateInfo.setIsCharge(IsCharge);
                // Criteria always go to the first page: a fragment not yet inited stores them for
                // its own init, an inited one applies them now.
                mColumnSelectIndex = 0;
                ChannelClassifyFragment selectedFragment = (ChannelClassifyFragment) fragments.get(mColumnSelectIndex);
                if (!selectedFragment.inited)
                {
                    selectedFragment.setInitFiltrateInfo(mFiltrateInfo,isNoFiltrate);
                }
                else
                {
                    selectedFragment.setFiltrateContent(mFiltrateInfo,isNoFiltrate);
                }
                // The page change calls onPageSelected with isNoFiltrate true, so selectAll is
                // skipped and the filtered results stay.
                selectChannelTab(mColumnSelectIndex);
                mViewPager.setCurrentItem(mColumnSelectIndex);
            }
        });
	}
	/**
	 * 初始化Fragment
	 */
	private void initFragment()
	{
		// One fragment per channel, each given the channel name and the category type as
		// arguments.
		fragments.clear();
		int count = mChannelList.size();
		for (int i = 0; i < count; i++)
		{
			Bundle data = new Bundle();
			data.putString("classify_name", mChannelList.get(i).getName());
			data.putInt("classify_type", mClassifyType);
			ChannelClassifyFragment newfragment = new ChannelClassifyFragment();
			newfragment.setArguments(data);
			fragments.add(newfragment);
		}
		adapter = new ChannelClassifyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(pageListener);
	}

	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener()
	{
		@Override
		public void onPageScrollStateChanged(int arg0)
		{
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}

		@Override
		public void onPageSelected(int position)
		{
			selectChannelTab(position);
			// Leaving page 0 drops the filter flag; landing on page 0 while it is false reloads
			// the full list.
			if(position != 0)
			{
				isNoFiltrate = false;
			}
			if (position == 0 && !isNoFiltrate)
            {
                selectAll();
            }
			mViewPager.setCurrentItem(position);
		}
	};
    /**
     * 安全的handler
     */
	WeakContextHandler safeHandler = new WeakContextHandler(this)
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            // Failures are shown only when the user asked for the filter.
            case BusinessMsg.MSG_CONNECT_FAIL:
                if (initFiltrateContent)
                {
                    AppUtils.showToastRes(ChannelClassifyACT.this, R.string.net_error_tips);
                }
                break;
            case BusinessMsg.MSG_COMMON_FAIL:
            case BusinessMsg.MSG_OTHER_FAIL:
                if (initFiltrateContent)
                {
                    AppUtils.showToastRes(ChannelClassifyACT.this, R.string.get_filtrate_info_fail);
                }
                break;
            // On this code msg.obj is taken as the FilterList; a pending filter request then opens
            // the popup once and clears its flag.
            case 100034:
                mFilterInfoList = (FilterList) msg.obj;
                if (initFiltrateContent)
                {
                    initFiltrateContent = false;
                    filtrate();
                }
                break;
            }
            super.handleMessage(msg);
        }
    };

}
