/*
 * Feeds a paging banner with one full-width image per home-page poster, loaded through the shared
 * ImageLoader with a default image for empty, pending or failed loads. setData must run before the
 * pager asks for a count, because getCount and getView read the list directly. In the default mode
 * the pager gets two extra pages, a copy of the last poster before the first and of the first
 * after the last, and getView maps each position back to a list index; in infinite-loop mode the
 * position is taken modulo the list size. Tapping a poster opens its detail screen or shows an
 * error toast.
 */
package com.zendatec.cucomic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.trinea.android.view.autoscrollviewpager.RecyclingPagerAdapter;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.business.entity.HomePageContentInfo;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.util.TaggedLogger;

import java.util.List;

public class AutoPosterAdapter extends RecyclingPagerAdapter {
    TaggedLogger mLogger = TaggedLogger.create(getClass().getSimpleName());
    Context mContext;
    List<HomePageContentInfo> posters;
    private int size;
    /**
     * False by default; when true getCount reports Integer.MAX_VALUE pages and positions wrap with
     * modulo size.
     */
    private boolean isInfiniteLoop;
    private DisplayImageOptions mOptions;

    public AutoPosterAdapter(Context context) {
        this.mContext = context;
        isInfiniteLoop = false;
        // image display options for the posters
        mOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_img_max)
                .showImageForEmptyUri(R.drawable.default_img_max)
                .showImageOnFail(R.drawable.default_img_max).cacheInMemory().cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
    }

    public void setData(List<HomePageContentInfo> poster) {
        this.posters = poster;
        // size is cached here for getPosition, so a list that later changes length keeps the old
        // divisor until setData runs again.
        size = posters.size();
    }

    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : posters.size() + 2;
    }

    /**
     * get the real position
     */
    private int getPosition(int position) {
        // Example: with size 3, position 7 gives index 1.
        return isInfiniteLoop ? position % size : position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        // the first and the last page show the opposite ends of the list
        int index = 0;
        if (isInfiniteLoop) {
            index = getPosition(position);
        } else if (position == 0) {
            index = posters.size() - 1;
        } else if (position == posters.size() + 1) {
            index = 0;
        } else {
            index = position - 1;
        }
        ViewHolder holder;
        // The page view is the holder's ImageView itself, tagged with its holder so a recycled
        // page can be rebound.
        if (view == null) {
            holder = new ViewHolder();
            view = holder.imageView;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.displayImage(index);
        // The listener is replaced on every bind so that it always refers to the index now shown,
        // not to one from a recycled page.
        holder.setOnClickListener(index);
        return view;
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    public AutoPosterAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    // 初始化viewHolder
    class ViewHolder {
        ImageView imageView;

        public ViewHolder() {
            // imageView is always null at construction, so each holder creates its own ImageView,
            // stretched with FIT_XY to fill the page.
            if (imageView == null) {
                imageView = new ImageView(mContext);
                ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;
                imageView.setScaleType(scaleType);
            }
        }

        public void displayImage(int position) {
            ImageLoader.getInstance().displayImage(posters.get(position).getPath(), imageView,
                    mOptions);
        }

        public void setOnClickListener(final int position) {
            // 为imageView设置点击事件
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomePageContentInfo homePageContentInfo = posters.get(position);
                    mLogger.logDebug("homePageContentInfo.getId():" + homePageContentInfo.getId());
                    // Only types 1 and 2 with a non-empty URL are opened; any other type, or an
                    // empty URL, shows the data-error toast.
                    if ((homePageContentInfo.getType() != 1 && homePageContentInfo.getType() != 2) || TextUtils.isEmpty(homePageContentInfo.getUrl())) {
                        AppUtils.showToast(mContext, mContext.getString(R.string.data_error));
                    } else {
                        AppHelper.openDetail(homePageContentInfo.getUrl(), mContext, homePageContentInfo.getName(), homePageContentInfo.getType());
                    }
                }
            });
        }
    }

}
