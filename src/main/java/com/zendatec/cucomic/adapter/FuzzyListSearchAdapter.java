/*
 * Adapts a list of WorksInfo to rows that each show one work's name, inflating item_history_search
 * and casting its root to TextView, so that layout's root must be a TextView. The list is held by
 * reference and must be non-null for getCount and getView.
 */
package com.zendatec.cucomic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendatec.cucomic.R;
import com.zendatec.cucomic.business.entity.WorksInfo;

import java.util.List;

/**
 * 模糊搜索结果适配器，只显示作品名称
 */
public class FuzzyListSearchAdapter extends BaseAdapter {

	private List<WorksInfo> mFuzzyLists;
	private LayoutInflater inflater;

	public FuzzyListSearchAdapter(Context context, List<WorksInfo> fuzzyLists) {
		super();
		this.mFuzzyLists = fuzzyLists;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Swaps the list without notifyDataSetChanged; callers must notify for the view to refresh.
	 */
	public void setFuzzyLists(List<WorksInfo> fuzzyLists) {
		this.mFuzzyLists = fuzzyLists;
	}

	@Override
	public int getCount() {
		return mFuzzyLists.size();
	}

	@Override
	public Object getItem(int position) {
		return mFuzzyLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_history_search, parent, false);
		}
		((TextView) convertView).setText(mFuzzyLists.get(position).getName());
		return convertView;
	}
}
