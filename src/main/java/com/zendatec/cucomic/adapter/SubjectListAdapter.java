/*
 * Lists topics as full-width posters, each with a title and a corner icon chosen by content type.
 * getView binds each CategoryIDListInfo to a reused row and tags the poster image with it. The
 * holder's click handler reads that tag and starts SubjectContentListACT. It passes the poster
 * title, list id and content type as Intent extras.
 */
package com.zendatec.cucomic.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.act.SubjectContentListACT;
import com.zendatec.cucomic.business.entity.CategoryIDListInfo;
import com.zendatec.cucomic.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName: SubjectListAdapter
 * 
 * @Description类描述:专题列表适配器
 * 
 */
public class SubjectListAdapter extends BaseAdapter {
	/**
	 * Context this adapter was created with; the ViewHolder starts the activity from the clicked
	 * view's context.
	 */
	private Context mContext;
	
	/**
	 * Package-private; a null list given to the constructor is replaced by an empty one.
	 */
	List<CategoryIDListInfo> mSubjectList;

	private LayoutInflater inflater;
	DisplayImageOptions options;

	public SubjectListAdapter(Context context, List<CategoryIDListInfo> subjectList) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.mSubjectList = subjectList;
		if (mSubjectList == null) {
			mSubjectList = new ArrayList<CategoryIDListInfo>();
		}
        options = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.default_img_max)
        .showImageForEmptyUri(R.drawable.default_img_max)
        .showImageOnFail(R.drawable.default_img_max)
        .cacheInMemory()
        .cacheOnDisc()
        .bitmapConfig(Bitmap.Config.RGB_565)
        .imageScaleType(ImageScaleType.EXACTLY)
        .build(); // 创建配置过得DisplayImageOption对象
	}

	@Override
	public int getCount() {
		return mSubjectList.size();
	}

	@Override
	public Object getItem(int position) {
		return mSubjectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		CategoryIDListInfo info = mSubjectList.get(position);
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_subject_list, null);
            ViewUtils.inject(mViewHolder, convertView);
            convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		//根据不同分辨率进行适配
	  	ViewGroup.LayoutParams mImageParams = mViewHolder.mivSubjectImg.getLayoutParams();
 		// The poster spans the screen minus 10dp. On a 1080px screen at density 3 that is 1050
 		// wide and (int)(0.49618322 * 1050) = 520 high.
 		int width = (int)(AppHelper.getInstance().getScreenWidth()-10*AppHelper.getInstance().getDensity());
 		mImageParams.width = width;
 		mImageParams.height =(int)(0.49618322f*width);
 		mViewHolder.mivSubjectImg.setLayoutParams(mImageParams);
 		
 		mViewHolder.mtvSubjectTitle.setText(info.getPosterTitle());
 		ImageLoader.getInstance().displayImage(info.getPosterPath(), mViewHolder.mivSubjectImg, options);
 		// The image is the click target, so the tag goes on it. The tag is reset on each bind for
 		// recycled rows.
 		mViewHolder.mivSubjectImg.setTag(info);
 		
 		// Content type 1 shows the animation corner and 2 the comic corner. Any other value hides
 		// the icon but keeps its space.
 		if (info.getContentType() == 1) {
			mViewHolder.mivSubjectIcon.setVisibility(View.VISIBLE);
			mViewHolder.mivSubjectIcon.setImageResource(R.drawable.special_corner_dh);
		} else if(info.getContentType() == 2) {
			mViewHolder.mivSubjectIcon.setVisibility(View.VISIBLE);
			mViewHolder.mivSubjectIcon.setImageResource(R.drawable.special_corner_mh);
		} else {
			mViewHolder.mivSubjectIcon.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	/**
	 * Static, so the click handler uses the clicked view's context rather than the adapter's
	 * mContext.
	 */
	private static class ViewHolder {

		@ViewInject(R.id.subject_icon)
		private ImageView mivSubjectIcon;
		@ViewInject(R.id.subject_img)
		private ImageView mivSubjectImg;
		@ViewInject(R.id.subject_title)
		private TextView mtvSubjectTitle;

		@OnClick(R.id.subject_img)
		public void onClick(View v) {
			CategoryIDListInfo info = (CategoryIDListInfo)v.getTag();
			Intent itent = new Intent(v.getContext(), SubjectContentListACT.class);
			itent.putExtra("subjectTitle", info.getPosterTitle());
			// These extras go directly onto an Intent. RecommendSubjectAdapter sends the same
			// three keys through AppUtils.startActivity, with listId as a String.
			itent.putExtra("listId", info.getListId());
			itent.putExtra("resType", info.getContentType());
			v.getContext().startActivity(itent);
		}
	}

}
