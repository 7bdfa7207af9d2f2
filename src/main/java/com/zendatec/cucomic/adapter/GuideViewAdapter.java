/*
 * Pages through guide images, inflating one page per drawable resource id in the list. Only the
 * last page shows its enter button, and a click on it reports code 2 to the callback set through
 * setmCallBack. Pages are added to and removed from the ViewPager here, and each page's view
 * serves as its own key object.
 */
package com.zendatec.cucomic.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.zendatec.cucomic.R;

import java.util.List;

public class GuideViewAdapter extends PagerAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	JumpCallBack mCallBack;
	private List<Integer> picGuides;

	/*
	 * 初始化
	 * @param context
	 */
	public GuideViewAdapter(Context context, List<Integer> picGuides) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.picGuides = picGuides;
	}

	@Override
	public int getCount() {
		return picGuides.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself, so comparing the view with the key is
		// enough.
		return arg0.equals(arg1);
	}

	/**
	 * @Description: 跳转回调接口
	 */
	public interface JumpCallBack {
		public void toJump(int code);
	}

	public void setmCallBack(JumpCallBack callBack) {
		this.mCallBack = callBack;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = inflater
				.inflate(R.layout.item_guide_viewpage, container, false);
		((ImageView) view.findViewById(R.id.itemImage))
				.setBackgroundResource(picGuides.get(position));
		ImageButton mBtnEnter = (ImageButton) view.findViewById(R.id.mBtnEnter);
		// With three images, only position 2 shows the button.
		if (position == picGuides.size() - 1) {
			mBtnEnter.setVisibility(View.VISIBLE);
			mBtnEnter.setOnClickListener(onClick);
		} else {
			mBtnEnter.setVisibility(View.GONE);
		}
		((ViewPager) container).addView(view, 0);
		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	/**
	 * 按钮点击事件
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public 	void onClick(View v) {
			switch (v.getId()) {
			case R.id.mBtnEnter:
				// When no callback has been set, the click does nothing.
				if (mCallBack != null) {
					mCallBack.toJump(2);
				}
				break;
			default:
				break;
			}
		}

	};
}
