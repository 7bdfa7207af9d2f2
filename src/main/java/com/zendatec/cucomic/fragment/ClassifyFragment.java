/*
 * Hosts a two-page pager, comic at index 0 and animation at index 1, and loads both classify lists
 * for them in one chained pair of requests. getClassifyList sends a request whose type comes from
 * getClassifyType, and mHandler counts the replies. The first reply is taken as the animation
 * result and starts the comic request. The second is taken as the comic result, resets the counter
 * and pushes both lists with their status codes to both child fragments. The children ask for this
 * load through their callback interfaces, isInit keeps a second chain from starting while one
 * runs, and the selected page is stored in the anim_or_comic preference as 1 for animation or 2
 * for comic.
 */
package com.zendatec.cucomic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.act.SearchACT;
import com.zendatec.cucomic.adapter.SimpleFragmentPagerAdapter;
import com.zendatec.cucomic.base.AbstractFragment;
import com.zendatec.cucomic.base.AbstractLevelFragment;
import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.asy.ClientClassifyAsy;
import com.zendatec.cucomic.business.entity.ClassifyInfo;
import com.zendatec.cucomic.business.test.PicMapTest;
import com.zendatec.cucomic.business.cache.WeakContextHandler;
import com.zendatec.cucomic.util.PreferenceHelper;
import com.zendatec.cucomic.utils.FileUtils;
import com.zendatec.cucomic.view.TitlePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类的Fragment
 * 
 */
public class ClassifyFragment extends AbstractLevelFragment {
	public static final String CLASSIFY_ID = "classifyId";

	private List<ClassifyInfo> mClassifyInfosAnim; // 动画的分类列表
	private List<ClassifyInfo> mClassifyInfosComic; // 漫画的分类列表

	private ClassifyFragmentAnim classifyAnim; // 子Fragment动画
	private ClassifyFragmentComic classifyComic; // 子Fragment漫画

	@ViewInject(R.id.logoImg)
	private ImageView mivLogoImg; // logo图片

	@ViewInject(R.id.mbtnSearch)
	private ImageButton mbtnSearch; // 查找

	/**
	 * Page to show: 0 is the comic page and 1 the animation page, matching the order the pages are
	 * added in initPager.
	 */
	private int mInitPostion = 1; // ViewPager的下标
	private ViewPager mPager; // 装载Fragment
	private TitlePageIndicator mPageIndicator; // 指示器
	private SimpleFragmentPagerAdapter mAdapter; // 适配器

	/**
	 * True from the start of a request chain until its second reply is handled; the child
	 * callbacks skip getClassifyList while it is set.
	 */
	boolean isInit = false;
	
	// 1: 正在请求动画分类列表，2: 正在请求漫画分类列表
	private int getClassifyType = 1;
	/**
	 * Status of the last animation and comic loads: -1 before any reply, then 0 success, 1 network
	 * error, 2 other error, the same values as the REQ_ constants in ClassifyFragmentAnim.
	 */
	private int classifyAnimCode = -1;
	private int classifyComicCode = -1;

	private WeakContextHandler mHandler = new WeakContextHandler(getActivity()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 获取分类列表成功
			case BusinessMsg.MSG_GET_CLASSIFY_LIST:
				// The counter goes from 1 to 2 on the first reply of a chain and from 2 to 3 on
				// the second, so 2 here means the animation list just arrived.
				getClassifyType += 1;
				if (getClassifyType == 2) {
					mClassifyInfosAnim = (List<ClassifyInfo>) msg.obj;
					// When the application's enabled flag is set, each image path is recorded in
					// PicMapTest; animation paths go in unchanged, while comic paths below are
					// first run through FileUtils.pathConvert and empty ones are skipped.
					if (CuComicApplication.instance.enabled) {
						for (ClassifyInfo classifyInfo : mClassifyInfosAnim) {
							PicMapTest.addPicUrlToMap(classifyInfo.getPath(),2);
						}
					}
					// Starts the comic request, now with getClassifyType 2; the code set on the
					// next line is in place before that reply is handled, since mHandler handles
					// one message at a time.
					getClassifyList();
					classifyAnimCode = 0;
				} else {
					// Resetting to 1 lets the next chain start again with the animation request.
					getClassifyType = 1;
					mClassifyInfosComic = (List<ClassifyInfo>) msg.obj;
					if (CuComicApplication.instance.enabled) {
						for (ClassifyInfo classifyInfo : mClassifyInfosComic) {
							if (!TextUtils.isEmpty(classifyInfo.getPath())) {
								PicMapTest.addPicUrlToMap(FileUtils
										.pathConvert(
												classifyInfo.getPath(), "525X320"),2);
							}
						}
					}
					classifyComicCode = 0;
					//将动漫的 标志位 和 分类列表  以及 漫画的标志位和分类列表 传递给动画和漫画分类Fragment
					classifyAnim.setAnimList(mClassifyInfosAnim, mClassifyInfosComic,classifyAnimCode);
					classifyComic.setComicList(mClassifyInfosAnim, mClassifyInfosComic,classifyComicCode);
					// Clearing isInit only here, after both replies, lets a child start a fresh
					// chain on its next request.
					isInit = false;
				}
				break;
			// 获取分类列表失败
			case BusinessMsg.MSG_CONNECT_FAIL: // 网络错误
				getClassifyType += 1;
				// A failed animation request still moves on to the comic request;
				// mClassifyInfosAnim keeps what it held before, which is null if no earlier load
				// succeeded.
				if (getClassifyType == 2) {
					getClassifyList();
					classifyAnimCode = 1;
				} else {
					getClassifyType = 1;
					classifyComicCode = 1;
					//将动漫的 标志位 和 分类列表 以及 漫画的标志位和分类列表  传递给动画和漫画分类Fragment
					classifyAnim.setAnimList(mClassifyInfosAnim, mClassifyInfosComic,classifyAnimCode);
					classifyComic.setComicList(mClassifyInfosAnim, mClassifyInfosComic,classifyComicCode);
					isInit = false;
				}
				break;
			// Both of these failure kinds are reported to the children as code 2, so they cannot
			// tell them apart.
			case BusinessMsg.MSG_COMMON_FAIL:
			case BusinessMsg.MSG_OTHER_FAIL: // 其它错误
				getClassifyType += 1;
				if (getClassifyType == 2) {
					getClassifyList();
					classifyAnimCode = 2;
				} else {
					getClassifyType = 1;
					classifyComicCode = 2;
					//将动漫的 标志位 和 分类列表 以及 漫画的标志位和分类列表  传递给动画和漫画分类Fragment
					classifyAnim.setAnimList(mClassifyInfosAnim, mClassifyInfosComic,classifyAnimCode);
					classifyComic.setComicList(mClassifyInfosAnim, mClassifyInfosComic,classifyComicCode);
					isInit = false;
				}
				break;
			}
		}
	};
	
	@Override
	protected View initView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_classify, null);
	}

	@Override
	protected void initView(View mRootView) {
		mPager = (ViewPager) mRootView.findViewById(R.id.pager);
		mPageIndicator = (TitlePageIndicator) mRootView
				.findViewById(R.id.pageIndicator);
		mivLogoImg.setVisibility(View.GONE);
		mbtnSearch.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData(final Bundle paramBundle) {
		//初始化 分类（动画 或 漫画）
		classifyAnim = new ClassifyFragmentAnim();
		classifyComic = new ClassifyFragmentComic();
		// Both children route their load requests through these callbacks, so whichever asks first
		// starts the chain and the other, asking while isInit is true, gets its list from the same
		// push at the end.
		classifyAnim.setClassifyAnimInterFace(new ClassifyFragmentAnim.GetClassifyAnimInterFace() {
			
			@Override
			public void getClassifyAnimList() {
				if (!isInit) {
					getClassifyList();
				}
			}
		});
		classifyComic.setClassifyComicInterFace(new ClassifyFragmentComic.GetClassifyComicInterFace() {
			
			@Override
			public void getClassifyComicList() {
				if (!isInit) {
					getClassifyList();
				}
			}
		});
		
		// A stored 1 selects the animation page and 2 the comic page; getInt2 is given 2 as its
		// default, and any other value leaves mInitPostion as it was (1 on a fresh instance).
		if (PreferenceHelper.getInt2(getActivity(),"anim_or_comic", 2)==1) { //动画
			mInitPostion = 1;
		}else if (PreferenceHelper.getInt2(getActivity(),"anim_or_comic", 2)==2) { //漫画
			mInitPostion = 0;
		}
		initPager();
	}
	@Override
	protected void release() {

	}
	/**
	 * Valid positions run from 0 to getCount()-1, so 0 and 1 with the two pages; before initPager
	 * creates the adapter every position counts as valid.
	 */
	boolean isBadIndex(int position) {
		if (mAdapter == null) {
			return false;
		}
		return (position < 0 || position >= mAdapter.getCount()) ? true : false;
	}

	private void setCurrentItem(int position) {
		if (!isBadIndex(position)) {
			mPager.setCurrentItem(position);
		} else {
			// An out-of-range position falls back to the stored page, e.g. 5 with two pages shows
			// mInitPostion.
			mPager.setCurrentItem(mInitPostion);
		}
	}

	private void initPager() {
		// The page order here fixes the index meaning used elsewhere, comic 0 and animation 1, and
		// the titles must be added in the same order.
		ArrayList<AbstractFragment> pageFragments = new ArrayList<AbstractFragment>();
		pageFragments.add(classifyComic);
		pageFragments.add(classifyAnim);
		ArrayList<String> titles = new ArrayList<String>();
		titles.add(getString(R.string.comic_tips)); // 漫画
		titles.add(getString(R.string.anim_tips)); // 动画
		mAdapter = new SimpleFragmentPagerAdapter(getFragmentManager(),
				pageFragments, titles, CLASSIFY_ID);
		mPager.setAdapter(mAdapter);
		// The indicator starts on the page chosen from the preference in initData.
		mPageIndicator.init(mPager, mInitPostion);
		mPageIndicator.setOnPageChangeListener(new PageViewChangeListener());
	}
	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the preference so a choice stored while paused is applied, then moves both the
		// indicator and the pager to it.
		if (PreferenceHelper.getInt2(getActivity(),
				"anim_or_comic", 2) == 1) {
			mInitPostion = 1;

		} else if (PreferenceHelper.getInt2(getActivity(),
				"anim_or_comic", 2) == 2) {
			mInitPostion = 0;
		}
		mPageIndicator.onPageChanged(mInitPostion);
		setCurrentItem(mInitPostion);
	}

	/*
	 * 跳转到查找Activity
	 */
	@OnClick(R.id.mbtnSearch)
	public void onClickToSearch(View view) {
		Intent mIntent = new Intent(getActivity(), SearchACT.class);
		startActivity(mIntent);
	}

	/**
	 * 获取分类列表
	 */
	private void getClassifyList() {
		isInit =true;
		// Each call passes the current getClassifyType, 1 for the first request of a chain and 2
		// for the second, with the reply going to mHandler.
		new ClientClassifyAsy(CuComicApplication.instance
				.getApplicationContext(),getClassifyType,1).execute(mHandler);
	}

	/**
	 * viewPager的监听
	 */
	private class PageViewChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int index) {

		}

		@Override
		public void onPageScrolled(int index, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int index) {
			// Saves the choice in the 1/2 form read by initData and onResume, then re-sends the
			// cached lists and code to the page now shown when its list was loaded.
			mInitPostion = index;
			if (mInitPostion==0) {//漫画
				PreferenceHelper.putInt2(getActivity(),
						"anim_or_comic", 2);
				if (classifyComicCode == 0) {
					classifyComic.setComicList(mClassifyInfosAnim, mClassifyInfosComic,classifyComicCode);
				}
			}else{//动画
				PreferenceHelper.putInt2(getActivity(),
						"anim_or_comic", 1);
				if (classifyAnimCode == 0) {
					classifyAnim.setAnimList(mClassifyInfosAnim, mClassifyInfosComic,classifyAnimCode);
				}
			}
		}
	}
}
