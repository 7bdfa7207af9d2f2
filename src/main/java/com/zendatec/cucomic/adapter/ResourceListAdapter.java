/*
 * Shows works as cards with a cover, a title and an update-state label, and opens a work's detail
 * screen when its card is tapped. getView binds one work per row, resizes the card each time and
 * stores the work as the card's tag. The holder's click method reads that tag back. The cover URL
 * is the work's third page image, or in test mode a bundled asset looked up by that URL.
 */
package com.zendatec.cucomic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.business.entity.WorksInfo;
import com.zendatec.cucomic.business.test.PicMapTest;
import com.zendatec.cucomic.util.PreferenceHelper;
import com.zendatec.cucomic.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class ResourceListAdapter extends BaseAdapter {

	public static String TAG = ResourceListAdapter.class.getSimpleName();

	private Context mContext;
	
	private List<WorksInfo> mLists;

	private LayoutInflater inflater;
	
	private int resType;
	
	DisplayImageOptions options;

	public ResourceListAdapter(Context mContext, List<WorksInfo> recList) {
		super();
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		mLists = recList;
		// A null list becomes an empty one, so getCount returns 0.
		if (mLists == null) {
			mLists = new ArrayList<WorksInfo>();
		}
		resType = PreferenceHelper.getInt2(mContext, "anim_or_comic" ,
				2);
		// The placeholder drawable covers loading, an empty URL and failure; images are cached in
		// memory and on disk and decoded as RGB_565.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_img_middle)
		.showImageForEmptyUri(R.drawable.default_img_middle)
		.showImageOnFail(R.drawable.default_img_middle)
		.cacheInMemory()
		.cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
		.build();
	}

	@Override
	public int getCount() {
		return mLists.size();
	}

	@Override
	public Object getItem(int index) {
		return mLists.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		WorksInfo info = mLists.get(index);
		ViewHolder viewHolder = null;
        if (convertView == null) {
        	viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_resource_list, null);
            ViewUtils.inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        setImageSize(viewHolder);
        
        // The update label is hidden for this one literal state and otherwise shows the state
        // text.
        if ("\u8fde\u8f7d".equals(info.getSerial_State())) {
			viewHolder.mtvUpdateStates.setVisibility(View.GONE);
		} else {
			viewHolder.mtvUpdateStates.setVisibility(View.VISIBLE);
			viewHolder.mtvUpdateStates.setText(info.getSerial_State());
		}
		viewHolder.mtvTitle.setText(info.getName());
		viewHolder.mflLayout.setTag(info);

		String imageUrl = info.getWorkpage_Three();
		// Test mode loads bundled images from assets
		if (CuComicApplication.instance.enabled) {
			String pic = (String) PicMapTest.resListPicMap.get(info.getWorkpage_Three());
			// A URL missing from the test map becomes empty, so the empty-URI placeholder appears.
			imageUrl = pic == null ? "" : "assets://listimage/" + pic;
		}
		ImageLoader.getInstance().displayImage(
				imageUrl, viewHolder.mivResImg, options);
		
		return convertView;
	}
	
	/**
	 * Three covers across after 15 dp of margin: at 1080 px and density 3, the cover is 345 by
	 * (int)(345 * 1.3953488) = 481 px. The card keeps that width and adds (int)(27.5 * 3) = 82 px
	 * of height, 563 px in all.
	 */
	private void setImageSize(ViewHolder vh) {
		ViewGroup.LayoutParams params = vh.mivResImg.getLayoutParams();
		params.width = (int) (UIUtils.getInstance()
				.getmScreenWidth() - UIUtils.getInstance().getDensity()*15)
					/3;
		params.height = (int) (params.width * 1.3953488F);
		vh.mivResImg.setLayoutParams(params);
		
		ViewGroup.LayoutParams params1 = vh.mflLayout.getLayoutParams();
		params1.width = params.width;
		params1.height = params.height +
			(int) (UIUtils.getInstance().getDensity()*27.5);
		vh.mflLayout.setLayoutParams(params1);
	}

	private static class ViewHolder{
		
		@ViewInject(R.id.mflLayout)
		private RelativeLayout mflLayout;
		
		@ViewInject(R.id.mivResImg)
		private ImageView mivResImg;

		@ViewInject(R.id.mtvTitle)
		private TextView mtvTitle;
		
		@ViewInject(R.id.mtvUpdateStates)
		private TextView mtvUpdateStates;
		
		@OnClick(R.id.mflLayout)
		public void onClick(View v){
			// The tag set in getView holds the work; its numeric id is turned into a string and
			// passed to skipToDetail with the name and work type.
			WorksInfo info = (WorksInfo) v.getTag();
			switch (v.getId()) {
			case R.id.mflLayout:
				UIUtils.skipToDetail(info.getId()+"", v.getContext(),
						info.getName(),
						info.getWorkstype());
				break;
			default:
				break;
			}
		}
	}
}
