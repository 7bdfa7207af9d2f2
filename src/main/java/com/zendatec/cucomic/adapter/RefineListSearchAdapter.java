/*
 * Lists WorksInfo search results, one row each. A row shows a cover, a kind badge, a title, a
 * serial-state label, update progress, type and remark. productType 1 switches the row to the
 * animation badge, shows the animation prompt icon and picks the animation update text; any other
 * value uses the comic versions. Every view is set on each bind, so a recycled row keeps nothing
 * from its previous item.
 */
package com.zendatec.cucomic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.business.entity.WorksInfo;
import com.zendatec.cucomic.util.AppHelper;

import java.util.List;

public class RefineListSearchAdapter extends BaseAdapter {

	private Context mContext;
	private List<WorksInfo> mLists;
	private LayoutInflater inflater;
	DisplayImageOptions options;
		
	public RefineListSearchAdapter(Context context, List<WorksInfo> mList) {
		super();
		this.mContext = context;
		this.mLists = mList;
		inflater = LayoutInflater.from(context);
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_img_middle)
        .showImageForEmptyUri(R.drawable.default_img_middle)
        .showImageOnFail(R.drawable.default_img_middle)
        .cacheInMemory()
        .cacheOnDisc()
        .bitmapConfig(Bitmap.Config.RGB_565)
        .imageScaleType(ImageScaleType.EXACTLY)
        .build(); // 创建配置过得DisplayImageOption对象
	}
	
	@Override
	public int getCount() {
		// Shows the whole list; there is no cap and no null check here.
		return mLists.size();
	}

	@Override
	public Object getItem(int position) {
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WorksInfo info = mLists.get(position);
		ViewHolder mViewHolder = null;

		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_refine_search_list, null);
            ViewUtils.inject(mViewHolder, convertView);
            convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		//根据不同分辨率进行适配
	  	ViewGroup.LayoutParams mImageParams = mViewHolder.mivRefineImg.getLayoutParams();
 		// The cover takes 325/1080 of the screen width. On a 1080px screen that is 325 wide and
 		// (int)(1.3953488 * 325) = 453 high. On 720px it is 216 wide.
 		int width = (int)(AppHelper.getInstance().getScreenWidth()*325/1080);
 		mImageParams.width = width;
 		mImageParams.height =(int)(1.3953488f*width);
 		mViewHolder.mivRefineImg.setLayoutParams(mImageParams);
 		
 		// Only productType 1 counts as animation; 2 and every other value take the comic branch.
 		if (info.getProductType() == 1){
			mViewHolder.mivAnimprompt.setVisibility(View.VISIBLE);
			mViewHolder.mtvRefineKind.setBackgroundResource(R.drawable.record_dh_icon);
		}else {
			// INVISIBLE keeps the icon's space, so the layout does not shift between animation and
			// comic rows.
			mViewHolder.mivAnimprompt.setVisibility(View.INVISIBLE);
			mViewHolder.mtvRefineKind.setBackgroundResource(R.drawable.record_mh_icon);
		}		
		ImageLoader.getInstance().displayImage(info.getWorkpage_Three(), mViewHolder.mivRefineImg, options);
		// 漫画名称
		mViewHolder.mtvRefineTitle.setText(mContext.getString(R.string.title, info.getName()));
		// 连载/完本
		if ("连载".equals(info.getSerial_State())) {
			// Only the exact value "连载" hides update_states. A null or other state shows
			// it.
			mViewHolder.mtvRefineUpdateState.setVisibility(View.GONE);
		} else {
			mViewHolder.mtvRefineUpdateState.setVisibility(View.VISIBLE);
		}
		// 更新状态
		String unknownText = mContext.getString(R.string.unknown_text);
		String updateState= !TextUtils.isEmpty(info.getSerial_State()) ? info.getSerial_State():unknownText;
		// Progress comes from getMaxPart through the animation or comic format string. Unlike type
		// and remark, it gets no "unknown" fallback.
		if( info.getProductType() == 1){
		mViewHolder.mtvRefineState.setText(mContext.getString(R.string.anim_update_to, 
				info.getMaxPart()));
		}else {
			mViewHolder.mtvRefineState.setText(mContext.getString(R.string.comic_update_to, 
					info.getMaxPart()));
		}
		// 漫画类型
		String unknownText1 = mContext.getString(R.string.unknown_text);
		// A null or empty work type falls back to the localized unknown text, and is then wrapped
		// by the type format string.
		String workType = !TextUtils.isEmpty(info.getWork_Type()) ? info.getWork_Type():
			unknownText1;
		mViewHolder.mtvRefineType.setText(mContext.getString(R.string.type, workType));
		// 备注
		String unknownText2 = mContext.getString(R.string.unknown_text);
		// Same fallback for the remark: an empty remark shows the unknown text, not a blank.
		String remark = !TextUtils.isEmpty(info.getRemark()) ? info.getRemark():unknownText2;
		mViewHolder.mtvRefineRemark.setText(mContext.getString(R.string.remark, remark));
		return convertView;
	}
	
	/**
	 * Static, with no click handlers; its fields are filled only by ViewUtils.inject in getView.
	 */
	private static  class ViewHolder {
		// 封面图片
		@ViewInject(R.id.refine_img)
		private ImageView mivRefineImg;
		// 漫画类型
		@ViewInject(R.id.searchKind)
		private ImageView mtvRefineKind;
		// 漫画名称
		@ViewInject(R.id.searchTitle)
		private TextView mtvRefineTitle;
		// 连载/完本状态
		@ViewInject(R.id.update_states)
		private TextView mtvRefineUpdateState;
		/**
		 * Visible only for productType 1 rows.
		 */
		@ViewInject(R.id.anim_prompt)
		private ImageView mivAnimprompt;
		// 更新状态
		@ViewInject(R.id.searchState)
		private TextView mtvRefineState;
		// 漫画类型
		@ViewInject(R.id.searchType)
		private TextView mtvRefineType;
		// 备注
		@ViewInject(R.id.searchRemark)
		private TextView mtvRefineRemark;
	}
}
