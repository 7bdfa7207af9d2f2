/*
 * Shows a fixed list of episode images as swipeable pages in a ViewPager, with a page seek bar, a
 * "current/total" label, top and bottom menu bars, and control over screen brightness. initViews
 * runs once from onCreate: it takes the brightness state, turns automatic brightness off, builds
 * the page list and adapter, and may apply a brightness level from the intent extras. It then
 * wires the listeners and shows page 1 of the total with the menus hidden. The seek bar listener
 * and the pager listener share mComicCurrentNum, a 1-based page number, while the pager itself
 * works with 0-based indexes. onDestroy turns automatic brightness back on when the helper reports
 * it was automatic, and the volume keys are consumed while this screen has focus.
 */
package com.zendatec.cucomic.act;

import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.adapter.ComicReaderAdapter;
import com.zendatec.cucomic.base.BaseACT;
import com.zendatec.cucomic.entity.ComicEpisodeInfo;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.util.BrightnessHelper;
import com.zendatec.cucomic.util.TaggedLogger;

import java.util.ArrayList;
import java.util.List;

public class ComicReaderACT extends BaseACT{
	@ViewInject(R.id.bt_autoplay)
	private LinearLayout mLlAutoplay;// 自动播放
	@ViewInject(R.id.bt_screen_switch)
	private LinearLayout mLlHorizontalScreen;// 横屏
	@ViewInject(R.id.bt_light)
	private LinearLayout mLllight;// 亮度
	@ViewInject(R.id.iv_back)
	private ImageView mIvBack;// 返回
	@ViewInject(R.id.layout_top)
	private LinearLayout mLlTop;
	@ViewInject(R.id.layout_bottom)
	private LinearLayout mLlbottom;
	@ViewInject(R.id.text_title)
	private TextView mTvTitle;
	@ViewInject(R.id.tip_progress_index)
	private TextView mTvTipProgress;
	@ViewInject(R.id.text_light)
	private TextView mTvLight;
	@ViewInject(R.id.seekBar_light)
	private SeekBar mSeekBarLight;
	@ViewInject(R.id.layout_light)
	private RelativeLayout mRlLight;
	@ViewInject(R.id.comicSeekBar)
	private SeekBar mSeekBarComic;
	@ViewInject(R.id.viewpager)
	ViewPager mViewPager;
	@ViewInject(R.id.tv_progress)
	TextView mTvProgress;

	/**
	 * Built once in initViews from mComicChapterList, so the pager shows exactly the entries of
	 * that list in list order.
	 */
	private ComicReaderAdapter comicReaderAdapter;
	/**
	 * Source of the page count: its size becomes mComicTotalNum and is the upper bound that
	 * nextPage checks against.
	 */
	private List<ComicEpisodeInfo> mComicChapterList;
	/**
	 * Created in initViews before automatic brightness is switched off; onDestroy asks this same
	 * object whether to switch automatic mode back on.
	 */
	private BrightnessHelper screenBrightnessUtils;
	private RotateAnimation mRotateAnimation;

	private TaggedLogger mLogger = TaggedLogger.create(ComicReaderACT.class
			.getSimpleName());
	private static final String ISLOCKED_ARG = "isLocked";
	// 当前亮度进度
	private int lightProgress = -1;
	// 当前显示页数
	int mComicCurrentNum = 1;
	// 总页数
	int mComicTotalNum;
	// 是否显示菜单
	boolean mIsShowMenu = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews reads the @ViewInject fields, so it runs only after the base class has
		// finished its own onCreate work.
		super.onCreate(savedInstanceState);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The base class is torn down first; the brightness mode is written straight to the system
		// settings, so it takes effect outside this activity.
		if (screenBrightnessUtils.isAutomatic()) {
			Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		}
	}

	@Override
	public void addCurrentLayout() {
		// Every @ViewInject id on the fields above is looked up in this layout, so any id renamed
		// or removed here leaves the matching field without its view.
		setContentView(R.layout.comic_reader);
	}

	private void initViews() {
		screenBrightnessUtils = BrightnessHelper.fromSystemSettings(this);
		// Automatic brightness is switched off before any level from the extras is applied below,
		// and switched back on at onDestroy.
		if (screenBrightnessUtils.isAutomatic()) {
			BrightnessHelper.disableAutoBrightness(this);
		}
		mComicChapterList = new ArrayList<ComicEpisodeInfo>();
		mComicChapterList = getComicChapterList();
		comicReaderAdapter = new ComicReaderAdapter(mComicChapterList, this);
		mViewPager.setAdapter(comicReaderAdapter);

		Bundle bundle = getIntent().getExtras();
		// Bundle.getInt returns 0 when "lightProgress" is absent, so the level is only applied
		// when the extras actually contain that key.
		if (bundle != null && bundle.containsKey("lightProgress")) {
			lightProgress = bundle.getInt("lightProgress");
			// The cast comes before the division, so an extra of 60 gives a level of 0.6f; with
			// plain int division, 60 / 100 would give 0.
			BrightnessHelper.setBrightnessLevel(this, (float) lightProgress
					/ 100);
		}
		listener();
		// Initial state with the built-in list: page 1 of 30, so the seek bar gets max 30 and
		// progress 1, and the label reads "1/30".
		mComicCurrentNum = 1;
		mComicTotalNum = mComicChapterList.size();
		setComicProgress(mComicCurrentNum, mComicTotalNum);
		// mIsShowMenu is still false here, so the top and bottom bars start hidden.
		switchMenu();
	}

	@OnClick({ 2131492870, 2131492892, 2131492904, 2131492886,
			2131492888 })
	private void onClick(View v) {
		// Only R.id.iv_back has a case; a click from any other registered view leaves the switch
		// without doing anything.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}

	private void listener() {
		// The seek bar only updates the number and label while the user drags it; the pager moves
		// once, when the finger is lifted.
		mSeekBarComic
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// 页数从1开始，页面索引从0开始
						mViewPager.setCurrentItem(mComicCurrentNum - 1);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// setComicProgress sets the progress from code, which arrives with
						// fromUser false, so the pager's own updates never overwrite
						// mComicCurrentNum through this path.
						if (fromUser) {
							// The seek bar's range starts at 0, but pages start at 1; dragging to
							// 0 is clamped, so the label shows "1/30", not "0/30".
							mComicCurrentNum = Math.max(1, progress);
							mTvProgress.setText(new StringBuilder().append(
									mComicCurrentNum).append("/").append(
									mComicTotalNum).toString());
						}
					}
				});
		mViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// The pager's 0-based position becomes the 1-based page number, e.g.
						// position 4 gives page 5 and the label "5/30".
						mComicCurrentNum = position + 1;
						setComicProgress(mComicCurrentNum, mComicTotalNum);
						// Any page change, by swipe, by seek bar or by prePage and nextPage,
						// closes the menus.
						mIsShowMenu = false;
						switchMenu();
					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
	}

	final void setComicProgress(int current, int total) {
		// The max is set before the progress because SeekBar clamps progress to the current max;
		// done the other way round, a larger page number would be cut to the old max.
		mSeekBarComic.setMax(total);
		mSeekBarComic.setProgress(current);
		mTvProgress.setText(new StringBuilder().append(current).append("/")
				.append(total).toString());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for the volume keys marks them as handled, so pressing them does not
		// change the volume here; all other keys keep the default handling from super.
		boolean isVolumejj = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
			// 拦截音量上，下键
			break;
		default:
			isVolumejj = super.onKeyDown(keyCode, event);
			break;
		}
		return isVolumejj;
	}

	/**
	 * 上一页 注意：防止越界
	 */
	public void prePage() {
		// The pager's 0-based current item is used directly, so on the first page the index is -1
		// and only the toast is shown.
		int index = mViewPager.getCurrentItem() - 1;
		if (index < 0) {
			AppUtils.showToast(ComicReaderACT.this, "已经是第一页了");
		} else {
			mViewPager.setCurrentItem(index);
		}
	}

	/**
	 * 下一页 注意：防止越界
	 */
	public void nextPage() {
		int index = mViewPager.getCurrentItem() + 1;
		// Bounded by the list the adapter was built from: on the last of 30 pages the current item
		// is 29, the index 30 is not below 30, and only the toast is shown.
		if (index >= mComicChapterList.size()) {
			AppUtils.showToast(ComicReaderACT.this, "已经是最后一页了");
		} else {
			mViewPager.setCurrentItem(index);
		}
	}

	// 控制菜单显示隐藏
	public void switchMenu() {
		// The flag is only read here, never toggled; callers set mIsShowMenu first and then call
		// this to apply it to both bars together.
		if (mIsShowMenu) {
			mLlTop.setVisibility(View.VISIBLE);
			mLlbottom.setVisibility(View.VISIBLE);
		} else {
			mLlTop.setVisibility(View.GONE);
			mLlbottom.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds a new list on each call with 30 entries; each one gets an image address and the tag
	 * 1.
	 */
	public static  ArrayList<ComicEpisodeInfo> getComicChapterList(){
		ArrayList<ComicEpisodeInfo> mComicChapterList=new ArrayList<ComicEpisodeInfo>();
		ComicEpisodeInfo episode1 = new ComicEpisodeInfo();
		episode1.setResImageAddress("http://e.hiphotos.baidu.com/image/pic/item/4b90f603738da977d5c9aadeb251f8198718e365.jpg");
		episode1.setResAddressTag(1);
		ComicEpisodeInfo episode2 = new ComicEpisodeInfo();
		episode2.setResImageAddress("http://f.hiphotos.baidu.com/image/w%3D1280%3Bcrop%3D0%2C0%2C1280%2C720/sign=8aa1bdb5af345982c58ae19034c40ace/6c224f4a20a44623148b8ca39a22720e0df3d7a9.jpg");
		episode2.setResAddressTag(1);
		ComicEpisodeInfo episode3 = new ComicEpisodeInfo();
		episode3.setResImageAddress("http://g.hiphotos.baidu.com/image/pic/item/b999a9014c086e061bcc1c7901087bf40ad1cb9f.jpg");
		episode3.setResAddressTag(1);
		ComicEpisodeInfo episode4 = new ComicEpisodeInfo();
		episode4.setResImageAddress("http://g.hiphotos.baidu.com/image/pic/item/342ac65c10385343450c13059013b07ecb8088d7.jpg");
		episode4.setResAddressTag(1);
		ComicEpisodeInfo episode5 = new ComicEpisodeInfo();
		episode5.setResImageAddress("http://b.hiphotos.baidu.com/image/pic/item/5882b2b7d0a20cf478bced3074094b36acaf9934.jpg");
		episode5.setResAddressTag(1);
		ComicEpisodeInfo episode6 = new ComicEpisodeInfo();
		episode6.setResImageAddress("http://g.hiphotos.baidu.com/image/w%3D2048/sign=e78ff0d58813632715edc533a5b7a1ec/d8f9d72a6059252d227a710d369b033b5bb5b94e.jpg");
		episode6.setResAddressTag(1);
		ComicEpisodeInfo episode7 = new ComicEpisodeInfo();
		episode7.setResImageAddress("http://e.hiphotos.baidu.com/image/pic/item/b219ebc4b74543a976a0c68b1f178a82b9011439.jpg");
		episode7.setResAddressTag(1);
		ComicEpisodeInfo episode8 = new ComicEpisodeInfo();
		episode8.setResImageAddress("http://img3.3lian.com/2006/013/02/072.jpg");
		episode8.setResAddressTag(1);
		ComicEpisodeInfo episode9 = new ComicEpisodeInfo();
		episode9.setResImageAddress("http://pic1.ooopic.com/uploadfilepic/sheji/2009-10-13/OOOPIC_sampleuser_20091013352f72c70329b3d0.jpg");
		episode9.setResAddressTag(1);
		ComicEpisodeInfo episode10 = new ComicEpisodeInfo();
		episode10.setResImageAddress("http://pic4.nipic.com/20090828/2366808_092035042961_2.jpg");
		episode10.setResAddressTag(1);
		ComicEpisodeInfo episode11 = new ComicEpisodeInfo();
		episode11.setResImageAddress("http://a.hiphotos.baidu.com/image/pic/item/3b292df5e0fe99252ca05a7b37a85edf8db17168.jpg");
		episode11.setResAddressTag(1);
		ComicEpisodeInfo episode12 = new ComicEpisodeInfo();
		episode12.setResImageAddress("http://b.hiphotos.baidu.com/image/pic/item/8c1001e93901213f397581d556e736d12f2e9571.jpg");
		episode12.setResAddressTag(1);
		ComicEpisodeInfo episode13 = new ComicEpisodeInfo();
		episode13.setResImageAddress("http://e.hiphotos.baidu.com/image/pic/item/d1160924ab18972b003c3f79e4cd7b899e510a7a.jpg");
		episode13.setResAddressTag(1);
		ComicEpisodeInfo episode14 = new ComicEpisodeInfo();
		episode14.setResImageAddress("http://f.hiphotos.baidu.com/image/pic/item/472309f790529822bf4b63c2d5ca7bcb0a46d4b3.jpg");
		episode14.setResAddressTag(1);
		ComicEpisodeInfo episode15 = new ComicEpisodeInfo();
		episode15.setResImageAddress("http://b.hiphotos.baidu.com/image/pic/item/5fdf8db1cb134954187f506e544e9258d1094a52.jpg");
		episode15.setResAddressTag(1);
		ComicEpisodeInfo episode16 = new ComicEpisodeInfo();
		episode16.setResImageAddress("http://g.hiphotos.baidu.com/image/pic/item/0d338744ebf81a4c3fa605c0d52a6059252da627.jpg");
		episode16.setResAddressTag(1);
		ComicEpisodeInfo episode17 = new ComicEpisodeInfo();
		episode17.setResImageAddress("http://a.hiphotos.baidu.com/image/pic/item/8644ebf81a4c510f39b7bc106259252dd42aa54d.jpg");
		episode17.setResAddressTag(1);
		ComicEpisodeInfo episode18 = new ComicEpisodeInfo();
		episode18.setResImageAddress("http://g.hiphotos.baidu.com/image/pic/item/9d82d158ccbf6c811e1f13e1be3eb13533fa408a.jpg");
		episode18.setResAddressTag(1);
		ComicEpisodeInfo episode19 = new ComicEpisodeInfo();
		episode19.setResImageAddress("http://e.hiphotos.baidu.com/image/pic/item/32fa828ba61ea8d3d9f9cd0c950a304e241f58da.jpg");
		episode19.setResAddressTag(1);
		ComicEpisodeInfo episode20 = new ComicEpisodeInfo();
		episode20.setResImageAddress("http://g.hiphotos.baidu.com/image/pic/item/10dfa9ec8a136327dcfe9c39938fa0ec08fac7ad.jpg");
		episode20.setResAddressTag(1);
		ComicEpisodeInfo episode21 = new ComicEpisodeInfo();
		episode21.setResImageAddress("http://f.hiphotos.baidu.com/image/pic/item/caef76094b36acafbb657cf17ed98d1001e99c32.jpg");
		episode21.setResAddressTag(1);
		ComicEpisodeInfo episode22 = new ComicEpisodeInfo();
		episode22.setResImageAddress("http://p2.so.qhimg.com/t011bb4381b28c2a777.jpg");
		episode22.setResAddressTag(1);
		ComicEpisodeInfo episode23 = new ComicEpisodeInfo();
		episode23.setResImageAddress("http://a.hiphotos.baidu.com/image/pic/item/960a304e251f95cad97a09bfcb177f3e6709522f.jpg");
		episode23.setResAddressTag(1);
		ComicEpisodeInfo episode24 = new ComicEpisodeInfo();
		episode24.setResImageAddress("http://a.hiphotos.baidu.com/image/pic/item/9358d109b3de9c82b1e889856e81800a19d8432e.jpg");
		episode24.setResAddressTag(1);
		ComicEpisodeInfo episode25 = new ComicEpisodeInfo();
		episode25.setResImageAddress("http://e.hiphotos.baidu.com/image/pic/item/e4dde71190ef76c653515b359f16fdfaaf516729.jpg");
		episode25.setResAddressTag(1);
		ComicEpisodeInfo episode26 = new ComicEpisodeInfo();
		episode26.setResImageAddress("http://c.hiphotos.baidu.com/image/pic/item/8644ebf81a4c510f4ba26e1d6259252dd42aa557.jpg");
		episode26.setResAddressTag(1);
		ComicEpisodeInfo episode27 = new ComicEpisodeInfo();
		episode27.setResImageAddress("http://d.hiphotos.baidu.com/image/pic/item/242dd42a2834349ba87efc08cbea15ce37d3bec7.jpg");
		episode27.setResAddressTag(1);
		ComicEpisodeInfo episode28 = new ComicEpisodeInfo();
		episode28.setResImageAddress("http://d.hiphotos.baidu.com/image/pic/item/d62a6059252dd42a4ba1d9b5013b5bb5c9eab800.jpg");
		episode28.setResAddressTag(1);
		ComicEpisodeInfo episode29 = new ComicEpisodeInfo();
		episode29.setResImageAddress("http://d.hiphotos.baidu.com/image/pic/item/a5c27d1ed21b0ef4781dc25fdfc451da81cb3e3d.jpg");
		episode29.setResAddressTag(1);
		ComicEpisodeInfo episode30 = new ComicEpisodeInfo();
		episode30.setResImageAddress("http://e.hiphotos.baidu.com/image/pic/item/f703738da97739124f20bad2fa198618367ae27b.jpg");
		episode30.setResAddressTag(1);
		// The order of these adds is the page order: episode1 is pager index 0, shown as page 1,
		// and episode30 is index 29, page 30.
		mComicChapterList.add(episode1);
		mComicChapterList.add(episode2);
		mComicChapterList.add(episode3);
		mComicChapterList.add(episode4);
		mComicChapterList.add(episode5);
		mComicChapterList.add(episode6);
		mComicChapterList.add(episode7);
		mComicChapterList.add(episode8);
		mComicChapterList.add(episode9);
		mComicChapterList.add(episode10);
		mComicChapterList.add(episode11);
		mComicChapterList.add(episode12);
		mComicChapterList.add(episode13);
		mComicChapterList.add(episode14);
		mComicChapterList.add(episode15);
		mComicChapterList.add(episode16);
		mComicChapterList.add(episode17);
		mComicChapterList.add(episode18);
		mComicChapterList.add(episode19);
		mComicChapterList.add(episode20);
		mComicChapterList.add(episode21);
		mComicChapterList.add(episode22);
		mComicChapterList.add(episode23);
		mComicChapterList.add(episode24);
		mComicChapterList.add(episode25);
		mComicChapterList.add(episode26);
		mComicChapterList.add(episode27);
		mComicChapterList.add(episode28);
		mComicChapterList.add(episode29);
		mComicChapterList.add(episode30);
		// Nothing else holds this list, so initViews becomes its only owner once it is stored in
		// mComicChapterList.
		return mComicChapterList;
	}
}
