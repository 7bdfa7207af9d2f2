/*
 * Settings screen with four rows: clear cache, check for updates, feedback and about. Clearing
 * empties the image loader's disk and memory caches, then shows a dialog that mHandler closes
 * three seconds later and recomputes the cache size label. initData also shows the cache size, and
 * onActivityCreated reruns it when the base class's inited flag is set. The update row only shows
 * a toast, while feedback and about open their activities.
 */
package com.zendatec.cucomic.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.act.AboutACT;
import com.zendatec.cucomic.act.FeedBackACT;
import com.zendatec.cucomic.base.AbstractLevelFragment;
import com.zendatec.cucomic.utils.FileUtils;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.utils.UIUtils;
import com.zendatec.cucomic.view.HighlightRelativeLayout;

public class SettingFragment extends AbstractLevelFragment {

	@ViewInject(R.id.top_title)
	private TextView mtvTitle;
	@ViewInject(R.id.cache_size)
	private TextView mtvCacheSize;
	private ImageView mivNewVersion;

	private Dialog mClearCachedialog;

	/**
	 * Message code that the handler matches to close the cache dialog.
	 */
	private final int DISMISS_DIALOG = 1;
	/**
	 * Bound to the looper of the thread that creates the fragment. It relies on mClearCachedialog,
	 * which showClearDialog assigns in the same turn that posts the message.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case DISMISS_DIALOG:
				mClearCachedialog.dismiss();
				AppUtils.showToastRes(context,
						R.string.set_clear_cache_tips);
				// Recomputed after the clear so the label reflects the emptied disk cache.
				mtvCacheSize.setText(context.getString(R.string.cache_size,
						FileUtils.getDiskCachSize(context)));
				break;

			default:
				break;
			}

		}
	};

	@Override
	protected View initView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_setting, null);
	}

	@Override
	protected void initView(View view) {

		mtvTitle.setVisibility(View.VISIBLE);
		mtvTitle.setText(getString(R.string.title_setting));

		mivNewVersion = (ImageView) view.findViewById(R.id.iv_new_version);

		((HighlightRelativeLayout) view.findViewById(R.id.layout_clear))
				.setOnClickListener(onClick);
		((HighlightRelativeLayout) view.findViewById(R.id.layout_update))
				.setOnClickListener(onClick);
		((HighlightRelativeLayout) view.findViewById(R.id.layout_feedback))
				.setOnClickListener(onClick);
		((HighlightRelativeLayout) view.findViewById(R.id.layout_about))
				.setOnClickListener(onClick);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// When the base class's inited flag is set, initData runs again here to refresh the cache
		// size label.
		if (inited) {
			initData(savedInstanceState);
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		mtvCacheSize.setText(getString(R.string.cache_size,
				FileUtils.getDiskCachSize(getActivity())));
	}

	@Override
	protected void release() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {

			switch (arg0.getId()) {
			/** 清除缓存 */
			case R.id.layout_clear:
				// Both caches are cleared before the dialog appears. The dialog only delays the
				// toast and the label update.
				ImageLoader.getInstance().clearDiskCache();
				ImageLoader.getInstance().clearMemoryCache();
				showClearDialog();
				break;

			/** 检查更新 */
			case R.id.layout_update:
				AppUtils.showToastRes(getActivity(), R.string.set_is_new_version);
				break;

			/** 意见反馈 */
			case R.id.layout_feedback:
				AppUtils.startActivity(getActivity(), FeedBackACT.class,
						null);
				break;

			/** 关于 */
			case R.id.layout_about:
				AppUtils.startActivity(getActivity(), AboutACT.class, null);
				break;
			}

		}
	};

	private void showClearDialog() {

		// Posted before the dialog is built. The handler runs on a later loop turn, so
		// mClearCachedialog is assigned by then.
		mHandler.sendEmptyMessageDelayed(DISMISS_DIALOG, 3000);

		mClearCachedialog = new Dialog(getActivity(), R.style.Translucent_NoTitle);
		mClearCachedialog.setContentView(R.layout.clear_cache_dialog);

		LinearLayout dialogLayout = (LinearLayout) mClearCachedialog
				.findViewById(R.id.cacheLayout);

		ViewGroup.LayoutParams params = dialogLayout.getLayoutParams();
		// Two thirds of the screen width; for example, 1080 px gives 720 px. Multiplying first
		// keeps integer division from dropping more.
		params.width = (UIUtils.getInstance().getmScreenWidth() * 2) / 3;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialogLayout.setLayoutParams(params);

		mClearCachedialog.show();
	}
}
