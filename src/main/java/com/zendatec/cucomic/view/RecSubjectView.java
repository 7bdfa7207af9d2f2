/*
 * Shows the recommendation page's subject grid. The constructor inflates the layout into this
 * view, injects gridView and creates the item list with its adapter, so setSubjectData can be
 * called as soon as construction returns; it replaces the list contents and refreshes the grid.
 */
package com.zendatec.cucomic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.adapter.RecommendSubjectAdapter;
import com.zendatec.cucomic.business.entity.HomePageContentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @name RecSubjectView
 * @description 推荐页面专题部分视图
 */
public class RecSubjectView extends LinearLayout {

	@ViewInject(R.id.gv_subject)
	SGridView gridView;

	private Context context;
	private List<HomePageContentInfo> items;
	private RecommendSubjectAdapter adapter;

	public RecSubjectView(Context context) {
		super(context);
		init(context);
	}

	public RecSubjectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 初始化数据
	 */
	private void init(Context context) {
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with this view as parent, so the layout becomes its child.
		View view = inflater.inflate(R.layout.view_rec_subject, this);
		ViewUtils.inject(view);
		gridView.setFocusable(false);
		initAdapter();
	}

	/**
	 * 填充专题数据，并刷新列表
	 * 
	 * @param subjects
	 *            要显示的专题列表
	 */
	public void setSubjectData(List<HomePageContentInfo> subjects) {
		// Cleared first, so null or an empty list shows an empty grid; items are copied into the
		// adapter's own list.
		items.clear();
		if (subjects != null && subjects.size() > 0) {
			items.addAll(subjects);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 初始化适配器
	 */
	private void initAdapter() {
		// Guarded by the adapter, so the list and adapter are created only once.
		if (adapter == null) {
			items = new ArrayList<HomePageContentInfo>();
			adapter = new RecommendSubjectAdapter(context, items);
			gridView.setAdapter(adapter);
		}
	}

}
