/*
 * Lists the RecommandInfo items of one topic. Each item is a cover sized to a third of the screen
 * width, an optional update label and a name. getView stores the item as the tag of the tappable
 * layout. The holder's handler reads that tag back and opens the item's detail through
 * AppHelper.openDetail. A null list is replaced by an empty one, so the adapter then shows no
 * rows.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.business.entity.RecommandInfo;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.PreferenceHelper;
import com.zendatec.cucomic.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName: SubjectContentListAdapter
 * 
 * @Description类描述:专题下具体内容ListView适配器
 * 
 */
public class SubjectContentListAdapter extends BaseAdapter {
	private List<RecommandInfo> mLists;
	private Context mContext;
	DisplayImageOptions options;

	private LayoutInflater inflater;
	// 记录是动画还是漫画 1为动画 2为漫画
	private int resType;
	
	public SubjectContentListAdapter(Context context, List<RecommandInfo> lists){
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.mLists = lists;
		// Swapping null for an empty list lets getCount return 0 instead of throwing.
		if (mLists == null) {
			mLists = new ArrayList<RecommandInfo>(); 
		}
		// Read once from preferences at construction, with 2 when the key is absent. Later changes
		// to the preference do not reach this adapter.
		resType = PreferenceHelper.getInt2(mContext, "anim_or_comic", 2);
	    options = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.default_img_middle)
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
		RecommandInfo info = mLists.get(position);
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_resource_list, null);
            ViewUtils.inject(mViewHolder, convertView);
            convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		//根据不同分辨率进行适配
	  	ViewGroup.LayoutParams mImageParams = mViewHolder.mivResImg.getLayoutParams();
 		// Three columns share the screen width minus 15dp. On a 1080px screen at density 3: (1080
 		// - 45) / 3 = 345 wide and (int)(1.3953488 * 345) = 481 high.
 		int width = (int)((AppHelper.getInstance().getScreenWidth()-15*AppHelper.getInstance().getDensity())/3);
 		mImageParams.width = width;
 		mImageParams.height = (int)(1.3953488f*width);
 		mViewHolder.mivResImg.setLayoutParams(mImageParams);
 		
 		// The tappable container has the image's width and 27.5dp more height. With the numbers
 		// above that is (int)(481 + 82.5) = 563.
 		ViewGroup.LayoutParams flParams = mViewHolder.mflLayout.getLayoutParams();
 		flParams.width = mImageParams.width;
 		flParams.height =(int)(mImageParams.height+27.5*AppHelper.getInstance().getDensity());
 		mViewHolder.mflLayout.setLayoutParams(flParams);
 		
 		// 判断是否显示更新状态和更新状态
 		if (TextUtils.isEmpty(info.getTitle())) {
 			mViewHolder.mtvUpdateStates.setVisibility(View.INVISIBLE);
		} else {
			mViewHolder.mtvUpdateStates.setVisibility(View.VISIBLE);
			mViewHolder.mtvUpdateStates.setText(info.getTitle());
		}
 		mViewHolder.mtvTitle.setText(info.getName());
 		mViewHolder.mflLayout.setTag(info);

 		// Starts as "" rather than null. ImageLoader treats an empty URI like null and shows the
 		// empty-URI drawable.
 		String path="";
		if (!TextUtils.isEmpty(info.getPath())) {
			path = info.getPath();
			// The non-empty path is passed through FileUtils.replaceNameSegment with "525X645"
			// before loading.
			path=FileUtils.replaceNameSegment(path, "525X645");
		}
		ImageLoader.getInstance().displayImage(path, mViewHolder.mivResImg, options);
		return convertView;
	}
	
	private static class ViewHolder {
		@ViewInject(R.id.mflLayout)
		private RelativeLayout mflLayout;
		@ViewInject(R.id.mivResImg)
		private ImageView mivResImg;
		@ViewInject(R.id.mtvUpdateStates)
		private TextView mtvUpdateStates;
		@ViewInject(R.id.mtvTitle)
		private TextView mtvTitle;
		@OnClick(R.id.mflLayout)
		public void onClick(View v) {
			RecommandInfo info = (RecommandInfo)v.getTag();
			switch (v.getId()) {
			case R.id.mflLayout:
				// The id is turned into a String for openDetail. The view's own context is used,
				// since the static holder cannot reach mContext.
				AppHelper.openDetail(new StringBuilder().append(info.getId()).toString(), 
					v.getContext(), info.getName(), info.getType());
				break;

			default:
				break;
			}
		}
	}
}
