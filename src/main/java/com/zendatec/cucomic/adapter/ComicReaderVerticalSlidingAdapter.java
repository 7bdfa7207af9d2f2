/*
 * Feeds a ListView that shows a chapter's pictures as a vertical strip, one row per picture. Each
 * row is scaled to the screen width with the picture's aspect ratio kept. Its image is loaded
 * online from the picture's filepath, with prefetch of following pages, or offline from an asset
 * path. countState records every URI whose load has started and not yet ended: ImageLoading adds
 * the URI on start and removes it on failure, completion or cancel, and the prefetch loop consults
 * it to avoid asking twice. setData replaces the pictures, empties countState and reattaches the
 * adapter to the ListView.
 */
package com.zendatec.cucomic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.business.cache.AssetPathCache;
import com.zendatec.cucomic.business.entity.PicturesInfo;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.util.ImageLoaderUtil;
import com.zendatec.cucomic.util.NetworkTypeUtil;
import com.zendatec.cucomic.util.TaggedLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 漫画图片展示器
 * 
 */
public class ComicReaderVerticalSlidingAdapter extends BaseAdapter {

	TaggedLogger mLogger = TaggedLogger.create(ComicReaderVerticalSlidingAdapter.class.getSimpleName());
	private List<PicturesInfo> mComicChapterList;
	private LayoutInflater inflater;
	private Context mContext;
	DisplayImageOptions options;
	private int mTotalDownloadNum;
	private int mCurrentDownloadNum;
	private int mScreenHeight;
	private int mScreenWidth;
	private ListView mLv;
	private GestureDetector gestureDetector;

	public ComicReaderVerticalSlidingAdapter(Context context,int mScreenHeight, int mScreenWidth, ListView lv) {
		this.mContext = context;
		this.mScreenHeight = mScreenHeight;
		this.mScreenWidth = mScreenWidth;
		this.mLv = lv;
		inflater = LayoutInflater.from(context);
		// Owned by the adapter; setData copies entries into it instead of keeping the caller's
		// list.
		this.mComicChapterList = new ArrayList<PicturesInfo>();
		// Field initializers, including countState's null, run before this body, so this
		// assignment is the one that stays.
		countState = new HashMap<String, Integer>();
		options = ImageLoaderUtil.createDisplayOptions();
	}

	@Override
	public int getCount() {
		return mComicChapterList == null ? 0 : mComicChapterList.size();
	}

	@Override
	public Object getItem(int position) {
		return mComicChapterList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * View holder kept in each row's tag so recycled rows skip findViewById.
	 */
	private class MyHelper {
		RelativeLayout mloading_view;
		TextView txt_page_index;
		TextView bt_reload;
		ProgressBar img_loading;
		ImageView photo_view;
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		mLogger.logDebug("getView position:" + String.valueOf(position));
		final PicturesInfo picturesInfo = mComicChapterList.get(position);
		final String filepath = picturesInfo.getFilepath();
		// Locks on the String object returned by the picture, so concurrent binds of the same
		// object serialize.
		synchronized (filepath) {
			MyHelper myHelper;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.comic_reader_vertical_sliding_view_item, null);
				myHelper = new MyHelper();
				myHelper.mloading_view = (RelativeLayout) convertView.findViewById(R.id.loading_layout);
				myHelper.txt_page_index = (TextView) convertView.findViewById(R.id.txt_page_index);
				myHelper.img_loading = (ProgressBar) convertView.findViewById(R.id.img_loading);
				myHelper.bt_reload = (TextView) convertView.findViewById(R.id.bt_reload);
				myHelper.photo_view = (ImageView) convertView.findViewById(R.id.photo_view);
				convertView.setTag(myHelper);
			} else {
				myHelper = (MyHelper) convertView.getTag();
			}

			/** 高宽按比例设置 */
			int new_height = picturesInfo.getHeight();
			int new_width = picturesInfo.getWidth();
			int parent_width = mScreenWidth;
			int new_parent_height;
			// Integer math, multiplying before dividing: a 800x1200 picture on a 1080-wide screen
			// gives 1200*1080/800 = 1620; the product must fit in an int.
			new_parent_height = new_height * parent_width / new_width;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(parent_width,
					new_parent_height);
			// The loading layer and the image get the same size, so the row has the same height
			// whether the placeholder or the picture is showing.
			myHelper.mloading_view.setLayoutParams(lp);

			ViewGroup.LayoutParams lp2 = myHelper.photo_view.getLayoutParams();
			lp2.width = parent_width;
			lp2.height = new_parent_height;
			myHelper.photo_view.setLayoutParams(lp2);

			myHelper.txt_page_index.setText(String.valueOf(position + 1));// 显示页码

			myHelper.photo_view.setTag(filepath);
			// The reload button carries its address and views under separate tag ids, and its
			// listener reads them from the clicked view rather than from a holder captured at bind
			// time.
			myHelper.bt_reload.setTag(R.id.tag_first, filepath);
			myHelper.bt_reload.setTag(R.id.tag_second, myHelper.photo_view);
			myHelper.bt_reload.setTag(R.id.tag_three, myHelper.mloading_view);
			myHelper.bt_reload.setTag(R.id.tag_six, myHelper.img_loading);

			// The application flag selects the source: false loads over the network, true takes
			// the offline branch below.
			if (!CuComicApplication.instance.enabled) {// 在线
				mLogger.logDebug("imageAddress:" + filepath);
				mLogger.logDebug("position:" + position);
				ImageLoader.getInstance().displayImage(
						filepath,
						myHelper.photo_view,
						options,
						new ImageLoading(myHelper.mloading_view, myHelper.img_loading, myHelper.bt_reload, myHelper.photo_view));

				// 图片加载失败后重新加载图片的点击事件处理
				myHelper.bt_reload.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String address = (String) v.getTag(R.id.tag_first);
						mLogger.logDebug("address:" + address);
						RelativeLayout loading_view = (RelativeLayout) v.getTag(R.id.tag_three);
						ProgressBar img_loading = (ProgressBar) v.getTag(R.id.tag_six);
						ImageView photoView = (ImageView) v.getTag(R.id.tag_second);
						ImageLoader.getInstance().displayImage(address,photoView, options, new ImageLoading(loading_view, img_loading, (TextView)v, photoView));
					}
				});

				// 加载缓存
				int cacheCount = 5;
				for (int i = 0; i < cacheCount; i++) {
					if (position + 1 + i > mComicChapterList.size() - 1) {
						break;
					}
					String imageAddress = mComicChapterList.get(position + 1
							+ i).getFilepath();
					if (ImageLoaderUtil.isCached(imageAddress)) {// 已经存在，不加在缓存，且缓存的数量+1
						cacheCount++;
					} else {
						// A URI still in countState already has a display or prefetch load under
						// way, so no second request is made.
						if (!isExistTask(imageAddress)) {
							ImageLoader.getInstance().loadImage(imageAddress, options,new ImageLoading());
						} else {
							mLogger.logDebug("\u52a0\u8f7d\u7f13\u5b58\uff0c\u5df2\u7ecf\u5b58\u5728");
						}
					}
				}
			} else {// 离线
				// The offline branch sets no reload listener, does no prefetch and passes no
				// display options.
				String imageAssetPath = AssetPathCache.getAssetPath(filepath,
						2);
				ImageLoader
						.getInstance()
						.displayImage(imageAssetPath,
								myHelper.photo_view,
								new ImageLoading(myHelper.mloading_view,
										myHelper.img_loading,
										myHelper.bt_reload, myHelper.photo_view));
			}
		}

		return convertView;
	}

	/** 加载等待 */
	private static final int LOADING_WAIT = 1;
	/** 加载开始 */
	private static final int LOADING_START = 2;
	/** 加载完成 */
	private static final int LOADING_FINISH = 3;
	/** 加载失败 */
	private static final int LOADING_FAIL = 4;
	/** 加载取消 */
	private static final int LOADING_CANCEL = 5;

	/**
	 * Maps a URI to its load state; a key is present only between onLoadingStarted and the
	 * matching failure, completion or cancel callback.
	 */
	private HashMap<String, Integer> countState = null;

	/**
	 * 添加加载任务
	 * 
	 * @param imageUri
	 * @param stateCode
	 */
	private void addTask(String imageUri, int stateCode) {
		// An existing key keeps its old state, since the put is skipped when the URI is present.
		synchronized (imageUri) {
			if (!isExistTask(imageUri)) {
				countState.put(imageUri, stateCode);
				mLogger.logDebug("addTask:"+countState.size());
			}
		}

	}

	/**
	 * 修改任务状态
	 * 
	 * @param imageUri
	 * @param stateCode
	 */
	private void modifyTaskState(String imageUri, int stateCode) {
		// Removing first is needed because addTask never overwrites an existing entry.
		removeTask(imageUri);
		addTask(imageUri, stateCode);
	}

	/**
	 * 是否存在此图片加载
	 * 
	 * @param imageUri
	 * @return
	 */
	private boolean isExistTask(String imageUri) {
		return countState.containsKey(imageUri);
	}

	/**
	 * 移除imageUri对应的任务
	 * 
	 * @param imageUri
	 */
	private void removeTask(String imageUri) {
		synchronized (imageUri) {
			countState.remove(imageUri);
			mLogger.logDebug("removeTask:"+countState.size());
		}
	}

	/**
	 * Same two modes as the pager reader's listener, with countState bookkeeping added in every
	 * callback.
	 */
	public class ImageLoading extends SimpleImageLoadingListener {

		private boolean is_only_cache = false;

		private int position;

		RelativeLayout loading_view;
		private ProgressBar img_loading;
		private TextView bt_reload;
		ImageView photo_view;

		/**
		 * 仅添加缓存
		 */
		public ImageLoading() {
			is_only_cache = true;
		}

		public ImageLoading(RelativeLayout loading_view,
				ProgressBar img_loading, TextView bt_reload, ImageView photo_view) {
			this.loading_view = loading_view;
			this.img_loading = img_loading;
			this.bt_reload = bt_reload;
			this.photo_view = photo_view;
			is_only_cache = false;
		}

		@Override
		public void onLoadingStarted(final String imageUri, View view) {
			// Runs for display and prefetch loads alike, so displaying a URI also stops the
			// prefetch loop from requesting it.
			addTask(imageUri, LOADING_WAIT);
			if (!is_only_cache) {
				mLogger.logDebug("展示开始onLoadingStarted imagetUri:" + imageUri);
				// A cached image loads without a network fetch, so the spinner is shown only for
				// uncached ones.
				if(ImageLoaderUtil.isCached(imageUri)){
					img_loading.setVisibility(View.GONE);
				}  else {
					img_loading.setVisibility(View.VISIBLE);
				}
				
				loading_view.setVisibility(View.VISIBLE);// 加载背景还是显示出来
				bt_reload.setVisibility(View.GONE);// 点击图片重新加载隐藏
				// The image stays hidden until onLoadingComplete makes it visible, leaving only
				// the placeholder in view meanwhile.
				photo_view.setVisibility(View.GONE);
			}else{
				mLogger.logDebug("缓存开始"+" onLoadingStarted imagetUri:" + imageUri);
			}
		}

		@Override
		public void onLoadingFailed(final String imageUri, View view,
				FailReason failReason) {
			if (!is_only_cache) {
				mLogger.logDebug("展示onLoadingFailed imagetUri:" + imageUri);
				mLogger.logDebug("failReason:" + failReason.getType());
				loading_view.setVisibility(View.VISIBLE);// 加载背景还是显示出来
				img_loading.setVisibility(View.GONE);// 图片加载中隐藏
				bt_reload.setVisibility(View.VISIBLE);// 图片加载失败图片显示出来
				photo_view.setVisibility(View.GONE);
				// When NetworkTypeUtil reports -1, the failure also shows the not_net toast
				// besides the reload button.
				if (NetworkTypeUtil.getNetworkCode(mContext) == -1) {
					AppUtils.showToastRes(mContext, R.string.not_net);
				}
			}else{
				mLogger.logDebug("缓存失败onLoadingFailed imagetUri:" + imageUri);
			}
			// Removal happens in both modes, so a failed URI can be requested again by a later
			// prefetch or reload.
			removeTask(imageUri);
		}

		@Override
		public void onLoadingComplete(final String imageUri, View view,
				final Bitmap loadedImage) {
			synchronized (imageUri) {
				if (!is_only_cache) {
					mLogger.logDebug("完成展示imageAddress:" + imageUri);
					// The bitmap is set and the views swapped inside a Runnable posted to the
					// image view, so it runs on the UI thread.
					photo_view.post(new Runnable() {

						@Override
						public void run() {
							if (loadedImage != null) {
								photo_view.setImageBitmap(loadedImage);
							}
							loading_view.setVisibility(View.GONE);
							photo_view.setVisibility(View.VISIBLE);
						}
					});

				} else {
					mLogger.logDebug("缓存完成onLoadingComplete imagetUri:" + imageUri);
				}
				// Done inside the lock on the URI string, the same lock addTask and removeTask
				// take.
				removeTask(imageUri);
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			if (!is_only_cache) {
				mLogger.logDebug("展示取消onLoadingCancelled imagetUri:" + imageUri);
			}else{
				mLogger.logDebug("缓存取消onLoadingCancelled imagetUri:" + imageUri);
			}
			// Cancellation only clears the entry, leaving the views as onLoadingStarted set them.
			removeTask(imageUri);
		}
	}

	/**
	 * The caller passes the adapter to reattach, normally this same instance; setAdapter makes the
	 * ListView rebuild its rows from the top.
	 */
	public void setData(final List<PicturesInfo> list,
			ComicReaderVerticalSlidingAdapter mImageListAdapter) {
		mComicChapterList.clear();
		// Forgets loads still running; their later callbacks call removeTask on a URI that is no
		// longer present.
		countState.clear();
		mLv.setAdapter(mImageListAdapter);
		mComicChapterList.addAll(list);
		notifyDataSetChanged();
	}

}
