/*
 * Lays out recommendations in rows of six fixed slots of different sizes, with at most four rows
 * once there are more than 24 entries. For each row, getView reuses or inflates the row view with
 * an xUtils-injected ViewHolder, sizes the slots from screen width and density, copies the
 * holder's views into the per-slot arrays and calls showOrHideView for each slot. showOrHideView
 * reads those shared arrays, so they must be refilled for the current holder first. The bound
 * entry becomes the slot layout's tag, which ViewHolder.onClick reads to open the detail screen.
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

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.business.cache.PlaceholderMaps;
import com.zendatec.cucomic.business.entity.RecommandInfo;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.FileUtils;
import com.zendatec.cucomic.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class RecommendListAdapter extends BaseAdapter {

	/**
	 * Views of the row being bound, indexed by slot 0 to 5; each getView call overwrites them from
	 * its own holder.
	 */
	private RelativeLayout[] mllRecLayouts;
	private ImageView[] mivRecImgs;
	private TextView[] mtvRecTitles;
	private TextView[] mtvRecUpdateStates;

	private LayoutInflater inflater;
	private List<RecommandInfo> mRecList;
	private Context mContext;
	private int recType;

	/**
	 * 每个列表项显示的推荐项目数
	 */
	private final static int ITEM_NUMS = 6;
	/**
	 * 总数超过MAX_NUM_REC时则显示为MAX_LINE_LIST行
	 */
	private final static int MAX_NUM_REC = 24;
	/**
	 * 总数超过MAX_NUM_REC时最大显示行数
	 */
	private final static int MAX_LINE_LIST = 4;

	public RecommendListAdapter(Context mContext, List<RecommandInfo> recList) {
		// Each adapter keeps its own context. The static ViewHolder takes its context from the
		// clicked view.
		this.mContext = mContext;
		this.mRecList = recList;
		// A null list becomes an empty one, so getCount returns 0 rather than failing on size().
		if (mRecList == null)
			mRecList = new ArrayList<RecommandInfo>();
		this.inflater = LayoutInflater.from(mContext);
		recType = PreferenceHelper.getInt2(mContext, "anim_or_comic", 2);
		// Slot 0 uses options1, slot 1 options2 and slots 2 to 5 options3; each shows a default
		// drawable of its own size while loading, for an empty URI and on failure.
		options1 = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_img_max).showImageForEmptyUri(R.drawable.default_img_max).showImageOnFail(R.drawable.default_img_max).cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
		options2 = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_img_middle).showImageForEmptyUri(R.drawable.default_img_middle).showImageOnFail(R.drawable.default_img_middle).cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
		options3 = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_img_min).showImageForEmptyUri(R.drawable.default_img_min).showImageOnFail(R.drawable.default_img_min).cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
	}

	public void setRecLists(final List<RecommandInfo> recommendInfos) {
		// Unlike the constructor, this keeps a null argument as it is, so callers must pass a
		// list; it also does not refresh the view itself.
		this.mRecList = recommendInfos;
	}

	@Override
	public int getCount() {
		int itemCount;
		// Six entries per row, rounded up: 13 entries give (13 + 5) / 6 = 3 rows and 24 give 4;
		// from 25 on the count stays 4, so entries past the 24th are not shown.
		if (mRecList.size() > MAX_NUM_REC) {
			itemCount = MAX_LINE_LIST;
		} else {
			itemCount = (mRecList.size() + ITEM_NUMS - 1) / ITEM_NUMS;
		}
		return itemCount;
	}

	@Override
	public Object getItem(int position) {
		return mRecList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_recommend_list, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Sizing runs on every bind, and the arrays are rebuilt before the loop because
		// showOrHideView reads them, not the holder.
		setImageSize(holder);
		mllRecLayouts = createLinearLayout(holder);
		mivRecImgs = createImageViews(holder);
		mtvRecTitles = createTextTitles(holder);
		mtvRecUpdateStates = createTextUpdateStates(holder);
		for (int num = 0; num < ITEM_NUMS; num++) {
			RecommandInfo info = null;
			try {
				// Row 2 reads entries 12 to 17; an index past the list end throws, info stays null
				// and the slot is hidden, so a short last row shows only its filled slots.
				info = mRecList.get((position * ITEM_NUMS) + num);
			} catch (Exception e) {
				// 超出列表范围时该位置隐藏
			}
			showOrHideView(num, info);
		}
		return convertView;
	}

	/** 设置图片的尺寸 */
	private void setImageSize(final ViewHolder holder) {
		ViewGroup.LayoutParams params1, params2, params3;
		int w, h;
		// 第一张推荐项目宽高
		params1 = holder.mivRecImg1.getLayoutParams();
		// Slot 1 spans the screen minus 10dp: at 1080 px and density 3, w = 1050 and h = (int)
		// (1050 * 0.49618322) = 520.
		w = (int) (AppHelper.getInstance().getScreenWidth() - 10 * AppHelper.getInstance().getDensity());
		h = (int) (w * 0.49618322f);
		params1.width = w;
		params1.height = h;
		holder.mivRecImg1.setLayoutParams(params1);

		params3 = holder.mllRecLayout1.getLayoutParams();
		params3.width = w;
		// The layout adds 27.5dp below the image, which is (int) 82.5 = 82 px at density 3, giving
		// 602.
		params3.height = h + (int) (AppHelper.getInstance().getDensity() * 27.5);
		holder.mllRecLayout1.setLayoutParams(params3);

		// 第二张推荐项目的宽高
		params2 = holder.mivRecImg2.getLayoutParams();
		// The cast comes before the division, so the half is rounded down: (1080 - 45) / 2 = 517,
		// and h = (int) (517 * 1.3953488) = 721.
		w = (int) (AppHelper.getInstance().getScreenWidth() - 15 * AppHelper.getInstance().getDensity()) / 2;
		h = (int) (w * 1.3953488f);
		params2.width = w;
		params2.height = h;
		holder.mivRecImg2.setLayoutParams(params2);

		params3 = holder.mllRecLayout2.getLayoutParams();
		params3.width = w;
		params3.height = h + (int) (AppHelper.getInstance().getDensity() * 27.5);
		holder.mllRecLayout2.setLayoutParams(params3);

		// 第三张推荐项目的宽高
		params1 = holder.mivRecImg3.getLayoutParams();
		w = (int) (AppHelper.getInstance().getScreenWidth() - 15 * AppHelper.getInstance().getDensity()) / 2;
		// This gives 322 at w = 517; params1 keeps these params because slot 4 and title 3 read
		// their sizes through it below.
		h = (int) (w * 0.624031f);
		params1.width = w;
		params1.height = h;
		holder.mivRecImg3.setLayoutParams(params1);

		// 第四张推荐项目的宽高
		params2 = holder.mivRecImg4.getLayoutParams();
		w = (int) (AppHelper.getInstance().getScreenWidth() - 15 * AppHelper.getInstance().getDensity()) / 2;
		h = (int) (params1.height);
		params2.width = w;
		params2.height = h;
		holder.mivRecImg4.setLayoutParams(params2);

		params3 = holder.mllRecLayout4.getLayoutParams();
		params3.width = w;
		params3.height = h + (int) (AppHelper.getInstance().getDensity() * 27.5);
		holder.mllRecLayout4.setLayoutParams(params3);

		// 第三张推荐项目的文字部分的宽高：第二张图片的高度减去第三、四张图片的高度
		params2 = holder.mtvRecTitle3.getLayoutParams();
		params2.width = params1.width;
		// Title 3 fills the rest of slot 2's height: 721 - 322 - 322 = 77, so image 3, title 3 and
		// image 4 stack to image 2's height; slots 2, 3 and 4 must be sized before this.
		params2.height = holder.mivRecImg2.getLayoutParams().height - params1.height - holder.mivRecImg4.getLayoutParams().height;
		holder.mtvRecTitle3.setLayoutParams(params2);

		params1 = holder.mllRecLayout3.getLayoutParams();
		params1.width = params2.width;
		// Slot 3's layout is its image plus the computed title, 322 + 77 = 399, with no 27.5dp
		// band.
		params1.height = holder.mivRecImg3.getLayoutParams().height + params2.height;
		holder.mllRecLayout3.setLayoutParams(params1);

		// 第五张推荐项目的宽高
		params1 = holder.mivRecImg5.getLayoutParams();
		w = (int) (AppHelper.getInstance().getScreenWidth() - 15 * AppHelper.getInstance().getDensity()) / 2;
		// Slots 5 and 6 copy slot 3's image height.
		h = holder.mivRecImg3.getLayoutParams().height;
		params1.width = w;
		params1.height = h;
		holder.mivRecImg5.setLayoutParams(params1);

		params3 = holder.mllRecLayout5.getLayoutParams();
		params3.width = w;
		params3.height = h + (int) (AppHelper.getInstance().getDensity() * 27.5);
		holder.mllRecLayout5.setLayoutParams(params3);

		// 第六张推荐项目的宽高
		params1 = holder.mivRecImg6.getLayoutParams();
		w = (int) (AppHelper.getInstance().getScreenWidth() - 15 * AppHelper.getInstance().getDensity()) / 2;
		h = holder.mivRecImg3.getLayoutParams().height;
		params1.width = w;
		params1.height = h;
		holder.mivRecImg6.setLayoutParams(params1);

		params3 = holder.mllRecLayout6.getLayoutParams();
		params3.width = w;
		params3.height = h + (int) (AppHelper.getInstance().getDensity() * 27.5);
		holder.mllRecLayout6.setLayoutParams(params3);
	}

	private RelativeLayout[] createLinearLayout(final ViewHolder holder) {
		// Element order must match slot numbers, since showOrHideView indexes all four arrays with
		// one slot index.
		RelativeLayout[] llLayouts = { holder.mllRecLayout1, holder.mllRecLayout2, holder.mllRecLayout3, holder.mllRecLayout4, holder.mllRecLayout5, holder.mllRecLayout6 };
		return llLayouts;
	}

	private ImageView[] createImageViews(final ViewHolder holder) {
		ImageView[] ivImgs = { holder.mivRecImg1, holder.mivRecImg2, holder.mivRecImg3, holder.mivRecImg4, holder.mivRecImg5, holder.mivRecImg6 };
		return ivImgs;
	}

	private TextView[] createTextTitles(final ViewHolder holder) {
		TextView[] tvTitles = { holder.mtvRecTitle1, holder.mtvRecTitle2, holder.mtvRecTitle3, holder.mtvRecTitle4, holder.mtvRecTitle5, holder.mtvRecTitle6 };
		return tvTitles;
	}

	private TextView[] createTextUpdateStates(final ViewHolder holder) {
		TextView[] tvUpdateStates = { holder.mtvRecUpdateState1, holder.mtvRecUpdateState2, holder.mtvRecUpdateState3, holder.mtvRecUpdateState4, holder.mtvRecUpdateState5, holder.mtvRecUpdateState6 };
		return tvUpdateStates;
	}

	DisplayImageOptions options1, options2, options3;

	/**
	 * position is the slot within the row, 0 to 5; a null entry hides the slot with GONE so it
	 * takes no space.
	 */
	private void showOrHideView(int position, RecommandInfo recommandInfo) {
		if (recommandInfo == null) {
			mllRecLayouts[position].setVisibility(View.GONE);
		} else {
			mllRecLayouts[position].setVisibility(View.VISIBLE);
			mtvRecTitles[position].setText(recommandInfo.getName());
			// ViewHolder.onClick reads this tag, so each bind of a recycled row resets it.
			mllRecLayouts[position].setTag(recommandInfo);
			mtvRecUpdateStates[position].setText(recommandInfo.getTitle());
			DisplayImageOptions opt = null;
			String resolution = null;// 1060X540 525X645 525X320
			// The resolution string picks the image variant passed to
			// FileUtils.replaceNameSegment; slots 0 and 1 each have their own size, and slots 2 to
			// 5 share one.
			switch (position) {
			case 0:
				resolution = "1060X540";
				opt = options1;
				break;
			case 1:
				resolution = "525X645";
				opt = options2;
				break;
			default:
				resolution = "525X320";
				opt = options3;
				break;
			}
			String path = null;
			// With the application's enabled flag set, the size-specific path is looked up in
			// PlaceholderMaps.firstMap and the result is loaded from assets under listimage.
			// Otherwise the remote path is used with its size segment replaced, and an empty path
			// leaves path null, which the loader shows as the empty-URI drawable.
			if (CuComicApplication.instance.enabled) {
				path = "assets://listimage/" + PlaceholderMaps.firstMap.get(FileUtils.replaceNameSegment(recommandInfo.getPath(), resolution));
			} else if (!TextUtils.isEmpty(recommandInfo.getPath())) {
				path = FileUtils.replaceNameSegment(recommandInfo.getPath(), resolution);
			}
			ImageLoader.getInstance().displayImage(path, mivRecImgs[position], opt);
		}
	}

	/**
	 * Static, so it holds no adapter reference; xUtils fills the fields by id and binds onClick to
	 * the six slot layouts.
	 */
	private static class ViewHolder {
		@ViewInject(R.id.recommend_layout1)
		private RelativeLayout mllRecLayout1;
		@ViewInject(R.id.recommend_layout2)
		private RelativeLayout mllRecLayout2;
		@ViewInject(R.id.recommend_layout3)
		private RelativeLayout mllRecLayout3;
		@ViewInject(R.id.recommend_layout4)
		private RelativeLayout mllRecLayout4;
		@ViewInject(R.id.recommend_layout5)
		private RelativeLayout mllRecLayout5;
		@ViewInject(R.id.recommend_layout6)
		private RelativeLayout mllRecLayout6;
		@ViewInject(R.id.recommend_title1)
		private TextView mtvRecTitle1;
		@ViewInject(R.id.recommend_title2)
		private TextView mtvRecTitle2;
		@ViewInject(R.id.recommend_title3)
		private TextView mtvRecTitle3;
		@ViewInject(R.id.recommend_title4)
		private TextView mtvRecTitle4;
		@ViewInject(R.id.recommend_title5)
		private TextView mtvRecTitle5;
		@ViewInject(R.id.recommend_title6)
		private TextView mtvRecTitle6;
		@ViewInject(R.id.recommend_update_state1)
		private TextView mtvRecUpdateState1;
		@ViewInject(R.id.recommend_update_state2)
		private TextView mtvRecUpdateState2;
		@ViewInject(R.id.recommend_update_state3)
		private TextView mtvRecUpdateState3;
		@ViewInject(R.id.recommend_update_state4)
		private TextView mtvRecUpdateState4;
		@ViewInject(R.id.recommend_update_state5)
		private TextView mtvRecUpdateState5;
		@ViewInject(R.id.recommend_update_state6)
		private TextView mtvRecUpdateState6;

		@ViewInject(R.id.recommend_img1)
		private ImageView mivRecImg1;
		@ViewInject(R.id.recommend_img2)
		private ImageView mivRecImg2;
		@ViewInject(R.id.recommend_img3)
		private ImageView mivRecImg3;
		@ViewInject(R.id.recommend_img4)
		private ImageView mivRecImg4;
		@ViewInject(R.id.recommend_img5)
		private ImageView mivRecImg5;
		@ViewInject(R.id.recommend_img6)
		private ImageView mivRecImg6;

		@OnClick({ R.id.recommend_layout1, R.id.recommend_layout2, R.id.recommend_layout3, R.id.recommend_layout4, R.id.recommend_layout5, R.id.recommend_layout6 })
		public void onClick(View v) {
			// Hidden slots take no clicks, so the tag here is the entry set by showOrHideView on
			// the last bind.
			RecommandInfo recommandInfo = (RecommandInfo) v.getTag();
			switch (v.getId()) {
			case R.id.recommend_layout1:
			case R.id.recommend_layout2:
			case R.id.recommend_layout3:
			case R.id.recommend_layout4:
			case R.id.recommend_layout5:
			case R.id.recommend_layout6:
				AppHelper.openDetail(recommandInfo.getId() + "", v.getContext(), recommandInfo.getName(), recommandInfo.getType());
				break;

			default:
				break;
			}
		}
	}
}
