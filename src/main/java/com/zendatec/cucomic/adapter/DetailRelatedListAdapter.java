/*
 * Shows related works as rows, each with a cover image, a title and a description of at most two
 * lines, reading from the list passed in. Cover images load through the shared Universal Image
 * Loader instance with options built once in the constructor. Each row's image box is resized from
 * the screen width every time a row is bound.
 */
package com.zendatec.cucomic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.business.entity.WorksInfo;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.view.EllipsizingTextView;

import java.util.List;

/**
 * 相关作品adapter
 * 
 */
public class DetailRelatedListAdapter extends BaseAdapter {
	/**
	 * Scale factors: the first is a fraction of the screen width for the image width, and the
	 * second is a fraction of that width for the image height.
	 */
	private static final float PIC_WIDTH_SIZE = 0.37037036f;
	private static final float PIC_HEIGHT_SIZE = 0.49618322f;
	private Context mContext;

	private LayoutInflater inflater;

	private List<WorksInfo> mRelatedLists;

	DisplayImageOptions options;

	public DetailRelatedListAdapter(Context context, List<WorksInfo> RelatedLists) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		mRelatedLists = RelatedLists;

		// The stub, empty-URI and failure cases all show the same default drawable. Images are
		// cached in memory and on disc, decoded as RGB_565 and scaled exactly to the view.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_img_max)
				.showImageForEmptyUri(R.drawable.default_img_max)
				.showImageOnFail(R.drawable.default_img_max)
				.cacheInMemory(true)
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	/**
	 * Static, so holders keep no reference to the adapter; its fields are set by ViewUtils.inject.
	 */
	private static class ViewHolder {

		@ViewInject(R.id.relate_img)
		private ImageView mivRelatedImg;
		@ViewInject(R.id.relate_title)
		private TextView mtvRelatedTitle;
		@ViewInject(R.id.relate_desc)
		private EllipsizingTextView mtvRelatedDesc;
	}

	@Override
	public int getCount() {
		return mRelatedLists.size();
	}

	@Override
	public Object getItem(int position) {
		return mRelatedLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WorksInfo worksInfo = mRelatedLists.get(position);

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_detail_releated_list,
					null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The size is reapplied on every call, reused views included. On a 1080-pixel-wide screen
		// the width comes to about 400 pixels and the height to about 198.
		ViewGroup.LayoutParams lp = holder.mivRelatedImg.getLayoutParams();
		lp.width = (int) (AppHelper.getInstance().getScreenWidth() * PIC_WIDTH_SIZE);
		lp.height = (int) (lp.width * PIC_HEIGHT_SIZE);
		holder.mivRelatedImg.setLayoutParams(lp);
		ImageLoader.getInstance().displayImage(worksInfo.getWorkpage_Three(),
				holder.mivRelatedImg, options);
		holder.mtvRelatedTitle.setText(worksInfo.getName());
		// Set on every bind, since a row may be reused from another position.
		holder.mtvRelatedDesc.setMaxLines(2);
		holder.mtvRelatedDesc.setText(worksInfo.getRemark());

		return convertView;
	}

}
