/*
 * Shows classification entries two per row, each cell with a title and a picture, and opens a
 * resource list screen when a cell is tapped. getCount turns the entry count into a row count, and
 * getView binds row i to entries 2i and 2i+1. For each row, getView rebuilds three view arrays
 * from that row's holder, then calls showOrHideView once per cell, which fills the cell through
 * those shared arrays. Picture URLs come from a bundled asset map in test mode and from the
 * converted remote path otherwise.
 */
package com.zendatec.cucomic.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.act.ResourceListACT;
import com.zendatec.cucomic.business.entity.ClassifyInfo;
import com.zendatec.cucomic.business.test.PicMapTest;
import com.zendatec.cucomic.util.PreferenceHelper;
import com.zendatec.cucomic.utils.FileUtils;
import com.zendatec.cucomic.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class ClassifyListAdapter extends BaseAdapter {
	public static final String TAG = "ClassifyListAdapter";
	private List<ClassifyInfo> mClassifyList;
	private Context mContext;
	private static final int ITEM_NUMS = 2;
	private static final int MAX_NUM_CLASSIFY =10;
	private static final int MAX_LINE_LIST = 5;
	private LinearLayout[] mflClassifyLayouts;
	private ImageView[] mivClassifyImgs;
	private TextView[] mtvClassifyTitles;
	
	private LayoutInflater inflater;
	
	private int recType;
	
	/**
	 * The placeholder drawable shows while loading, for an empty URL and on failure; images are
	 * cached in memory and on disk and decoded as RGB_565.
	 */
	DisplayImageOptions options;
	
	
	public ClassifyListAdapter(Context mContext,
			List<ClassifyInfo> classifyList) {
		super();
		this.mContext = mContext;
		this.mClassifyList = classifyList;
		// A null list becomes an empty one, so getCount and get never work on null.
		if (mClassifyList == null) {
			this.mClassifyList = new ArrayList<ClassifyInfo>();
		}
		inflater = LayoutInflater.from(mContext);
		
		recType = PreferenceHelper.getInt2(mContext, "anim_or_comic" ,
				2);
		
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_img_min)
		.showImageForEmptyUri(R.drawable.default_img_min)
		.showImageOnFail(R.drawable.default_img_min)
		.cacheInMemory(true)
		.cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
		.build();
	}


	// Two classifies per row, at most MAX_LINE_LIST rows
	@Override
	public int getCount() {
		// Rows round up: 7 entries give (7 + 1) / 2 = 4 rows, the last with one empty cell, and 10
		// entries give 5 rows; 11 or more are capped at MAX_LINE_LIST = 5 rows, so at most 10
		// entries show.
		int nums = 0;
		if (mClassifyList.size() > MAX_NUM_CLASSIFY) {
			nums = MAX_LINE_LIST;
			} else {
			nums = (mClassifyList.size() + 2 -1)/2;
		}
		return nums;
	}

	
	@Override
	public Object getItem(int index) {
		return mClassifyList.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
        if (convertView == null) {
        	viewHolder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.item_classify_list, null);
            ViewUtils.inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Sizes are applied on every bind, to new and recycled rows alike.
        setImageSize(viewHolder);
        // These arrays must be rebuilt before the loop, because showOrHideView reads them and a
        // recycled row brings a different holder.
        mflClassifyLayouts = createFrameLayouts(viewHolder);
        mivClassifyImgs = createImageViews(viewHolder);
    	mtvClassifyTitles = createTextViews(viewHolder);
    	
        // Row 2 binds entries 4 and 5; with an odd entry count the last row's second index runs
        // past the end, the exception is swallowed, and the null entry hides that cell.
        for (int i = 0;i < ITEM_NUMS;i++) {
        	ClassifyInfo classifyInfo = null;
        	try {
        		classifyInfo =
        			mClassifyList.get(index*ITEM_NUMS+i);
        	} catch (Exception e) {
			}
        	showOrHideView(i,classifyInfo);
        }
		return convertView;
	}
	
	/**
	 * Each picture takes half the screen width less 15 dp: at 1080 px and density 3, (int)(1080 -
	 * 45) / 2 = 517 px wide and (int)(517 * 0.624031) = 322 px high, and the second picture copies
	 * the first's size.
	 */
	private void setImageSize(ViewHolder vh) {
		ViewGroup.LayoutParams params = vh.mivClassifyImg1.getLayoutParams();
		params.width =  (int) (UIUtils.getInstance()
				.getmScreenWidth()- (15)*UIUtils.getInstance().getDensity()
				)/2;
		params.height = (int) (params.width * 0.624031F);
		vh.mivClassifyImg1.setLayoutParams(params);
		
		ViewGroup.LayoutParams params1 = vh.mivClassifyImg2.getLayoutParams();
		params1.width = params.width;
		params1.height = params.height;  
		vh.mivClassifyImg2.setLayoutParams(params1);
	}
	
	private LinearLayout[] createFrameLayouts(ViewHolder vh) {
		LinearLayout[] mflLayouts = {vh.mflLayout1,vh.mflLayout2};
		return mflLayouts;}
	private ImageView[] createImageViews(ViewHolder vh) {
		ImageView[] mivImgs = {vh.mivClassifyImg1,vh.mivClassifyImg2};
		return mivImgs;}
	private TextView[] createTextViews(ViewHolder vh) {
		TextView[] mtvTitles = {vh.mtvClassifyTitle1,vh.mtvClassifyTitle2};
		return mtvTitles;}
	private void showOrHideView(int index , ClassifyInfo info) {
		if (info == null) {
			// INVISIBLE rather than GONE keeps the empty cell's space, so the filled cell stays at
			// half width.
			mflClassifyLayouts[index].setVisibility(View.INVISIBLE);
		} else {
			mflClassifyLayouts[index].setVisibility(View.VISIBLE);
			mtvClassifyTitles[index].setText(info.getName());
			// The tag carries the entry to the holder's click handler.
			mflClassifyLayouts[index].setTag(info);

			String imageUrl = "";

				// Test mode loads bundled images from assets
				if (CuComicApplication.instance.enabled) {
					// In test mode, a path with no map entry gives an empty URL, so the loader
					// shows the empty-URI placeholder; outside test mode an empty path also leaves
					// the URL empty.
					String pic = (String) PicMapTest.classifyPicMap.get(FileUtils.pathConvert(info.getPath(), "525X320"));
					imageUrl = pic == null ? "" : "assets://listimage/" + pic;
				} else if (!TextUtils.isEmpty(info.getPath())) {
					imageUrl = FileUtils.pathConvert(info.getPath(), "525X320");
				}
			ImageLoader.getInstance().displayImage(
					imageUrl, mivClassifyImgs[index], options);
		}
		
	} 
	
	/**
	 * ViewUtils.inject in getView binds these fields and the click method to the row's views.
	 */
	private static class ViewHolder{
		@ViewInject(R.id.classify_layout1)
		private LinearLayout mflLayout1;
		
		@ViewInject(R.id.classify_img1)
		private ImageView mivClassifyImg1;

		@ViewInject(R.id.classify_title1)
		private TextView mtvClassifyTitle1;
		
		@ViewInject(R.id.classify_layout2)
		private LinearLayout mflLayout2;
		
		@ViewInject(R.id.classify_img2)
		private ImageView mivClassifyImg2;
		
		@ViewInject(R.id.classify_title2)
		private TextView mtvClassifyTitle2;
		
		@OnClick({R.id.classify_layout1,R.id.classify_layout2})
		public void onClick(View v){
			// Reads the entry that showOrHideView stored as the tag; both cells start the resource
			// list screen with the entry's name as both extras.
			ClassifyInfo classifyInfo = (ClassifyInfo) v.getTag();
			switch (v.getId()) {
			case R.id.classify_layout1:
			case R.id.classify_layout2:
				Intent intent = new Intent(v.getContext(),
						ResourceListACT.class);
				intent.putExtra("classifyTitle", classifyInfo.getName());
				intent.putExtra("resWorkType", classifyInfo.getName());
				v.getContext().startActivity(intent);
				break;
			default:
				break;
			}
		}
	}
	
	
	
	
	
}
