/*
 * Holds one grid page of latest updated comics. The first call to getView inflates the grid, binds
 * gridView and builds the item list and its adapter; setLists refills that list and asks the
 * adapter to redraw. Calling setLists before getView fails because items and adapter are still
 * unset.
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
import com.zendatec.cucomic.adapter.RecommendResourceListAdapter;
import com.zendatec.cucomic.business.entity.HomePageContentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @name RecLastestUpdateComicView
 * @description 推荐页面最新更新漫画视图
 */
public class RecLastestUpdateComicView extends LinearLayout {

	@ViewInject(R.id.gv_rec_lastest_update)
	private SGridView gridView;

	private Context context;
	private LayoutInflater inflater;
	private RecommendResourceListAdapter adapter;
	/**
	 * This list belongs to this instance. The first getView creates it.
	 */
	private List<HomePageContentInfo> items;

	public RecLastestUpdateComicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RecLastestUpdateComicView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 返回最新更新视图
	 */
	public View getView() {
		// The view is inflated without a parent for the pager to add; later calls inflate again
		// and rebind gridView, while the adapter stays on the first grid.
		View view = inflater.inflate(R.layout.fragment_rec_lastest_update_gv, null);
		ViewUtils.inject(this, view);
		gridView.setFocusable(false);
		initAdapter();
		return view;
	}

	/**
	 * 填充列表
	 */
	public void setLists(List<HomePageContentInfo> lists) {
		// The list is cleared first, so a null or empty argument shows an empty grid; entries are
		// copied into the adapter's own list.
		items.clear();
		if (lists != null && lists.size() > 0) {
			items.addAll(lists);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 初始化适配器
	 */
	public void initAdapter() {
		// Runs its body only while no adapter exists, so repeated calls keep the same list and
		// adapter.
		if (adapter == null) {
			items = new ArrayList<HomePageContentInfo>();
			adapter = new RecommendResourceListAdapter(context, items);
			adapter.setTag(1);
			gridView.setAdapter(adapter);
		}
	}

}
