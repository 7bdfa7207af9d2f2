/*
 * Shows a list of label buttons with one selected flag per label, seeded from the given initial
 * positions, and toggles the flags in multi-choice or single-choice mode. mImage_bs holds the
 * flags by label index. getView reads them to show the check icon and enable the button,
 * changeState edits them and refreshes, and getSelectedVector and getSelectNum expose them to
 * callers.
 */
package com.zendatec.cucomic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendatec.cucomic.R;

import java.util.List;
import java.util.Vector;

public class LabelsChooseAdater extends BaseAdapter {

	private List<String> labels;
	private LayoutInflater inflater;
	/**
	 * One flag per label index; its size equals labels.size() after construction.
	 */
	private Vector<Boolean> mImage_bs = new Vector<Boolean>();
	private List<Integer> initPosition;
	private boolean multiChoose = true;
	/**
	 * -1 means no pick has yet been made in single mode.
	 */
	private int lastPositon = -1; 
	private Context mContext;

	public LabelsChooseAdater(Context context, List<String> list,List<Integer> initPosition,boolean isMuti) {
		super();
		mContext = context;
		labels = list;
		inflater = LayoutInflater.from(context);
		this.initPosition = initPosition;
		multiChoose = isMuti;
		// For each index, a match in initPosition adds true and breaks; the size check then adds
		// false only when nothing was added for i. For example, 4 labels with initPosition [2, 0]
		// give [true, false, true, false]. Duplicate entries add nothing extra, and out-of-range
		// entries never match.
		for(int i = 0;i<labels.size();i++){
				for(int j = 0;j<initPosition.size();j++){
					if(i==initPosition.get(j)){
						mImage_bs.add(true);
						break;
					}
				}
				if(mImage_bs.size()<i+1) {
					mImage_bs.add(false);
				}
		}
		
		
		
	}

	@Override
	public int getCount() {
		return labels.size();
	}

	@Override
	public Object getItem(int position) {
		return labels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_label, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each branch sets both the icon and the button state, so a recycled row keeps nothing
		// from its previous label. An unselected label also gets a disabled button.
		if(mImage_bs.elementAt(position)){
			holder.mivSelect.setVisibility(View.VISIBLE);
			holder.mbtnLables.setEnabled(true);	
		}
		else {
			holder.mivSelect.setVisibility(View.GONE);
			holder.mbtnLables.setEnabled(false);	
		}
		holder.mbtnLables.setText(labels.get(position));
		return convertView;
	}

	class ViewHolder {

		@ViewInject(R.id.btn_lables)
		Button mbtnLables;

		@ViewInject(R.id.select)
		ImageView mivSelect;
	}
	
	public void changeState(int position){
		if(multiChoose){
			// In multi mode only this label's flag flips; other labels are untouched.
			mImage_bs.setElementAt(!(mImage_bs.elementAt(position)), position);
		}else{
			// In single mode the previous pick is cleared first, then this one is toggled, so
			// picking the same label twice leaves it selected. lastPositon starts at -1, so the
			// first pick clears any flags set from initPosition.
			if(lastPositon != -1){
				mImage_bs.setElementAt(false, lastPositon);
			}else{
				for(int i = 0;i<mImage_bs.size();i++){
					mImage_bs.setElementAt(false, i);
				}
			}
			mImage_bs.setElementAt(!(mImage_bs.elementAt(position)), position);
			lastPositon = position;
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the live vector, so callers see later changes, and any edits they make change what
	 * getView draws.
	 */
	public Vector<Boolean> getSelectedVector() {

		return mImage_bs;
	}	
	
	/**
	 * Counts the true flags; for [true, false, true, false] it returns 2.
	 */
	public int getSelectNum(){
		Vector<Boolean> flags = getSelectedVector();
		int selectNum = 0;
		for (int i = 0; i < flags.size(); i++) {
			if(flags.elementAt(i) ){
				selectNum++;
			}
		}
		return selectNum;
	}
	
}
