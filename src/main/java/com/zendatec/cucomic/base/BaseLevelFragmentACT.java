/*
 * Activity base that hosts AbstractLevelFragment pages in one container, keyed by each fragment's
 * rootId in states. onCreate configures the ImageLoader if needed, reads the container id,
 * inflates the layout, injects views, then calls initFragment only while states is empty. add and
 * replace put a fragment into that container, record it as currentFragment, update states and
 * notify onChange. replace(int) switches to a stored page or just refreshes the page already
 * shown.
 */
package com.zendatec.cucomic.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lidroid.xutils.ViewUtils;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.ImageLoaderUtil;
import com.zendatec.cucomic.util.TaggedLogger;

/**
 * 以rootId管理各级fragment的Activity基类，<br>
 * 所有fragment都放在同一个根容器中，并按rootId保存在states中以便复用
 */

public abstract class BaseLevelFragmentACT extends FragmentActivity {
	// fragment rootId 和 fragment 实例之间的映射
	protected SparseArray<AbstractLevelFragment> states = new SparseArray<AbstractLevelFragment>();
	/**
	 * Read once in onCreate before any transaction; add and replace always target this container.
	 */
	private int rootContentId;
	protected AbstractLevelFragment currentFragment;

	/**
	 * fragment所在根容器的id，在onCreate时调用
	 */
	public abstract int getRootContentId();

	/**
	 * 按rootId登记fragment，可在initFragment内调用
	 * 
	 * @param fragment
	 */
	public void putFragment(AbstractLevelFragment fragment) {
		// A fragment with the same rootId overwrites the earlier entry.
		states.put(fragment.getRootId(), fragment);
	}

	protected void finishActivity() {
		finish();
	}

	public abstract int preContentView();

	protected abstract void initFragment();

	protected abstract void initView();

	/**
	 * 初始化ImageLoader、布局和控件，states为空时初始化fragment
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!ImageLoader.getInstance().isInited()) {
			TaggedLogger.create(BaseLevelFragmentACT.class.getSimpleName()).logInfo("初始化ImageLoader");
			this.initImageLoader();
		}
		rootContentId = getRootContentId();
		// preContentView supplies the layout id; ViewUtils.inject must come after it so the views
		// exist.
		setContentView(this.preContentView());
		ViewUtils.inject(this);
		initView();
		// initFragment runs only when no fragment has been registered yet.
		if (states.size() == 0) {
			initFragment();
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	public void add(AbstractLevelFragment fragment) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// 容器永远都是rootContentId
		transaction.add(rootContentId, fragment);
		transaction.commit();
		currentFragment = fragment;
		// 记录rootId和fragment的映射
		states.put(fragment.getRootId(), fragment);
		onChange(fragment.getRootId());
	}

	public void replace(AbstractLevelFragment fragment) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(rootContentId, fragment);
		// Unlike add, this commit may run after the activity state is saved; the new fragment is
		// refreshed right after the switch.
		transaction.commitAllowingStateLoss();
		currentFragment = fragment;
		states.put(fragment.getRootId(), fragment);
		onChange(fragment.getRootId());
		fragment.onRefresh();
	}
	
	public void remove(int rootId){
		// Only the removal transaction is issued; the entry stays in states and currentFragment is
		// left as it is.
		if(states.get(rootId)!=null){
			FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
			transaction.remove(states.get(rootId));
			transaction.commit();
		}
	}
	/**
	 * 只能replace不可能add
	 * 
	 * @param rootId
	 */
	public void replace(int rootId) {
		// rootId must already be in states. Selecting the page already shown refreshes it instead
		// of replacing the container content.
		if(currentFragment == null ){
			replace(states.get(rootId));
		}else{
			if (currentFragment.getRootId() == rootId) {
				currentFragment.onRefresh();
			} else {
				replace(states.get(rootId));
			}
		}
	}
	//在此方法里面可以响应fragment切换
	public void onChange(int rootId){
		
	}
	/**
	 * 展示退出Dialog
	 * 
	 * @param context
	 * @return
	 */
	public Dialog showExitDialog(Context context) {
		final Dialog dialog = new Dialog(context, R.style.Translucent_NoTitle);
		dialog.setContentView(R.layout.exit_dialog);
		final Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
		LinearLayout dialogLayout = (LinearLayout) dialog
				.findViewById(R.id.dialogLayout);
		ViewGroup.LayoutParams layoutParams = dialogLayout.getLayoutParams();
		// The dialog is two thirds of the screen width, e.g. 1080 px gives 720 px, with its height
		// fitted to content.
		layoutParams.width = AppHelper.getInstance().getScreenWidth() * 2 / 3;

		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialogLayout.setLayoutParams(layoutParams);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The dialog is dismissed first, then appExit, an empty hook for subclasses, runs.
				appExit();
			}

		});
		dialog.show();
		return dialog;

	}
	public void appExit() {
	}
	
	public void initImageLoader(){
		// The config is built from the application context rather than the activity.
		ImageLoader.getInstance().init(ImageLoaderUtil.createImageLoaderConfig(getApplicationContext()));
	} 
	
}
