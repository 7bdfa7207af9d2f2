/*
 * Lists filter options as text rows whose selected state mirrors a parallel vector of flags, one
 * per option. The constructor marks the option at the given position. changeState then toggles
 * flags, either independently or as a single choice, tracks the last choice in lastPosition and
 * redraws. Callers read the result through getSelectedVector and getLastPosition.
 */
package com.zendatec.cucomic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendatec.cucomic.R;

import java.util.List;
import java.util.Vector;

/**
 * @ClassName: FiltrateContentAdapter
 * @Description: 筛选界面适配器
 */
public class FiltrateContentAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mFiltrateContentList;
	private LayoutInflater inflater;
	private boolean multiChoose;

	/**
	 * Indexed like the option list and built once in the constructor, so its size matches the
	 * list's size at that time.
	 */
	private Vector<Boolean> mFiltrate_bs = new Vector<Boolean>();
	/**
	 * -1 means nothing has been chosen.
	 */
	private int lastPosition = -1;

	public FiltrateContentAdapter(Context context,
			List<String> filtrateContentList, int position, boolean multiChoose) {
		this.mContext = context;
		this.mFiltrateContentList = filtrateContentList;
		inflater = LayoutInflater.from(context);
		this.lastPosition = position;
		this.multiChoose = multiChoose;
		// A position of -1 or one past the end leaves every flag false.
		for (int i = 0; i < mFiltrateContentList.size(); i++) {
			if (i == lastPosition) {
				mFiltrate_bs.add(true);
			} else {
				mFiltrate_bs.add(false);
			}
		}
	}

	class ViewHolder {
		@ViewInject(R.id.tv_filtrate_content)
		TextView mtvFiltrateContent;
	}

	@Override
	public int getCount() {
		return mFiltrateContentList.size();
	}

	@Override
	public Object getItem(int position) {
		return mFiltrateContentList.get(position);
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
			convertView = inflater
					.inflate(R.layout.item_filtrate_content, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both branches set the state, because a reused row may still carry the previous row's
		// selection.
		if (mFiltrate_bs.elementAt(position)) {
			holder.mtvFiltrateContent.setSelected(true);
		} else {
			holder.mtvFiltrateContent.setSelected(false);
		}
		holder.mtvFiltrateContent.setText(mFiltrateContentList.get(position));
		return convertView;
	}

	/**
	 * @Title: changeState
	 * @Description: 控制单选状态时的选中状态
	 * @return void
	 */
	public void changeState(int position) {
		if (multiChoose) {
			mFiltrate_bs.setElementAt(!mFiltrate_bs.elementAt(position),
					position);
		} else {
			// The range check lets the first choice after a -1 start proceed without clearing
			// anything.
			if (lastPosition >= 0 && lastPosition < mFiltrate_bs.size()) {
				mFiltrate_bs.setElementAt(false, lastPosition);
			}
			// Choosing item 3 after item 2 clears 2 and sets 3. Choosing the current item again
			// keeps it selected, because its flag is cleared just above and then flipped back to
			// true.
			mFiltrate_bs.setElementAt(!mFiltrate_bs.elementAt(position),
					position);
			lastPosition = position;
		}
		notifyDataSetChanged();
	}

	/**
	 * @Title: getSelectedVector
	 * @Description: 获取选中状态的数据集
	 * @return Vector<Boolean>
	 */
	public Vector<Boolean> getSelectedVector() {
		// Returns the adapter's own vector, so writes through it change what the rows show at the
		// next redraw.
		return mFiltrate_bs;
	}

	/**
	 * @Title: getLastPosition
	 * @Description: 获取单选状态下最后选中的位置
	 * @return int
	 */
	public int getLastPosition() {
		return lastPosition;
	}

}
