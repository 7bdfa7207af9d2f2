/*
 * Fills a grid of home-page entries in one of three modes chosen by setTag: mode 1 shows up to
 * nine entries, while modes 2 and 3 show up to eight after a header tile at position 0. Each bind
 * sizes the image to a third of the screen width, then either draws the header tile with a null
 * tag or binds an entry and stores it as the tag of the clickable layout. The non-static
 * ViewHolder reads that tag on click. An entry opens its detail screen, while the null header tag
 * starts a ClassifyTask whose reply reaches mHandler, which opens ChannelClassifyACT with the
 * returned ClassifyInfo list.
 */
package com.zendatec.cucomic.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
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
import com.zendatec.cucomic.act.ChannelClassifyACT;
import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.cache.WeakContextHandler;
import com.zendatec.cucomic.business.entity.ClassifyInfo;
import com.zendatec.cucomic.business.entity.HomePageContentInfo;
import com.zendatec.cucomic.business.task.ClassifyTask;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.util.FileUtils;
import com.zendatec.cucomic.util.TaggedLogger;
import com.zendatec.cucomic.view.AnimationDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecommendResourceListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<HomePageContentInfo> mLists;	
	private TaggedLogger mLogger = TaggedLogger.create(getClass().getName());
	/**
	 * 最近更新的最大显示数目
	 */
	private int LastestUpdateMaxNum = 9;
	/**
	 * 推荐动画、漫画的最大显示数目
	 */	
	private int recommendComicOrAnimMaxNum = 8;
	private int mrecTypeTag;
	Context mContext;
	DisplayImageOptions options;
	AnimationDialog progressDialog;
	List<ClassifyInfo> mClassifyInfos;
	int mContentType;
	public RecommendResourceListAdapter(Context context,
			List<HomePageContentInfo> lists) {
		mContext = context;
		inflater = LayoutInflater.from(context);		
		mLists = lists;
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_img_middle).showImageForEmptyUri(R.drawable.default_img_middle).showImageOnFail(R.drawable.default_img_middle).cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();		
	}

	/**
	 * 设置是哪一个推荐项
	 * 1,最近更新2,精品推荐漫画3,精品推荐动画
	 * @param _mrecTypeTag
	 */
	public void setTag(int _mrecTypeTag) {
		//1,最近更新2,精品推荐漫画3,精品推荐动画
		mrecTypeTag = _mrecTypeTag;
		// Modes 2 and 3 need the loading dialog and list created here before any click, since
		// getClassifyList and mHandler use them. Any other value, including 0 when setTag is never
		// called, behaves as mode 1 in getCount and getView.
		switch (mrecTypeTag) {
		case 2:
		case 3:
			progressDialog = AppHelper.getInstance().createLoadingDialog(mContext);
			mClassifyInfos = new ArrayList<ClassifyInfo>();
			break;

		default:
			break;
		}
	}

	@Override
	public int getCount() {
		int count = 0;
		//1,最近更新2,精品推荐漫画3,精品推荐动画
		switch (mrecTypeTag) {
		case 2:
		case 3:
			// The extra row is the header tile: 5 entries give 6 rows, 12 entries give 9.
			count = (mLists.size() > recommendComicOrAnimMaxNum) ? recommendComicOrAnimMaxNum + 1 : mLists.size() + 1;
			break;

		default:
			// 5 entries give 5 rows and 12 give 9; an empty list gives none.
			count = mLists.size() > LastestUpdateMaxNum ? LastestUpdateMaxNum
					: mLists.size();
			break;
		}
		return count;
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_fragment_rec_resource,null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置宽高。宽度是屏幕减去间隔后分三等分；高度由宽度确定
		ViewGroup.LayoutParams params = holder.mivResImg.getLayoutParams();
		// At 1080 px and density 3, w = (1080 - 60) / 3 = 340 and h = (int) (340 * 1.3953488) =
		// 474; the wrapper below gets the same size.
		int w = (int) (AppHelper.getInstance().getScreenWidth() - 20 * AppHelper.getInstance().getDensity()) / 3;
		int h = (int) (w * 1.3953488f);
		params.width = w;
		params.height = h;
		holder.mivResImg.setLayoutParams(params);
		
		ViewGroup.LayoutParams p = holder.mrlImg.getLayoutParams();
		p.width = params.width;
		p.height = params.height;
		holder.mrlImg.setLayoutParams(p);

		//1,最近更新2,精品推荐漫画3,精品推荐动画
		if (position == 0) {
			// The header returns early, so the entry binding below never runs for position 0 in
			// modes 2 and 3.
			switch (mrecTypeTag) {
			case 2:
				holder.mtvUpdateStates.setVisibility(View.GONE);
				holder.mivResImg.setVisibility(View.GONE);
				holder.mrlRecComicOrAnim.setVisibility(View.VISIBLE);
				holder.mrlImg.setBackgroundResource(R.color.orange_color);
				holder.mivRecComicOrAnimImg.setImageResource(R.drawable.cartoon_icon);
				// The null tag marks the header; onClick treats a null tag as a request for the
				// category list.
				holder.mflLayout.setTag(null);
				holder.mtvRecComicOrAnimTitle.setText("漫画");
				return convertView;
			case 3:
				holder.mtvUpdateStates.setVisibility(View.GONE);
				holder.mivResImg.setVisibility(View.GONE);
				holder.mrlRecComicOrAnim.setVisibility(View.VISIBLE);
				holder.mrlImg.setBackgroundResource(R.color.orange_color);
				holder.mivRecComicOrAnimImg.setImageResource(R.drawable.animation_icon);
				holder.mflLayout.setTag(null);
				holder.mtvRecComicOrAnimTitle.setText("动画");
				return convertView;
			default:
				break;
			}
			
		}
		// 设置资源信息
		HomePageContentInfo resInfo = null;
		// In modes 2 and 3, row 1 shows entry 0 because row 0 is the header.
		switch (mrecTypeTag) {
		case 2:
		case 3:
			resInfo = mLists.get(position - 1);
			break;

		default:
			resInfo = mLists.get(position);
			break;
		}
		
		// Visibility is set in both branches so a recycled row keeps nothing from a header or a
		// previous entry.
		if (!TextUtils.isEmpty(resInfo.getTitle())) {
			holder.mtvUpdateStates.setText(resInfo.getTitle());
			holder.mtvUpdateStates.setVisibility(View.VISIBLE);
		}else {
			holder.mtvUpdateStates.setVisibility(View.GONE);
		}
		// This undoes the header layout in case this row was recycled from position 0.
		holder.mrlRecComicOrAnim.setVisibility(View.GONE);
		holder.mivResImg.setVisibility(View.VISIBLE);
		holder.mtvTitle.setText(resInfo.getName());
		holder.mtvContent.setText(resInfo.getSubtitle());
		holder.mflLayout.setTag(resInfo);
		String imgUrl=resInfo.getPath();
		// Only a non-empty path gets its size segment replaced; an empty or null one goes to the
		// loader as it is, which shows the default drawable.
		if (!TextUtils.isEmpty(resInfo.getPath())) {
			imgUrl=FileUtils.replaceNameSegment(resInfo.getPath(), "525X645");
		}
		ImageLoader.getInstance().displayImage(imgUrl, holder.mivResImg, options);
		return convertView;
	}

	/**
	 * Not static, so each holder reads the adapter's mode, context and content type and can call
	 * getClassifyList.
	 */
	private class ViewHolder {

		@ViewInject(R.id.mivResImg)
		private ImageView mivResImg;
		@ViewInject(R.id.mtvTitle)
		private TextView mtvTitle;
		@ViewInject(R.id.mtvContent)
		private TextView mtvContent;
		@ViewInject(R.id.mtvUpdateStates)
		private TextView mtvUpdateStates;
		@ViewInject(R.id.mflLayout)
		private RelativeLayout mflLayout;
		@ViewInject(R.id.rl_rec_comic_anim)
		private RelativeLayout mrlRecComicOrAnim;
		@ViewInject(R.id.tv_rec_title)
		private TextView mtvRecComicOrAnimTitle;
		@ViewInject(R.id.iv_rec_img)
		private ImageView mivRecComicOrAnimImg;
		@ViewInject(R.id.rl_img)
		private  RelativeLayout mrlImg;

		@OnClick({ R.id.mflLayout })
		public void onClick(View v) {
			HomePageContentInfo tag = (HomePageContentInfo)v.getTag();
			switch (v.getId()) {
			case R.id.mflLayout :
				//1,最近更新2,精品推荐漫画3,精品推荐动画
				switch (mrecTypeTag) {
				// Mode 1 has no header row, so every clicked tag is an entry.
				case 1:
					AppHelper.openDetail(tag.getId()+"", mContext, tag.getName(),tag.getType());
					break;
				case 2:
					if (tag==null) {
						// Mode 2 requests content type 2, and mode 3 requests type 1.
						mContentType = 2;
						getClassifyList();
						
					}else {
						AppHelper.openDetail(tag.getId()+"", mContext, tag.getName(),tag.getType());
					}
					break;
				case 3:
					if (tag==null) {
						mContentType = 1;
						getClassifyList();
					}else {
						AppHelper.openDetail(tag.getId()+"", mContext, tag.getName(),tag.getType());
					}
					break;
				default:
					break;
				}
				break;

			default:
				break;
			}
			
		}
	}
	
	private void getClassifyList() {
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
		// The reply comes back through mHandler, and the dialog stays up until then; mContentType
		// is read again there, so it must still hold this request's type.
		new ClassifyTask(CuComicApplication.instance.getApplicationContext(), mContentType, 1).execute(mHandler);
	}
	
	private  WeakContextHandler mHandler = new WeakContextHandler(mContext) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is dismissed for every reply, success or failure.
			AppHelper.dismissLoadingDialog(progressDialog);
			switch (msg.what) {
			case BusinessMsg.MSG_GET_CLASSIFY_LIST: {
				// 获取分类成功
				mClassifyInfos.clear();
				// The task's result list replaces the one made in setTag.
				mClassifyInfos = (List<ClassifyInfo>) msg.obj;
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// ClassifyType repeats the content type sent with the request, so the opened
				// screen matches the tile that was clicked.
				switch (mContentType) {
				case 1:
				case 2:
					bundle.putSerializable("ClassifyList",(Serializable)mClassifyInfos);
					bundle.putInt("id", -1);
					bundle.putString("name", "全部");
					bundle.putInt("ClassifyType", mContentType);
					intent.putExtras(bundle);
					intent.setClass(mContext, ChannelClassifyACT.class);
					mContext.startActivity(intent);
					break;

				default:
					break;
				}
				break;
			}
			// Other message codes only dismiss the dialog.
			case BusinessMsg.MSG_CONNECT_FAIL:
				// 网络错误
				AppUtils.showToastRes(mContext, R.string.net_error_tips);
				break;
			case BusinessMsg.MSG_COMMON_FAIL:
			case BusinessMsg.MSG_OTHER_FAIL:
				// 加载失败
				AppUtils.showToastRes(mContext, R.string.loading_fialed);
				break;

			}
		}
	};
}
