/*
 * Binds SearchHistoryInfo keywords into TextView rows of item_history_search and reports a tapped
 * row's keyword through the optional ClickCallBack set by setmClickCallBack.
 */
package com.zendatec.cucomic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendatec.cucomic.R;
import com.zendatec.cucomic.entity.SearchHistoryInfo;

import java.util.List;

/**
 * 搜索历史记录适配器
 */
public class SearchHistoryAdapter extends BaseAdapter {

	private List<SearchHistoryInfo> mHistoryInfos;
	private LayoutInflater inflater;
	/**
	 * May stay null; clicks are then ignored rather than failing.
	 */
	private ClickCallBack mClickCallBack;

	/**
	 * 点击历史记录的回调，参数为该条记录的关键字
	 */
	public interface ClickCallBack {
		void clickUp(String currentName);
	}

	public SearchHistoryAdapter(List<SearchHistoryInfo> historyInfos, Context context) {
		super();
		this.mHistoryInfos = historyInfos;
		inflater = LayoutInflater.from(context);
	}

	public void setmClickCallBack(ClickCallBack clickCallBack) {
		this.mClickCallBack = clickCallBack;
	}

	/**
	 * Replaces the list without calling notifyDataSetChanged, so the caller must notify
	 * afterwards.
	 */
	public void setHistoryInfos(List<SearchHistoryInfo> historyInfos) {
		this.mHistoryInfos = historyInfos;
	}

	@Override
	public int getCount() {
		return mHistoryInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mHistoryInfos.get(position);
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
		final String keyWord = mHistoryInfos.get(position).getResKeyWord();
		((TextView) convertView).setText(keyWord);
		// A new listener is set on every bind, so a recycled row reports the keyword of its
		// current position, not the one it was first inflated for.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mClickCallBack != null) {
					mClickCallBack.clickUp(keyWord);
				}
			}
		});
		return convertView;
	}
}
