/*
 * Hosts the app's four bottom tabs (recommend, channel, subject, my) as fragments inside one
 * activity. initFragment creates each fragment and tags it with a root id. onCreate shows the
 * recommend fragment and hands it the home page data from the launching intent. It then updates a
 * per-version first-run flag and may start an update prompt. Each tab click swaps the fragment
 * through the base class's replace, restyles the tab bar through changeUi and records the tab in
 * mClickTab, which later decides whether activity results reach MyFragment.
 */
package com.zendatec.cucomic.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.base.BaseLevelFragmentACT;
import com.zendatec.cucomic.business.entity.HomePageList;
import com.zendatec.cucomic.business.entity.VersionUpdateInfo;
import com.zendatec.cucomic.util.AppUpdateHelper;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.util.PreferenceHelper;
import com.zendatec.cucomic.fragment.ChannelFragment;
import com.zendatec.cucomic.fragment.MyFragment;
import com.zendatec.cucomic.fragment.RecommendFragment;
import com.zendatec.cucomic.fragment.SubjectFragment;
import com.zendatec.cucomic.service.RemoveSessionService;

public class MainACT extends BaseLevelFragmentACT {
	@ViewInject(R.id.mivReommend)
	private ImageView mivRec;
	@ViewInject(R.id.mivChannel)
	private ImageView mivChannel;
	@ViewInject(R.id.mivSubject)
	private ImageView mivSubject;
	@ViewInject(R.id.mivMy)
	private ImageView mivMy;

	@ViewInject(R.id.mrlReommend)
	private RelativeLayout mrlReommend;
	@ViewInject(R.id.mrlChannel)
	private RelativeLayout mrlChannel;
	@ViewInject(R.id.mrlSubject)
	private RelativeLayout mrlSubject;
	@ViewInject(R.id.mrlMy)
	private RelativeLayout mrlMy;

	@ViewInject(R.id.tvReommend)
	private TextView mtvReommend;
	@ViewInject(R.id.tvChannel)
	private TextView mtvChannel;
	@ViewInject(R.id.tvSubject)
	private TextView mtvSubject;
	@ViewInject(R.id.tvMy)
	private TextView mtvMy;

	@ViewInject(R.id.main_guide_tip)
	private ImageView mivGuideTips;

	public static final String BROAD_CAST_UPDATE_COLLECT_ACTION = "com.zendatec.cucomic.fragment.CollectFragment.updateAction";

	/**
	 * Root ids given to the fragments in initFragment and used as the keys for add, replace and
	 * changeUi; they are a separate scheme from the TAB_ values 1 to 4 kept in mClickTab.
	 */
	private static final int subject = 9004;
	private static final int my = 9005;
	private static final int recommend = 9006;
	private static final int channel = 9007;
	private static final int TAB_REC = 1;
	private static final int TAB_CHANNEL = 2;
	private static final int TAB_SUBJECT = 3;
	private static final int TAB_MY = 4;
	/**
	 * Starts at TAB_REC because onCreate shows the recommend tab before any click happens.
	 */
	private int mClickTab = 1;
	private RecommendFragment recommendFragment;
	private ChannelFragment channelFragment;
	private SubjectFragment subjectFragment;
	private MyFragment myFragment;
	private HomePageList homePageList;
	/**
	 * Stays -1 when the launching intent carries no request_code extra, and is passed to the
	 * recommend fragment as is.
	 */
	private int reqCode = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before content is added, so this call
		// comes before super.onCreate.
		requestWindowFeature((Window.FEATURE_NO_TITLE));
		super.onCreate(savedInstanceState);
		CuComicApplication.instance.addActivity(MainACT.this);
		Intent intent = getIntent();
		homePageList = (HomePageList) intent.getSerializableExtra("homeInfo");
		reqCode = intent.getIntExtra("request_code", -1);
		// The first fragment is added rather than replaced, and changeUi then marks the recommend
		// tab selected to match it.
		add(states.get(recommend));
		changeUi(recommend);
		// Assumes initFragment has already built the fragments; otherwise recommendFragment would
		// still be null at this call.
		recommendFragment.setRecData(homePageList, reqCode);

		String curVer = "";
		try {
			curVer = AppUtils.getVersionName(MainACT.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Keying the flag on the version name makes it read true again after each version change,
		// and false from the second launch of that version on.
		boolean isFirstIn = PreferenceHelper.getBoolean2(
				MainACT.this,
				"ISFirstIn" + curVer,
				true);

		if (isFirstIn) {
            PreferenceHelper.putBoolean2(MainACT.this,
        					"ISFirstIn" + curVer,
        					false);

		} 
		VersionUpdateInfo vui = CuComicApplication.instance.getVersionUpdateInfo();
		// The update helper runs only when the application holds update info with mode 2 and the
		// NeedUpdateTip preference is true; in every other case nothing happens.
		if (vui != null && vui.getUpdate_mode() == 2) { // 版本升级
			if (PreferenceHelper.getBoolean2(MainACT.this,
					"NeedUpdateTip", false)) {
				// 执行版本更新处理
				AppUpdateHelper appUpdateHelper = new AppUpdateHelper(
						MainACT.this, CuComicApplication.instance);
				appUpdateHelper.handleUpdateInfo(vui);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public int getRootContentId() {
		return R.id.center;

	}

	@Override
	public int preContentView() {
		return R.layout.activity_main;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in onCreate, so the application's activity list drops
		// this instance.
		CuComicApplication.instance.removeActivity(MainACT.this);
	}

	@Override
	protected void initFragment() {
		recommendFragment = new RecommendFragment();
		recommendFragment.setRootId(recommend);

		channelFragment = new ChannelFragment();
		channelFragment.setRootId(channel);

		subjectFragment = new SubjectFragment();
		subjectFragment.setRootId(subject);

		myFragment = new MyFragment();
		myFragment.setRootId(my);

		putFragment(recommendFragment);
		putFragment(channelFragment);
		putFragment(subjectFragment);
		putFragment(myFragment);

	}

	@Override
	protected void initView() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key shows the exit dialog and is consumed, so the activity stays under it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog(MainACT.this);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void appExit() {
		// Starts RemoveSessionService and then finishes this activity; startService does not wait
		// for the service to run.
		Intent session=new Intent(MainACT.this,RemoveSessionService.class);
		startService(session);
		finish();
	}

	/**
	 * Marks exactly one tab as selected per call. An id outside the four root ids reaches default
	 * and leaves every tab as it was. For example, changeUi(channel) selects only the channel row,
	 * icon and label.
	 */
	private void changeUi(int id) {
		switch (id) {
		case recommend:
			changeUi(true, mrlReommend, mivRec, mtvReommend);
			changeUi(false, mrlChannel, mivChannel, mtvChannel);
			changeUi(false, mrlSubject, mivSubject, mtvSubject);
			changeUi(false, mrlMy, mivMy, mtvMy);
			break;
		case channel:
			changeUi(false, mrlReommend, mivRec, mtvReommend);
			changeUi(true, mrlChannel, mivChannel, mtvChannel);
			changeUi(false, mrlSubject, mivSubject, mtvSubject);
			changeUi(false, mrlMy, mivMy, mtvMy);
			break;
		case subject:
			changeUi(false, mrlReommend, mivRec, mtvReommend);
			changeUi(false, mrlChannel, mivChannel, mtvChannel);
			changeUi(true, mrlSubject, mivSubject, mtvSubject);
			changeUi(false, mrlMy, mivMy, mtvMy);
			break;
		case my:
			changeUi(false, mrlReommend, mivRec, mtvReommend);
			changeUi(false, mrlChannel, mivChannel, mtvChannel);
			changeUi(false, mrlSubject, mivSubject, mtvSubject);
			changeUi(true, mrlMy, mivMy, mtvMy);
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the selected state of a tab's container, icon and label together, so any state-list
	 * drawables or colours on them switch as one.
	 */
	private void changeUi(boolean select, RelativeLayout mrl,
			ImageView mivDesImg, TextView mtvType) {
		if (select) {
			mrl.setSelected(true);
			mivDesImg.setSelected(true);
			mtvType.setSelected(true);
		} else {
			mrl.setSelected(false);
			mivDesImg.setSelected(false);
			mtvType.setSelected(false);
		}
	}

	@OnClick({ R.id.mrlReommend, R.id.mrlChannel, R.id.mrlSubject,
			R.id.mrlMy, R.id.main_guide_tip })
	public void onClick(View v) {
		// Each tab click replaces the shown fragment, then restyles the bar, then records the tab.
		// Clicking the current tab again still calls replace.
		switch (v.getId()) {
		case R.id.mrlReommend:
			replace(recommend);
			changeUi(recommend);
			mClickTab = TAB_REC;
			break;
		case R.id.mrlChannel:
			replace(channel);
			changeUi(channel);
			mClickTab = TAB_CHANNEL;
			break;
		case R.id.mrlSubject:
			replace(subject);
			changeUi(subject);
			mClickTab = TAB_SUBJECT;
			break;
		case R.id.mrlMy:
			replace(my);
			changeUi(my);
			mClickTab = TAB_MY;
			break;
		case R.id.main_guide_tip:
			// The guide tip is hidden once tapped, and nothing in this class makes it visible
			// again.
			mivGuideTips.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/**
	 * Called by the collect list once its last record is deleted. MainACT holds no collect list
	 * or edit state any more, so there is nothing to reset here.
	 */
	public void updateEditState() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded to MyFragment only while the last clicked tab is My; on any other
		// tab they stop at the base class.
		if (mClickTab == TAB_MY) {
			myFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
