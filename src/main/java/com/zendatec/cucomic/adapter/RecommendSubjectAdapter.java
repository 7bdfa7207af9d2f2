/*
 * Shows at most four recommended home-page entries, each as a resized cover image with its name
 * below. getView reuses each row's ViewHolder through the view tag and stores the bound entry on
 * the clickable layout. The holder's click handler reads that tag back, so it always opens the
 * entry currently shown in that row. A tap starts SubjectContentListACT with the entry's type,
 * name and id.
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
import com.zendatec.cucomic.act.SubjectContentListACT;
import com.zendatec.cucomic.business.entity.HomePageContentInfo;
import com.zendatec.cucomic.util.TaggedLogger;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.util.AppHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description类描述:首页漫画推荐adapter
 */
public class RecommendSubjectAdapter extends BaseAdapter {
    /**
     * Held per adapter so the inner ViewHolder's click handler can reach it.
     */
    private Context mContext;
    /**
     * Held by reference, not copied; getCount shows only the first MAX_NUM items of this list.
     */
    private List<HomePageContentInfo> mRecSubjectList;
    private TaggedLogger mLogger = TaggedLogger.create(RecommendSubjectAdapter.class.getName());
    private LayoutInflater inflater;
    /**
     * Upper bound on rows: a list of 7 entries shows 4, and a list of 2 shows 2.
     */
    private final static int MAX_NUM = 4;
    DisplayImageOptions options;
    public RecommendSubjectAdapter(Context context, List<HomePageContentInfo> recommandList) {
  		this.mContext = context;
  		this.mRecSubjectList=recommandList;
  		inflater = LayoutInflater.from(mContext);
          // The same drawable covers loading, an empty URI and a failed load. RGB_565 uses 2 bytes
          // per pixel instead of 4 for ARGB_8888. EXACTLY decodes the image scaled to the target
          // view size.
          options = new DisplayImageOptions.Builder()
          .showStubImage(R.drawable.default_img_min)
          .showImageForEmptyUri(R.drawable.default_img_min)
          .showImageOnFail(R.drawable.default_img_min)
          .cacheInMemory()
          .cacheOnDisc()
          .bitmapConfig(Bitmap.Config.RGB_565)
          .imageScaleType(ImageScaleType.EXACTLY)
          .build(); // 创建配置过得DisplayImageOption对象
  	}
    
	@Override
	public int getCount() {
		return mRecSubjectList.size()<=MAX_NUM?mRecSubjectList.size():MAX_NUM;
	}

	@Override
	public Object getItem(int position) {
		// Not capped like getCount, but the list view only asks for positions below getCount.
		return mRecSubjectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_fragment_rec_subject, null);
            // Fills the holder's @ViewInject fields from the inflated row and binds its @OnClick
            // handler. This happens once per new row; recycled rows reuse the holder from the tag.
            ViewUtils.inject(mViewHolder, convertView);
            convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		//根据不同分辨率进行适配
	  	RelativeLayout.LayoutParams mImageParams = (RelativeLayout.LayoutParams) mViewHolder.mivSubject.getLayoutParams();
 		// Two columns share the screen width minus 13dp of margins. Example: a 1080px screen at
 		// density 3 gives (1080 - 39) / 2 = 520.5, so the width is 520 and the height is
 		// (int)(0.624031 * 520) = 324.
 		int width = (int) ((AppHelper.getInstance().getScreenWidth() - 13 * AppHelper.getInstance().getDensity()) / 2);
 		mImageParams.width = width;
 		mImageParams.height = (int) (0.624031f * width);
 		mViewHolder.mivSubject.setLayoutParams(mImageParams);

 		HomePageContentInfo mrecSubjectInfo=mRecSubjectList.get(position);
 		// Set on every bind, so a recycled row's layout carries the entry now shown and not the
 		// one it showed before.
 		mViewHolder.mrlSubject.setTag(mrecSubjectInfo);
 		// An empty path becomes null, which makes ImageLoader show the empty-URI drawable set in
 		// options.
 		String path=null;
		if (!TextUtils.isEmpty(mrecSubjectInfo.getPath())) {
			path = mrecSubjectInfo.getPath();
			
		}
		ImageLoader.getInstance().displayImage(path, mViewHolder.mivSubject, options);
		
		mViewHolder.mtvSubject.setText(mrecSubjectInfo.getName());
		return convertView;
	}

	private  class ViewHolder {

		@ViewInject(R.id.iv_subject)
		private ImageView mivSubject;
		@ViewInject(R.id.rl_subject)
		private RelativeLayout mrlSubject;
		@ViewInject(R.id.tv_subject)
		private TextView mtvSubject;
		@OnClick({R.id.rl_subject })
		public void onClick(View v) {
			// The entry comes from the tag set in getView. The holder is non-static so that it can
			// use the adapter's mContext.
			HomePageContentInfo mInfo=(HomePageContentInfo)v.getTag();
  			switch (v.getId()) {
  			case R.id.rl_subject:
            	// listId is passed as a String made from the id, while type and name are passed as
            	// returned by the getters.
            	Map<String, Object> map = new HashMap<String, Object>();
          	map.put("resType", mInfo.getType());
          	map.put("subjectTitle", mInfo.getName());
          	map.put("listId", String.valueOf(mInfo.getId()));
          	
          	AppUtils.startActivity(mContext, SubjectContentListACT.class, map);				
				break;
			
  			}
  		}
	}


}
