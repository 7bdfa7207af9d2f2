/*
 * Layout that inflates a recommendation grid and fills it through setData. Each call copies the
 * given items into a list this view owns. The first call creates the adapter around that same
 * list; later calls only refill the list, set the adapter's tag and notify it.
 */
package com.zendatec.cucomic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.adapter.RecommendResourceListAdapter;
import com.zendatec.cucomic.business.entity.HomePageContentInfo;

import java.util.ArrayList;
import java.util.List;

public class RecComicView extends LinearLayout{
	
	private Context context;
	
	/**
	 * The same list instance the adapter holds, so it is cleared and refilled in place and never
	 * reassigned.
	 */
	private List<HomePageContentInfo> comics;
	
	private RecommendResourceListAdapter adapter;
	
	@ViewInject(R.id.gv_rec_comicoranim)
	SGridView comicGrid;

	public RecComicView(Context context) {
		super(context);
		init(context);
		
	}
	
	public RecComicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.view_rec_comicoranim, this);
		ViewUtils.inject(this);
		comicGrid.setFocusable(false);
		comics = new ArrayList<HomePageContentInfo>();
	}
	
	/**
	 * Null or empty infos leave the grid empty; tag is passed to the adapter on every call.
	 */
	public void setData(List<HomePageContentInfo> infos,int tag)
	{
		comics.clear();
		if (infos != null && infos.size() > 0) {
			comics.addAll(infos);
		}
		if (adapter == null) {
			adapter = new RecommendResourceListAdapter(context, comics);
			comicGrid.setAdapter(adapter);
		}
		adapter.setTag(tag);
		adapter.notifyDataSetChanged();
	}

}
