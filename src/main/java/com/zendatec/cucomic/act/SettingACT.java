/*
 * Runs the settings screen. initView fills the title, cache size, new-version marker, three
 * preference-backed switches and the download-location label; each switch handler writes its new
 * state back under the same preference key it was read from. Clearing the cache empties the image
 * loader's caches and shows a dialog that mHandler closes 3 seconds later, refreshing the size
 * label at the same time. The download-location dialog stores position 1 or 2 on the application
 * object and is offered only when StoragePaths.tempPath is non-empty.
 */
package com.zendatec.cucomic.act;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.base.BaseACT;
import com.zendatec.cucomic.business.entity.VersionUpdateInfo;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.AppUpdateHelper;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.util.DebugLog;
import com.zendatec.cucomic.util.FileUtils;
import com.zendatec.cucomic.util.PreferenceHelper;
import com.zendatec.cucomic.util.StoragePaths;
import com.zendatec.cucomic.util.StorageUtil;

/**
 * 设置
 */
public class SettingACT extends BaseACT {

	@ViewInject(R.id.wifi_download_switch)
	private CheckBox mcbWifiDownload;
	@ViewInject(R.id.wifi_play_switch)
	private CheckBox mcbWifiPlay;
	@ViewInject(R.id.message_switch)
	private CheckBox mcbMessage;
	@ViewInject(R.id.top_title)
	private TextView mtvTitle;
	@ViewInject(R.id.cache_size)
	TextView mtvCacheSize;
	@ViewInject(R.id.top_backBtn)
	private ImageButton mbtnBack;
	@ViewInject(R.id.tv_download_position)
	TextView mtvDownloadPosition;
	@ViewInject(R.id.iv_new_version)
	private ImageView mivNewVersion;

	/**
	 * Replaced with a new Dialog on every showClearDialog call; the delayed DISMISS_DIALOG message
	 * dismisses whichever dialog the field holds when it arrives.
	 */
	Dialog mClearCachedialog;
	/**
	 * The same code is used to post the delayed message in showClearDialog and to match it in
	 * mHandler.
	 */
	private final int DISMISS_DIALOG = 1;
	/**
	 * Read once in initView and null when the application holds no update info; an update_mode of
	 * 2 is treated as a newer version being available.
	 */
	private VersionUpdateInfo mUpdateInfo;

	/**
	 * Created by a field initializer, so it binds to the looper of the thread that constructs the
	 * activity, and its messages are handled on that thread.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// Arrives 3000 ms after showClearDialog: closes the dialog, shows the tip and
			// recomputes the cache size so the label reflects the cleared caches.
			case DISMISS_DIALOG:
				mClearCachedialog.dismiss();
				String tips = getString(R.string.set_clear_cache_tips);
				AppUtils.showToast(instance, tips);
				mtvCacheSize.setText(getString(R.string.cache_size,
						FileUtils.getCacheSize(instance)));
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		mtvTitle.setText(getString(R.string.title_setting));
		mtvCacheSize.setText(getString(R.string.cache_size,
				FileUtils.getCacheSize(instance)));

		mUpdateInfo = CuComicApplication.instance.getVersionUpdateInfo();
		// Update mode 2 shows the new-version marker; null info or any other mode hides it.
		if (mUpdateInfo != null
				&& mUpdateInfo.getUpdate_mode() == 2) {
			mivNewVersion.setVisibility(View.VISIBLE);
		} else {
			mivNewVersion.setVisibility(View.GONE);
		}

		// Defaults: UnWifiDownload false, WifiPlay true, MessageSwitch true. The keys must match
		// the ones the switch handlers write.
		mcbWifiDownload.setChecked(PreferenceHelper.getBoolean2(instance,
				"UnWifiDownload", false));
		mcbWifiPlay.setChecked(PreferenceHelper.getBoolean2(instance,
				"WifiPlay", true));
		mcbMessage.setChecked(PreferenceHelper.getBoolean2(instance,
				"MessageSwitch", true));
		// With an empty tempPath there is only one storage location, so the label ignores the
		// stored position. Otherwise position 1 shows in_sdcard and any other value shows
		// out_sdcard.
		if(TextUtils.isEmpty(StoragePaths.tempPath)){
			mtvDownloadPosition.setText(getString(R.string.in_sdcard));
		}else{
			if (CuComicApplication.instance.getDownloadPosition() == 1) {
				mtvDownloadPosition.setText(getString(R.string.in_sdcard));
			} else {
				mtvDownloadPosition.setText(getString(R.string.out_sdcard));
			}
		}

	}

	@OnClick({ R.id.top_backBtn })
	public void onClickBack(View v) {
		finish();
	}

	/**
	 * 流量下载
	 */
	@OnCompoundButtonCheckedChange({ R.id.wifi_download_switch })
	public void unWifiDownloadSwitch(CompoundButton v, boolean isChecked) {
		// The box already reports isChecked. CompoundButton.setChecked notifies listeners only
		// when the state changes, so this call does not re-enter the handler.
		mcbWifiDownload.setChecked(isChecked);
		PreferenceHelper.putBoolean2(instance, "UnWifiDownload",
				isChecked);

		// Also copies the switch state into the static FileUtils.debugMode flag.
		com.zendatec.cucomic.util.FileUtils.debugMode = isChecked;
		
	}

	/**
	 * 流量播放
	 */
	@OnCompoundButtonCheckedChange({ R.id.wifi_play_switch })
	public void wifiPlaySwitch(CompoundButton v, boolean isChecked) {
		mcbWifiPlay.setChecked(isChecked);
		PreferenceHelper.putBoolean2(instance, "WifiPlay",
				isChecked);
	}

	/**
	 * 消息提示
	 */
	@OnCompoundButtonCheckedChange({ R.id.message_switch })
	public void messageSwitch(CompoundButton v, boolean isChecked) {
		mcbMessage.setChecked(isChecked);
		PreferenceHelper.putBoolean2(instance, "MessageSwitch",
				isChecked);
	}

	/**
	 * 下载位置
	 */
	@OnClick({ R.id.sdCard_layout })
	private void checkDownloadPosition(View v) {
		// The location dialog is offered only when a second storage path exists; otherwise a toast
		// explains that there is nothing to switch.
		if(TextUtils.isEmpty(StoragePaths.tempPath)){
			AppUtils.showToast(this, "您只有内置存储，无需切换！");
		}else{
			DebugLog.getLogPriority("SettingACT", "checkDownloadPosition");
			showDownloadPositionDialog();
		}
	}

	/**
	 * 清除缓存
	 */
	@OnClick({ R.id.cache_layout })
	private void clearCacheClick(View v) {
		// Both the disk and the memory caches of Universal Image Loader are cleared before the
		// dialog appears. The dialog then stays for a fixed 3 seconds however long clearing took.
		ImageLoader.getInstance().clearDiskCache();
		ImageLoader.getInstance().clearMemoryCache();
		showClearDialog();
	}

	/**
	 * 版本更新
	 */
	@OnClick({ R.id.update_layout })
	private void updateVersionClick(View v) {
		// Same condition as the marker in initView: mode 2 hands the info to AppUpdateHelper, and
		// anything else reports that the app is current.
		if (mUpdateInfo != null
				&& mUpdateInfo.getUpdate_mode() == 2) {
			new AppUpdateHelper(instance, CuComicApplication.instance)
					.handleUpdateInfo(mUpdateInfo);
		} else {
			AppUtils.showToastRes(instance, R.string.set_is_new_version);
		}
	}

	/**
	 * 意见反馈
	 */
	@OnClick({ R.id.feed_back_layout })
	private void feedBackClick(View v) {
		AppUtils.startActivity(instance, FeedBackACT.class, null);
	}

	/**
	 * 关于
	 */
	@OnClick({ R.id.about_layout })
	private void aboutClick(View v) {
		AppUtils.startActivity(instance, AboutACT.class, null);
	}

	@Override
	public void addCurrentLayout() {
		setContentView(R.layout.activity_setting);
	}

	// 清除缓存
	private void showClearDialog() {

		// Posted before the dialog is built. The handler runs on this same thread only after this
		// method returns, so mClearCachedialog is assigned by the time the message is handled.
		mHandler.sendEmptyMessageDelayed(DISMISS_DIALOG, 3000);

		mClearCachedialog = new Dialog(instance, R.style.Translucent_NoTitle);
		mClearCachedialog.setContentView(R.layout.clear_cache_dialog);
		LinearLayout cacheLayout = (LinearLayout) mClearCachedialog
				.findViewById(R.id.cacheLayout);
		LayoutParams params = cacheLayout.getLayoutParams();
		// Dialog width is two thirds of the screen, multiplied before dividing. For example, 1080
		// px gives 1080 * 2 / 3 = 720.
		params.width = AppHelper.getInstance().getScreenWidth() * 2 / 3;
		params.height = LayoutParams.WRAP_CONTENT;
		cacheLayout.setLayoutParams(params);
		mClearCachedialog.show();
	}

	// 下载位置
	private void showDownloadPositionDialog() {
		final Dialog dialog = new Dialog(instance, R.style.Translucent_NoTitle);
		dialog.setContentView(R.layout.download_position_dialog);
		LinearLayout lineatLayout = (LinearLayout) dialog
				.findViewById(R.id.sdCard_layout);
		LayoutParams params = lineatLayout.getLayoutParams();
		params.width = AppHelper.getInstance().getScreenWidth() * 2 / 3;
		params.height = LayoutParams.WRAP_CONTENT;
		lineatLayout.setLayoutParams(params);
		RelativeLayout sdcard_in = (RelativeLayout) dialog
				.findViewById(R.id.sdcard_in_layout);
		RelativeLayout sdcard_out = (RelativeLayout) dialog
				.findViewById(R.id.sdcard_out_layout);
		TextView sdcard_in_cache = (TextView) dialog
				.findViewById(R.id.sdcard_in_cache);
		TextView sdcard_out_cache = (TextView) dialog
				.findViewById(R.id.sdcard_out_cache);
		final CheckBox sdcard_in_checkBox = (CheckBox) dialog
				.findViewById(R.id.sdcard_in_checkBox);
		final CheckBox sdcard_out_checkBox = (CheckBox) dialog
				.findViewById(R.id.sdcard_out_checkBox);
		Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
		// 赋值
		if (CuComicApplication.instance.getDownloadPosition() == 1) {
			sdcard_in_checkBox.setChecked(true);
			sdcard_out_checkBox.setChecked(false);
		} else {
			sdcard_in_checkBox.setChecked(false);
			sdcard_out_checkBox.setChecked(true);
		}
		
		// Element 1 of the array returned for the external path is formatted as the free space
		// shown in the internal row.
		long[] statsExternal = StorageUtil.getStatFsStats(StoragePaths.externalPath);
		sdcard_in_cache.setText(instance.getString(R.string.free_space,Formatter.formatFileSize(instance, statsExternal[1])));
		
		// Without a second path the external row is hidden and its free space is not queried.
		if(TextUtils.isEmpty(StoragePaths.tempPath)){
			sdcard_out.setVisibility(View.GONE);
		}else{
			long[] statsCustom = StorageUtil.getStatFsStats(StoragePaths.tempPath);
			sdcard_out_cache.setText(instance.getString(R.string.free_space,Formatter.formatFileSize(instance, statsCustom[1])));
		}
		
		sdcard_in.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The two rows behave like a radio pair: tapping an unselected row checks it and
				// clears the other, and tapping the selected row changes nothing.
				if (!sdcard_in_checkBox.isChecked()) {
					sdcard_in_checkBox.setChecked(true);
					sdcard_out_checkBox.setChecked(false);
				}

			}
		});
		
		sdcard_out.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!sdcard_out_checkBox.isChecked()) {
					sdcard_in_checkBox.setChecked(false);
					sdcard_out_checkBox.setChecked(true);
				}
			}
		});
		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stores 1 for the internal row or 2 for the external row and updates the label to
				// match. If neither box were checked, nothing would be stored; the dialog closes
				// in every case.
				if (sdcard_in_checkBox.isChecked()) {
					CuComicApplication.instance
							.setDownloadPosition(1);
					mtvDownloadPosition.setText(getString(R.string.in_sdcard));
				} else if (sdcard_out_checkBox.isChecked()) {
					CuComicApplication.instance
							.setDownloadPosition(2);
					mtvDownloadPosition.setText(getString(R.string.out_sdcard));
				}
				dialog.dismiss();
			}
		});

		dialog.show();
	}

}
