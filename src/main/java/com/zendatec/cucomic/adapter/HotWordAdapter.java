/*
 * Shows a fixed array of hot search keywords in a grid, one keyword per cell inflated from
 * grid_item, with the array index serving as both item id and lookup key.
 */
package com.zendatec.cucomic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendatec.cucomic.R;

/**
 * 热搜词 adapter.
 *
 */
public class HotWordAdapter extends BaseAdapter{
	/**
	 * The array is held by reference as passed in and must be non-null, since getCount reads its
	 * length.
	 */
	private String[] keywords;
	private LayoutInflater mInflater;
	private Context mContext;
	
	public HotWordAdapter(Context context,String[] keywords){
		this.keywords = keywords;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return keywords.length;
	}

	@Override
	public Object getItem(int position) {
		return keywords[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new cell looks up its TextView once and caches it in the tag; a recycled cell reuses
		// that holder and only its text is reset.
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.grid_item, null);
			holder = new Holder();
			holder.mtvText =(TextView)convertView.findViewById(R.id.text_item);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		holder.mtvText.setText(keywords[position]);
		return convertView;
	}
	
	private class Holder{
		@ViewInject(R.id.text_item)
		private TextView mtvText;
	}
}
