/*
 * Shows a list of strings as fixed-height text rows in a RecyclerView and highlights one row in
 * orange while the rest are gray-black. The highlighted index is kept in currentClickPosition and
 * starts at 0. A tap stores the new index, rebinds every row so the color moves, and then passes
 * the tapped view and position to the registered OnItemClickLitener.
 */
package com.zendatec.cucomic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendatec.cucomic.R;
import com.zendatec.cucomic.util.AppHelper;

import java.util.ArrayList;

public class PageNumTextListAdapter extends RecyclerView.Adapter<PageNumTextListAdapter.ViewHolder> {
	private ArrayList<String>			  mDataset;		
	private Context mContext;
	
	/**
	 * Index of the highlighted row. Row 0 is highlighted before any tap.
	 */
	int currentClickPosition =0;
	OnItemClickLitener mOnItemClickLitener;
	
	public PageNumTextListAdapter(ArrayList<String> mDataset,Context context) {
		this.mContext = context;
		this.mDataset = mDataset;
	}
	
	public static class ViewHolder extends RecyclerView.ViewHolder {
		public TextView mTextView;
		public ViewHolder(View v) {
			super(v);
			mTextView = (TextView) v;
		}
	}
	
	@Override
	public PageNumTextListAdapter.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt) {
		View localView = View.inflate(paramViewGroup.getContext(), R.layout.comic_detail_page_item, null);
		// -2 is ViewGroup.LayoutParams.WRAP_CONTENT for the width. The height is 35 scaled by the
		// screen density, e.g. 35 * 2.0 = 70 px at density 2.
		localView.setLayoutParams(new ViewGroup.LayoutParams(
				-2, (int) (AppHelper.getInstance().getDensity()*35)));
		ViewHolder vh = new ViewHolder(localView);
		return vh;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder,final int position) {
		String str = mDataset.get(position);
		holder.mTextView.setText(str);
		// The position is kept as the view's tag so the click handler can read which row was
		// tapped.
		holder.mTextView.setTag(position);
		
		if(currentClickPosition == position)
			holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.text_color_orange));
		else 
			holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.text_color_gray_black));
		
		holder.mTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The highlight is updated inside this check, so until a listener is set a tap
				// changes nothing at all.
				if (mOnItemClickLitener != null){
					int clickposition = (Integer) v.getTag();
					currentClickPosition = clickposition;
					// A full rebind is needed because both the old and the new highlighted rows
					// must change color.
					notifyDataSetChanged();
					mOnItemClickLitener.onItemClick(holder.mTextView, position);
				}
			}
		});
	}
	
	@Override
	public int getItemCount() {
		return mDataset.size();
	}
	
	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
	{
		this.mOnItemClickLitener = mOnItemClickLitener;
	}
	
	public interface OnItemClickLitener
	{
		void onItemClick(View view, int position);
	}
}
