/*
 * Backs a list of photo thumbnails that each carry a selected flag and show a selected or
 * unselected check icon over the image. The flags sit in mImage_bs, one per photo at the same
 * index, and the constructor sets only the curChoose index to true. changeState flips flags. In
 * multi-choose mode it toggles just the tapped item. Otherwise it first clears the previous
 * choice, so at most one flag stays true. Callers read the outcome through getSelectedVector and
 * getLastPosition.
 */
package com.zendatec.cucomic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.entity.PhotoItem;

import java.util.List;
import java.util.Vector;

public class PhotoChooseAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<PhotoItem> mPhotoLists;
	/**
	 * Index-aligned with mPhotoLists. It is filled once in the constructor from the list's size at
	 * that time.
	 */
	private Vector<Boolean> mImage_bs = new Vector<Boolean>();
	/**
	 * -1, or any curChoose outside the list, means nothing is chosen yet.
	 */
	private int lastPosition = -1;
	private boolean multiChoose;

	public PhotoChooseAdapter(Context context, List<PhotoItem> photoList, int curChoose, boolean multiChoose) {
		this.mContext = context;
		mPhotoLists = photoList;
		this.inflater = LayoutInflater.from(mContext);
		lastPosition = curChoose;
		this.multiChoose = multiChoose;
		for(int i = 0; i < photoList.size(); i++) {
			if(i == lastPosition){
				mImage_bs.add(true);
			}else{
				mImage_bs.add(false);
			}
		}
	}

	@Override
	public int getCount() {
		return mPhotoLists.size();
	}

	@Override
	public Object getItem(int position) {
		return mPhotoLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_photo, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(mImage_bs.elementAt(position)) {
			holder.mivSelect.setBackgroundResource(R.drawable.right_icon_selected);
		}else{
			holder.mivSelect.setBackgroundResource(R.drawable.right_icon_noselected);
		}
		// The photo is shown as a background taken from a drawable resource id, not loaded from a
		// file.
		holder.mivView.setBackgroundResource(mPhotoLists.get(position).getSourceId());
		return convertView;
	}
	
	public void changeState(int position) {
		if(multiChoose) {
			mImage_bs.setElementAt(!mImage_bs.elementAt(position), position);
		}else {
			// The range check skips the clearing step when nothing was chosen yet, for example
			// when lastPosition is -1.
			if(lastPosition >= 0 && lastPosition < mImage_bs.size()) mImage_bs.setElementAt(false, lastPosition);
			// Tapping the row that is already chosen first clears it and then flips it back on, so
			// it stays selected. For example, with lastPosition 2, a tap on 2 sets false and then
			// true.
			mImage_bs.setElementAt(!mImage_bs.elementAt(position), position);
			lastPosition = position;
		}
		notifyDataSetChanged();
	}
	

	/**
	 * Returns the vector itself, so later calls to changeState show through the returned
	 * reference.
	 */
	public Vector<Boolean> getSelectedVector(){
		return mImage_bs;
	}

	public int getLastPosition() {
		return lastPosition;
	}
	
	class ViewHolder{
		@ViewInject(R.id.select)
		ImageView mivSelect;
		@ViewInject(R.id.img_view)
		ImageView mivView;
	}
}
