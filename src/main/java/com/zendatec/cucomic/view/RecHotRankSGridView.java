/*
 * Layout that inflates a rank grid and creates its adapter once, at construction, around a list it
 * owns. setLists refills that list in place and notifies the adapter.
 */
package com.zendatec.cucomic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.adapter.RecommendHotRankAdapter;
import com.zendatec.cucomic.business.entity.HomePageContentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐中热门排行显示的九宫格
 */
public class RecHotRankSGridView extends LinearLayout {
	
	private Context context;
	
	@ViewInject(R.id.sgv_hot_rank)
	private SGridView rankGrid;
	
	private RecommendHotRankAdapter adapter;
	
	/**
	 * Created together with the adapter and shared with it; setLists relies on it existing, which
	 * is true from construction on.
	 */
	private List<HomePageContentInfo> items;
	

	public RecHotRankSGridView(Context context) {
		super(context);
		init(context);
	}
	public RecHotRankSGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context)
	{
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.view_rec_hot_rank, this);
		ViewUtils.inject(this);
		rankGrid.setFocusable(false);
		ensureAdapter();
	}
	
	public void setLists(List<HomePageContentInfo> infos)
	{
		// Clearing and then adding keeps the list the adapter holds. Null or empty input empties
		// the grid.
		items.clear();
		if (infos != null && infos.size() > 0) {
			items.addAll(infos);
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Creates the list and adapter only the first time, so the adapter stays bound to one list for
	 * the view's life.
	 */
	private void ensureAdapter()
	{
		if (adapter == null) {
			items = new ArrayList<HomePageContentInfo>();
			adapter = new RecommendHotRankAdapter(context, items);
			rankGrid.setAdapter(adapter);
		}
	}

}
