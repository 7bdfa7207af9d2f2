/*
 * Binds a list of works to rows with a cover, a title and an update label, sizing each cover from
 * the screen width so three fit across. The label depends on the work type given at construction:
 * for types 1 and 2 it shows the latest episode or chapter number while the serial state equals
 * StoragePaths.statusLabelOne, and a finished label otherwise. Each row's layout is tagged with
 * its WorksInfo, and the click handler in ViewHolder reads that tag to open the work's detail
 * screen.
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

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.business.entity.WorksInfo;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.StoragePaths;
import com.zendatec.cucomic.util.TaggedLogger;

import java.util.List;

/**
 * 对频道、栏目下的榜单数据处理
 */
public class ChannelClassifyFragmentResourceListAdapter extends
        BaseAdapter {
    private LayoutInflater inflater;
    private List<WorksInfo> mLists;
    /**
     * The context this instance uses when a row is clicked.
     */
    private Context mContext;
    /**
     * Work type for every row; it picks the episode or chapter wording and is passed on when a row
     * is opened.
     */
    private int mWorkType;
    private TaggedLogger mLogger = TaggedLogger.create(getClass().getSimpleName());
    DisplayImageOptions options;

    /**
     * @param context  上下文对象
     * @param lists    榜单对应的列表
     * @param workType 作品类型
     */

    public ChannelClassifyFragmentResourceListAdapter(Context context,
                                  List<WorksInfo> lists,
                                  int workType) {
        mContext = context;
        mLists = lists;
        this.mWorkType = workType;
        inflater = LayoutInflater.from(mContext);

        // image display options for the works covers
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_img_middle)
                .showImageForEmptyUri(R.drawable.default_img_middle)
                .showImageOnFail(R.drawable.default_img_middle).cacheInMemory().cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
    }

    @Override
    public int getCount() {
        return mLists.size();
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
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            // Rows are reused through the holder tag; ViewUtils.inject fills the annotated holder
            // fields from the inflated row.
            convertView = inflater.inflate(R.layout.item_fragment_rec_resource, null);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //----------------计算 动态获取宽高---------
        ViewGroup.LayoutParams params = holder.mivResImg.getLayoutParams();
        // Screen width minus 34 dp, split into three. Example: 1080 px at density 3 gives (1080 -
        // 102) / 3 = 326 px; the cast truncates before the integer division.
        int width = (int) (AppHelper.getInstance().getScreenWidth() - 34 * AppHelper.getInstance().getDensity()) / 3;
        params.width = width;
        // Height is about 1.395 times the width; for 326 px that gives 454 px after truncation.
        params.height = (int) (1.3953488F * width);
        holder.mivResImg.setLayoutParams(params);//img
        ViewGroup.LayoutParams rlParams = holder.mrlImg.getLayoutParams();
        // The image's parent gets exactly the same size, so it wraps the cover.
        rlParams.width = params.width;//父容器img
        rlParams.height = params.height;
        holder.mrlImg.setLayoutParams(rlParams);
        WorksInfo itemValue = mLists.get(position);
        //更新至第几集
        switch (mWorkType) {
            case 1://动画
                // Example: a type-1 work in that state with maxPart 12 shows "更新至12集" (updated to
                // episode 12); type 2 uses 话 for chapter instead. Other work types do not set this
                // label.
                if (StoragePaths.statusLabelOne.equals(itemValue.getSerial_State())) {
                    int sellid = itemValue.getMaxPart();
                    String mSellid = "更新至" + sellid + "集";
                    holder.mtvUpdateStates.setText(mSellid);
                } else {
                    // Completed label for any other serial state.
                    holder.mtvUpdateStates.setText("已完结");
                }
                break;
            case 2://漫画
                if (StoragePaths.statusLabelOne.equals(itemValue.getSerial_State())) {
                    int sellid = itemValue.getMaxPart();
                    String mSellid = "更新至" + sellid + "话";
                    holder.mtvUpdateStates.setText(mSellid);
                } else {
                    holder.mtvUpdateStates.setText("已完结");
                }
                break;
        }
        //填装数据
        holder.mtvTitle.setText(itemValue.getName());//标题

        // The description and the right-hand recommendation block are hidden on every bind,
        // recycled rows included.
        holder.mtvContent.setVisibility(View.GONE);//添加描述 不需要 gone
        holder.mrlRecComicOrAnim.setVisibility(View.GONE);//默认隐藏右侧布局

        //设置这些值 以便做传值使用
        holder.mflLayout.setTag(itemValue);

        // Covers come from the second work-page image; the loader falls back to the medium default
        // image for an empty URL or a failed load.
        String picURl = itemValue.getWorkpage_Two();
        ImageLoader.getInstance().displayImage(picURl, holder.mivResImg, options);//图片地址

        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.mflLayout)
        private RelativeLayout mflLayout;
        @ViewInject(R.id.tv_rec_title)
        private TextView mtvRecComicOrAnimTitle;
        @ViewInject(R.id.iv_rec_img)
        private ImageView mivRecComicOrAnimImg;
        @ViewInject(R.id.rl_rec_comic_anim)
        private RelativeLayout mrlRecComicOrAnim;
        @ViewInject(R.id.mivResImg)
        private ImageView mivResImg;
        @ViewInject(R.id.mtvTitle)
        private TextView mtvTitle;
        @ViewInject(R.id.mtvContent)
        private TextView mtvContent;
        @ViewInject(R.id.mtvUpdateStates)
        private TextView mtvUpdateStates;
        @ViewInject(R.id.rl_img)
        private RelativeLayout mrlImg;

        @OnClick(R.id.mflLayout)
        public void onClick(View v) {
            WorksInfo temp = (WorksInfo) v.getTag();
            // Only mflLayout is wired to this handler, so the switch has a single case.
            switch (v.getId()) {
                case R.id.mflLayout:
                    // The works id goes to openDetail as a string, together with this adapter's
                    // work type.
                    AppHelper.openDetail(temp.getWorksid() + "", mContext,
                            temp.getName(), mWorkType);
                    break;
            }
        }
    }
}
