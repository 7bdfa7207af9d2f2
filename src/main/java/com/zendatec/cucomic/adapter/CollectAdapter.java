/*
 * Lists saved comics and videos as cards and lets each card be opened or, in edit mode, deleted. A
 * card is sized only when its view is inflated, while text, cover and both click listeners are
 * rebound on every getView. A delete removes the record from the database first, then from the
 * shown list. When no saved records remain, it asks the hosting main screen to update its edit
 * state. The edit flag, set from outside, decides whether delete buttons show and whether tapping
 * a card opens the detail screen.
 */
package com.zendatec.cucomic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.act.MainACT;
import com.zendatec.cucomic.db.CollectComicAndVideoOperation;
import com.zendatec.cucomic.entity.CollectComicAndVideoInfo;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.utils.UIUtils;

import java.util.List;

public class CollectAdapter extends BaseAdapter {

	private Context mContext;
	private List<CollectComicAndVideoInfo> collectComicAndVideoInfoLists;

	private LayoutInflater inflater;

	private boolean editFlag;

	DisplayImageOptions options;

	/**
	 * collectList must not be null, since getCount calls size on it; the adapter keeps and changes
	 * this same list.
	 */
	public CollectAdapter(Context mContext,
			List<CollectComicAndVideoInfo> collectList) {
		super();
		this.mContext = mContext;
		this.collectComicAndVideoInfoLists = collectList;
		inflater = LayoutInflater.from(mContext);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_img_middle)
				.showImageForEmptyUri(R.drawable.default_img_middle)
				.showImageOnFail(R.drawable.default_img_middle).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();

	}

	@Override
	public int getCount() {
		return collectComicAndVideoInfoLists.size();
	}

	@Override
	public Object getItem(int position) {
		return collectComicAndVideoInfoLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.fragment_collect_item_normal, null);
			ViewHolder viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, convertView);
			// Three covers per row after 15 dp of margin: at 1080 px and density 3, (int)(1080 -
			// 45) / 3 = 345 px wide and (int)(345 * 1.3953488) = 481 px high. The card adds 3 dp
			// and 30 dp, giving 354 by 571 px, and recycled views keep these sizes.
			ViewGroup.LayoutParams iv_params = viewHolder.mivComic.getLayoutParams();
			iv_params.width = (int) (UIUtils
					.getInstance().getmScreenWidth() - UIUtils.getInstance()
				   .getDensity() * 15) / 3;
			iv_params.height = (int) (iv_params.width * 1.3953488F);
			viewHolder.mivComic.setLayoutParams(iv_params);

			ViewGroup.LayoutParams params = viewHolder.mrlLayout.getLayoutParams();
			params.width = (int) (iv_params.width + UIUtils.getInstance()
					  .getDensity() * 3);
			params.height = iv_params.height + (int) (UIUtils.getInstance()
					  .getDensity() * 30);
			viewHolder.mrlLayout.setLayoutParams(params);

			convertView.setTag(viewHolder);
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		final CollectComicAndVideoInfo currentCollectData = collectComicAndVideoInfoLists
				.get(position);
		// When the serial state equals this literal, the update label is hidden; any other value
		// is shown as the label text.
		if ("\u8fde\u8f7d".equals(currentCollectData
				.getSerial_State())) {
			viewHolder.mtvUpdate.setVisibility(View.GONE);
		} else {
			viewHolder.mtvUpdate.setVisibility(View.VISIBLE);
			viewHolder.mtvUpdate
					.setText(currentCollectData.getSerial_State());
		}
		viewHolder.mtvCollectName.setText(currentCollectData.getWorksname());
		// Resource type 1 shows the badge; every other type hides it.
		if (currentCollectData.getResType() == 1) {
			viewHolder.mtvAnimPrompt.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mtvAnimPrompt.setVisibility(View.GONE);
		}

		ImageLoader.getInstance().displayImage(
				currentCollectData.getResBaseAddress(), viewHolder.mivComic,
				UIUtils.getDetailImageOptions());

		if (isEditFlag()) {
			viewHolder.mbtnDelete.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mbtnDelete.setVisibility(View.GONE);
		}
		// Listeners are set again on each bind because a recycled view may now show a different
		// record, captured here as currentCollectData.
		viewHolder.mbtnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				CollectComicAndVideoOperation collOpe = new CollectComicAndVideoOperation(
						mContext);
				try {
					// The list entry is removed only after the database delete succeeds; on
					// DbException the list stays unchanged and a failure toast is shown.
					collOpe.deleteCollectRecord(currentCollectData);
					collectComicAndVideoInfoLists
							.remove(currentCollectData);
					AppUtils.showToast(mContext, "删除成功");
					notifyDataSetChanged();
					// Reloads all records to test for emptiness; an empty result casts the context
					// to MainACT, so the adapter needs that activity as its context when the last
					// record goes.
					List<CollectComicAndVideoInfo> collectAllDatas = collOpe
							.findAllCollectRecord();
					if(collectAllDatas!=null&&collectAllDatas.size()==0){
						MainACT instantce = (MainACT)mContext;
						instantce.updateEditState();
					}

				} catch (DbException e) {
					AppUtils.showToast(mContext, "删除失败");
					e.printStackTrace();
				}
				notifyDataSetChanged();
			}
		});
		viewHolder.mrlLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In edit mode a card tap does nothing, which leaves deletion to the button.
				if (!editFlag) {
					UIUtils.skipToDetail(currentCollectData.getWorksid(), mContext,
							currentCollectData.getWorksname(),
							currentCollectData.getResType());

				}

			}
		});

		return convertView;
	}



	public boolean isEditFlag() {
		return editFlag;
	}

	/**
	 * Changes no views by itself; rows show the new state when getView next runs, for example
	 * after notifyDataSetChanged.
	 */
	public void setEditFlag(boolean editFlag) {
		this.editFlag = editFlag;
	}

	/**
	 * Returns the list the adapter shows, so changes to it appear after the next refresh.
	 */
	public List<CollectComicAndVideoInfo> getCollectComicAndVideoInfoLists() {
		return collectComicAndVideoInfoLists;
	}

	public interface DeleteAllCollectListener {
		public void deleteAllCollect(boolean mboIsDelect);
	}

	public class ViewHolder {

		@ViewInject(R.id.anim_prompt)
		ImageView mtvAnimPrompt;

		@ViewInject(R.id.collect_iv)
		ImageView mivComic;

		@ViewInject(R.id.collect_name_tv)
		TextView mtvCollectName;

		@ViewInject(R.id.collect_update_tv)
		TextView mtvUpdate;

		@ViewInject(R.id.btn_delete)
		ImageView mbtnDelete;

		@ViewInject(R.id.rl_layout)
		RelativeLayout mrlLayout;
	}
}
