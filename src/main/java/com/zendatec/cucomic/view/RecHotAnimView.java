/*
 * Builds a hot-ranking page. getView inflates a layout and binds its widgets into this object's
 * fields, then sizes the banner image and prepares image options and an empty list. setLists shows
 * the first item as the banner with its name and hands the rest to the rank grid. getView must run
 * before setLists, because the fields, the options and the list are all created there.
 */
package com.zendatec.cucomic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.business.entity.HomePageContentInfo;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.FileUtils;
import com.zendatec.cucomic.util.TaggedLogger;

import java.util.ArrayList;
import java.util.List;

public class RecHotAnimView extends LinearLayout {
	
	@ViewInject(R.id.msv_hot)
	private ScrollView scrollView;
	@ViewInject(R.id.iv_hot_image_one)
	private ImageView bigImage;
	@ViewInject(R.id.iv_top)
	private ImageView topImage;
	@ViewInject(R.id.tv_subject)
	private TextView subjectText;
	@ViewInject(R.id.gv_hot_rank)
	private RecHotRankSGridView rankGrid;
	Context context;
	private LayoutInflater inflater;
	private int screenWidth;
	private TaggedLogger logger = TaggedLogger.create(getClass().getName());
	DisplayImageOptions displayOptions;
	/**
	 * Created fresh by each getView call. setLists removes the banner item from it, so the grid
	 * gets the items from the second one on.
	 */
	private List<HomePageContentInfo> hotList;
	
	/**
	 * An empty object until setLists receives an item, so it is not null after getView.
	 */
	HomePageContentInfo topContent;

	public RecHotAnimView(Context context) {
		super(context);
		init(context);
	}
	
	public RecHotAnimView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public View getView()
	{
		View view = inflater.inflate(R.layout.fragment_rec_hot_rank_comic, null);
		// Binds the @ViewInject fields from the inflated view, not from this layout.
		ViewUtils.inject(this, view);
		scrollView.smoothScrollTo(0, scrollView.getScrollY());
		screenWidth = AppHelper.getInstance().getScreenWidth();
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bigImage.getLayoutParams();
		// The banner is the screen width less 8 times the density, and its height is a fixed
		// fraction of that width. For example, width 1080 and density 3 give 1056 × 523.
		params.width = (int) (screenWidth - AppHelper.getInstance().getDensity() * 8);
		params.height = (int) (params.width * 0.49618322f);
		topContent = new HomePageContentInfo();
		bigImage.setLayoutParams(params);
		bigImage.setOnClickListener(new RecHotAnimClickListener(this));
		
		// The placeholder shows while loading, for an empty path and on failure. Images are cached
		// in memory and on disk as RGB_565.
		displayOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_img_max)
				.showImageForEmptyUri(R.drawable.default_img_max)
				.showImageOnFail(R.drawable.default_img_max).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
				.build();
		
		hotList = new ArrayList<HomePageContentInfo>();
		
		return view;
	}
	
	public void setLists(List<HomePageContentInfo> infos)
	{
		hotList.clear();
		if (infos != null && infos.size() > 0) {
			hotList.addAll(infos);
		}			
		if (hotList.size()>=1) {
			bigImage.setVisibility(View.VISIBLE);
			topImage.setVisibility(View.VISIBLE);
			subjectText.setVisibility(View.VISIBLE);
			String path=hotList.get(0).getPath();
			// Only a non-empty path goes through replaceNameSegment; a null or empty path reaches
			// the loader unchanged and shows the empty-URI placeholder.
			if (!TextUtils.isEmpty(path)) {
				path=FileUtils.replaceNameSegment(path, "1060X540");
			}
			ImageLoader.getInstance().displayImage(path,
					bigImage, displayOptions);
			topContent = hotList.get(0);
			subjectText.setText(topContent.getName());
			// For example, 7 items give one banner and 6 grid cells.
			hotList.remove(0);
		}else {
			topImage.setVisibility(View.GONE);
			bigImage.setVisibility(View.GONE);
			subjectText.setVisibility(View.GONE);
		}
		// With no items, the banner views are hidden and the grid is cleared.
		rankGrid.setLists(hotList);
	}

}
