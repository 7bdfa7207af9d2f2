/*
 * Shows up to four hot-ranking home page items as image cards, each with a title and a colored
 * corner badge chosen by rank. Images load through Universal Image Loader, with one placeholder,
 * memory and disc caching, and a size of half the screen width at a fixed aspect ratio. Each
 * card's layout holds its HomePageContentInfo as a tag, and a click opens the detail screen for
 * that item through AppHelper.openDetail.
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

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.business.entity.HomePageContentInfo;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.FileUtils;
import com.zendatec.cucomic.util.TaggedLogger;

import java.util.List;

/**
 * 推荐频道热门排行适配器
 */

public class RecommendHotRankAdapter extends BaseAdapter {
    private List<HomePageContentInfo> mRecHotRankList;
    private LayoutInflater inflater;
    private TaggedLogger mLogger = TaggedLogger.create(getClass().getName());
    /**
     * Badge colors by rank index. getView indexes this array by position, so it needs at least
     * MAX_NUM entries.
     */
    private int[] images = {R.drawable.corner_top_yellow, R.drawable.corner_top_green, R.drawable.corner_top_blue, R
            .drawable.corner_top_cyan};
    /**
     * Cap on the row count. A longer list shows only its first four items.
     */
    private static final int MAX_NUM = 4;
    DisplayImageOptions options;
    /**
     * Each instance uses the context it was constructed with.
     */
    private Context mContext;

    public RecommendHotRankAdapter(Context context, List<HomePageContentInfo> list) {
        super();
        this.mContext = context;
        this.mRecHotRankList = list;
        inflater = LayoutInflater.from(mContext);

        // The same default image covers loading, empty URIs and failed loads. RGB_565 uses 2 bytes
        // per pixel against 4 for ARGB_8888, but it has no alpha.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_img_min).showImageForEmptyUri(R.drawable
                        .default_img_min)
                .showImageOnFail(R.drawable
                        .default_img_min).cacheInMemory()
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();
    }

    @Override
    public int getCount() {
        // Equivalent to Math.min(size, MAX_NUM): 7 items give 4 rows and 3 items give 3 rows.
        return mRecHotRankList.size() <= MAX_NUM ? mRecHotRankList.size() : MAX_NUM;
    }

    @Override
    public Object getItem(int position) {
        return mRecHotRankList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_fragment_rec_subject, null);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RelativeLayout.LayoutParams mImageParams = (RelativeLayout.LayoutParams) holder
                .mivSubject.getLayoutParams();
        // The width is half the screen width after removing 13 density-scaled units of spacing.
        // For example, a 1080 px screen at density 3 gives (1080 - 39) / 2 = 520 px after
        // truncation.
        mImageParams.width = (int) ((AppHelper.getInstance().getScreenWidth() - AppHelper
                .getInstance().getDensity() * 13) / 2);
        // The height keeps a fixed ratio to the width, e.g. 520 * 0.624031 truncates to 324 px.
        mImageParams.height = (int) (mImageParams.width * 0.624031F);

        holder.mivSubject.setLayoutParams(mImageParams);

        HomePageContentInfo content = mRecHotRankList.get(position);

        holder.mrlSubject.setTag(content);
        holder.mivTop.setVisibility(View.VISIBLE);
        holder.mivTop.setImageResource(images[position]);

        String path = null;
        if (!TextUtils.isEmpty(content.getPath())) {
            // Swaps a name segment of the path for the 525X320 size variant. An empty path stays
            // null, and the loader then shows the empty-URI image.
            path = FileUtils.replaceNameSegment(content.getPath(), "525X320");
        }
        ImageLoader.getInstance().displayImage(path, holder.mivSubject, options);
        holder.mtvSubject.setText(content.getName());

        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.rl_subject)
        private RelativeLayout mrlSubject;
        @ViewInject(R.id.iv_top)
        private ImageView mivTop;
        @ViewInject(R.id.iv_subject)
        private ImageView mivSubject;
        @ViewInject(R.id.tv_subject)
        private TextView mtvSubject;

        @OnClick({R.id.rl_subject})
        public void onClick(View view) {
            // The item comes from the tag set in getView, so a recycled card opens the item it
            // shows now.
            HomePageContentInfo info = (HomePageContentInfo) view.getTag();
            switch (view.getId()) {
                case R.id.rl_subject:
                    AppHelper.openDetail(info.getId() + "", mContext, info.getName(), info
                            .getType());
                    break;
            }
        }
    }
}
