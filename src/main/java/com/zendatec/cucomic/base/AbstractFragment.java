/*
 * Keeps one content view and one data load per fragment instance across view recreation.
 * onCreateView builds the view only on the first call, through initView(inflater), xUtils
 * injection and initView(view), and later calls return the same view; onActivityCreated runs
 * initData once, guarded by inited, and onDestroy calls release.
 */
package com.zendatec.cucomic.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lidroid.xutils.ViewUtils;
import com.zendatec.cucomic.util.ImageLoaderUtil;
import com.zendatec.cucomic.util.TaggedLogger;

/**
 * The base of the pager pages (the detail tabs held by SimpleFragmentPagerAdapter). It is
 * base/AbstractLazyFragment without lazy loading.
 */
public abstract class AbstractFragment extends Fragment {
	protected View view;
	protected boolean inited;
	public Context context;
	private TaggedLogger mLogger = TaggedLogger.create(AbstractFragment.class.getSimpleName());

	/**
	 * 执行UI初始化(findViewById)操作.
	 * 
	 * 仅在首次创建view时执行
	 */
	protected abstract void initView(View targetView);

	/**
	 * 初始化整个ContentView
	 */
	protected abstract View initView(LayoutInflater inflater);

	/**
	 * 在onDestroy中调用，执行反注册事件，释放资源操作
	 */
	protected abstract void release();

	/**
	 * 初始化数据，只在首次onActivityCreated时执行一次
	 */
	protected abstract void initData(Bundle saveInstanceState);

	/**
	 * initData是否已执行
	 */
	public boolean isInited() {
		return inited;
	}

	/**
	 * 保存引用Context
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = this.getActivity();
	}

	/**
	 * ImageLoader未初始化时进行初始化
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ImageLoader setup is shared per process, so it runs only if no earlier screen did it.
		if (!ImageLoader.getInstance().isInited()) {
			mLogger.logInfo("初始化ImageLoader");
			ImageLoader.getInstance().init(ImageLoaderUtil.createImageLoaderConfig(getActivity()));
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!inited) {
			initData(savedInstanceState);
			inited = true;
		}
	}

	/**
	 * view只创建一次，再次调用时先从原父容器中移除再复用
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = initView(inflater);
			// Injection runs between inflating and initView(view), so @ViewInject fields are
			// already set when initView(view) uses them.
			ViewUtils.inject(this, view);
			initView(view);
		} else {
			// 页面被detach或replace后fragment管理器已把view从容器中拿掉
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				// A View can have only one parent; returning it while it is still attached to the
				// old container would make the new container's addView throw
				// IllegalStateException.
				parent.removeView(view);
			}
		}
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		release();
	}
}
