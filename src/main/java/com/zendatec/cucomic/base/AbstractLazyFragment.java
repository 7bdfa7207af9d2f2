/*
 * Base fragment that defers data loading until the page is both initialised and visible to the
 * user. initData runs once on the first onActivityCreated and sets inited, while
 * setUserVisibleHint records isVisible; whichever of the two happens last calls onVisible, which
 * calls lazyLoad. The root view is built once by initView(LayoutInflater), injected by ViewUtils,
 * then passed to initView(View), and the same view is returned on later onCreateView calls. The
 * shared ImageLoader singleton is configured on the first onCreate if nothing has set it up yet.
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

public abstract class AbstractLazyFragment extends Fragment {
	protected View view;
	/**
	 * Set after initData, so a later visible hint can load straight away instead of waiting for
	 * onActivityCreated.
	 */
	protected boolean inited;
	/**
	 * Last visibility hint received; if it arrives before onActivityCreated, loading waits for
	 * initData.
	 */
	protected boolean isVisible;
	public Context context;
	private TaggedLogger mLogger = TaggedLogger.create(AbstractLazyFragment.class.getSimpleName());

	/**
	 * 懒加载方式获得数据,当fragment获得可见时,调用本方法
	 */
	protected abstract void lazyLoad();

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
	 * 无参构造
	 */
	public AbstractLazyFragment() {
		super();
	}

	/**
	 * 可以携带参数，方便activity在commit前传递参数
	 * 
	 * @param args
	 */
	public AbstractLazyFragment(Bundle args) {
		this();
		setArguments(args);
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
		if (!ImageLoader.getInstance().isInited()) {
			TaggedLogger.create(AbstractLazyFragment.class.getSimpleName()).logInfo("初始化ImageLoader");
			this.initImageLoader();
		}
	}

	/**
	 * 在本fragment的根view中查找控件
	 */
	protected <T> T findViewById(int id) {
		// Only works after onCreateView has set view; the unchecked cast means a wrong T fails
		// with ClassCastException at the caller.
		return (T) view.findViewById(id);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mLogger.logInfo("onActivityCreated");
		if (!inited) {
			initData(savedInstanceState);
			inited = true;
			// Covers a visible hint that arrived before initialisation had finished.
			if (isVisible) onVisible();
		}

	}

	/**
	 * view只创建一次，再次调用时先从原父容器中移除再复用
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mLogger.logInfo("onCreateView");
		if (view == null) {
			view = initView(inflater);
			// Injection runs before initView(View), so annotated fields are already bound there.
			ViewUtils.inject(this, view);
			initView(view);
		} else {
			ViewGroup parent = (ViewGroup) view.getParent();
			// A view can have only one parent, so the cached view is detached from its old
			// container before being returned again.
			if (parent != null) parent.removeView(view);
		}
		return view;
	}

	/**
	 * 根据可见性回调onVisible或onInvisible
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) {
			isVisible = true;
			if (inited) onVisible();
		} else {
			isVisible = false;
			// Called on every hidden hint, even before initData has run.
			onInvisible();
		}
	}

	/**
	 * 可见时触发懒加载
	 */
	protected void onVisible() {
		lazyLoad();
	}

	protected void onInvisible() {
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		release();
		mLogger.logInfo("onDestroy");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mLogger.logInfo("onDestroyView");
	}

	/**
	 * 可在子类中重写此方法进行自定义ImageLoader配置
	 */
	public void initImageLoader() {
		ImageLoader.getInstance().init(ImageLoaderUtil.createImageLoaderConfig(getActivity()));
	}

}
