/*
 * Supplies the pages of a horizontally paged comic reader, one inflated view per page image.
 * instantiateItem builds the full image address, starts a Universal Image Loader display into a
 * PhotoView, and wires a reload button to the same address. It then prefetches up to five
 * following pages into the cache. ImageLoading either toggles the page's loading, spinner and
 * failure overlays or, in its no-argument form, only logs. The page view itself is the key
 * returned to the pager, so isViewFromObject compares by identity and destroyItem removes it from
 * the container.
 */
package com.zendatec.cucomic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.entity.ComicEpisodeInfo;
import com.zendatec.cucomic.util.ImageLoaderUtil;
import com.zendatec.cucomic.util.TaggedLogger;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 漫画图片展示器
 *
 */
public class ComicReaderAdapter extends PagerAdapter {
	
	TaggedLogger mLogger = TaggedLogger.create(ComicReaderAdapter.class
			.getSimpleName());
	private List<ComicEpisodeInfo> mComicChapterList;
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * Rebuilt on every instantiateItem and shared by that page's first load and any later reload.
	 */
	DisplayImageOptions options;
	
	public ComicReaderAdapter(List<ComicEpisodeInfo> list,Context mContext) {
		this.mComicChapterList = list;
		this.mContext = mContext;
		inflater=LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return mComicChapterList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view as its key, so the view and the key are the same
		// object.
		return view == object;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
	/**
	 * Has two modes: with views it drives a page's overlays, and without them it serves prefetch
	 * requests that only log.
	 */
	class ImageLoading implements ImageLoadingListener {

		/**
		 * When true the three view fields are null, which is why every view update below is
		 * guarded by this flag.
		 */
		private boolean is_only_cache = false;

		/** 图片加载所需view */
		private RelativeLayout loading_view;

		/** 图片加载中view */
		private RelativeLayout frame_loading;

		/** 加载提示View */
		private RelativeLayout frame_tip;

		/**
		 * 仅添加缓存
		 */
		public ImageLoading() {
			is_only_cache = true;
		}

		/**
		 * 构造方法
		 */
		public ImageLoading(RelativeLayout loading_view,
				RelativeLayout frame_loading, RelativeLayout frame_tip) {
			this.loading_view = loading_view;
			this.frame_loading = frame_loading;
			this.frame_tip = frame_tip;
			is_only_cache = false;
		}
		
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			if (!is_only_cache) {
				loading_view.setVisibility(View.VISIBLE);// 加载背景还是显示出来
				frame_loading.setVisibility(View.VISIBLE);// 图片加载中显示出来
				frame_tip.setVisibility(View.GONE);// 加载失败提示隐藏
			}
			mLogger.logDebug("onLoadingStarted");
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			if (!is_only_cache) {
				loading_view.setVisibility(View.VISIBLE);// 加载背景还是显示出来
				frame_loading.setVisibility(View.GONE);// 图片加载中隐藏
				frame_tip.setVisibility(View.VISIBLE);// 图片加载失败图片显示出来
			}
			mLogger.logDebug("onLoadingFailed");
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (!is_only_cache) {
				// Only the outer loading layout is hidden; the inner spinner and tip keep their
				// state until the next onLoadingStarted resets them.
				loading_view.setVisibility(View.GONE);
			}
			mLogger.logDebug("onLoadingComplete");
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			// Cancellation changes no view in either mode.
			mLogger.logDebug("onLoadingCancelled");
		}
	}

	/**
	 * 图片加载进度回调接口
	 */
	class ImageLoadingProgress implements ImageLoadingProgressListener {
		/**
		 * Empty, so download progress is not shown on the page.
		 */
		@Override
		public void onProgressUpdate(String imageUri, View view,
				int current, int total) {
		}
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		// Not attached on inflation because the view is added explicitly right after, at index 0
		// of the pager.
		View view=inflater.inflate(R.layout.comic_reader_item, container,false);
		final RelativeLayout loading_layout = (RelativeLayout) view.findViewById(R.id.loading_layout);
		final RelativeLayout frame_loading = (RelativeLayout) view.findViewById(R.id.frame_loading);
		final TextView txt_page_index = (TextView) view.findViewById(R.id.txt_page_index);
		final ProgressBar img_loading = (ProgressBar) view.findViewById(R.id.img_loading);
		final RelativeLayout frame_tip = (RelativeLayout) view.findViewById(R.id.frame_tip);
		final TextView bt_reload = (TextView) view.findViewById(R.id.bt_reload);
		final PhotoView photoView=(PhotoView) view.findViewById(R.id.photo_view);
		// 把布局加入ViewPager
		((ViewPager) container).addView(view, 0);
		//布局加载完毕后执行
		{
			options = ImageLoaderUtil.createDisplayOptions();
			// position comes from the pager and lies within 0..getCount()-1.
			ComicEpisodeInfo comicChapterInfo = mComicChapterList.get(position);
			txt_page_index.setText(String.valueOf(position + 1));// 显示页码
			// 显示图片
			String resImageAddress = "";
			if(comicChapterInfo.getResAddressTag() == 1){
				resImageAddress = comicChapterInfo.getResImageAddress();
			}else{
				resImageAddress = comicChapterInfo.getResBaseAddress()+comicChapterInfo.getResImageAddress();
			}
			
			ImageLoader.getInstance().displayImage(resImageAddress, photoView, options,
					new ImageLoading(loading_layout, frame_loading, frame_tip),
					new ImageLoadingProgress());
			
			// The address is kept on the button so a reload requests exactly what the first load
			// used.
			bt_reload.setTag(resImageAddress);
			// 图片加载失败后重新加载图片的点击事件处理
			bt_reload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reload reuses this page's captured PhotoView and overlays, so the failure
					// tip is replaced by the spinner again.
					String imageUri = v.getTag().toString();
					ImageLoader.getInstance().displayImage(imageUri, photoView, options,
							new ImageLoading(loading_layout, frame_loading, frame_tip),
							new ImageLoadingProgress());
				}
			});
			
			//加载缓存
			for (int i = 0; i < 5; i++) {
				// Prefetches the next pages: for position 3 in a 6-page list, i=0 loads index 4,
				// i=1 loads index 5, and i=2 reaches 6 > 5 and stops, so the last page prefetches
				// nothing.
				if (position+1 + i > mComicChapterList.size() - 1) {
					break;
				}
				ComicEpisodeInfo info = mComicChapterList.get(position+1 + i);
				String imageAddress = "";
				// Same address rule as the displayed page, so the prefetch fills the cache under
				// the key the display will later ask for.
				if(info.getResAddressTag() == 1){
					imageAddress = info.getResImageAddress();
				}else{
					imageAddress = info.getResBaseAddress()+info.getResImageAddress();
				}
				// Already cached pages are skipped; the no-argument listener keeps the prefetch
				// from touching any view.
				if (!ImageLoaderUtil.isCached(imageAddress)) {
					ImageLoader.getInstance().loadImage(imageAddress,
							new ImageLoading());
				}
			}
		}
		
		return view;
	}
}
