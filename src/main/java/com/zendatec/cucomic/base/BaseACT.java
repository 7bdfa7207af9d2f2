/*
 * Fixes the onCreate order for activities: instance is set, the subclass layout is applied through
 * addCurrentLayout, and only then are views injected, so subclass fields are ready only after
 * super.onCreate returns.
 */
package com.zendatec.cucomic.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lidroid.xutils.ViewUtils;

/**
 * Activity基类：onCreate时由子类addCurrentLayout设置布局，再注入控件
 */
public class BaseACT extends FragmentActivity {
	// 当前Activity，用作Context
	public BaseACT instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		addCurrentLayout();
		ViewUtils.inject(this);
	}

	/**
	 * 子类在此设置布局
	 */
	public void addCurrentLayout() {
	}
}
