/*
 * Lists channel categories as rows with a name and an icon, showing at most eight entries, and
 * hides the divider under the trailing row or rows. getCount does more than count: it records in
 * listNum how many rows are shown and in oddOrEvenNum whether two trailing dividers must be
 * hidden. getView relies on those values, so getCount must have run for the current data first.
 * Tapping a row starts the category screen with the whole list, the tapped id and name, and the
 * classify type.
 */
package com.zendatec.cucomic.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.act.ChannelClassifyACT;
import com.zendatec.cucomic.business.entity.ClassifyInfo;
import com.zendatec.cucomic.util.FileUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Adapter for the channel classify entries
 *
 */
public class ChannelAdapter extends BaseAdapter {
    private static final int MAX_NUM = 8;
    private Context mContext; // 上下文
    private List<ClassifyInfo> mChannelList; // 数据
    private int mClassifyType;
    private LayoutInflater mInflater;
    private int oddOrEvenNum = 1; // 如果总数是偶数则值2，奇数则值1
    private int listNum = 0;
    DisplayImageOptions options;

    public ChannelAdapter(Context context, List<ClassifyInfo> data, int mClassifyType) {
        this.mContext = context;
        this.mChannelList = data;
        this.mClassifyType = mClassifyType;
        mInflater = LayoutInflater.from(mContext);
        // image display options for the channel icons
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_img_min)
                .showImageForEmptyUri(R.drawable.default_img_min)
                .showImageOnFail(R.drawable.default_img_min).cacheInMemory(true)
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
    }

    @Override
    public int getCount() {
        // Example: with ten entries only eight rows are shown and oddOrEvenNum becomes 2, the same
        // as for an even count of eight.
        if (mChannelList.size() > MAX_NUM) {// 如果大于MAX_NUM（8），则显示固定大小为MAX_NUM，否则根据实际数量显示
            oddOrEvenNum = 2;
            listNum = MAX_NUM;
            return MAX_NUM;
        } else {
            // 为偶数时，最后两条都去掉分割线
            if (mChannelList.size() != 0 && (mChannelList.size() % 2 == 0)) {
                // The size check above excludes zero, so an empty list does not switch the
                // two-divider mode on.
                oddOrEvenNum = 2;
            }
            listNum = mChannelList.size();
            return mChannelList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return mChannelList.get(position);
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
            convertView = mInflater.inflate(R.layout.item_channel, null);
            ViewUtils.inject(holder, convertView);
            // The divider's original background is kept here so that a recycled row whose divider
            // was hidden can get it back in the last branch below.
            holder.lineBackground = holder.lineView.getBackground();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ClassifyInfo data =  mChannelList.get(position);
        // The row's tag carries its entry, which the click handler in ViewHolder reads back.
        holder.rlChannelItem.setTag(data);
        holder.tvName.setText(data.getName());
        // When the path is empty the url stays empty and the loader shows the default image set
        // for empty URIs.
        String url ="";
        if (!TextUtils.isEmpty(data.getPath()))
        {
            // Non-empty paths go through FileUtils.replaceNameSegment with the size segment
            // "525X320" before loading.
            url= FileUtils.replaceNameSegment(data.getPath(), "525X320");
        }

        ImageLoader.getInstance().displayImage(url, holder.ivIcon, options);
        // Example with listNum 8 and oddOrEvenNum 2: position 6 (6 + 1 == 7) and position 7 (7 + 1
        // == 8) both lose their divider; with listNum 5 and oddOrEvenNum 1 only position 4 does.
        if(oddOrEvenNum == 2 && ((position + 1 == listNum-1))) {//去掉最后一条分割线
            holder.lineView.setBackgroundResource(R.color.transparent);
        }else if(position +1 == listNum) {//去掉最后一条分割线
            holder.lineView.setBackgroundResource(R.color.transparent);
        } else {
            holder.lineView.setBackgroundDrawable(holder.lineBackground);
        }
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.rl_channel_item)
        private RelativeLayout rlChannelItem; // item布局
        @ViewInject(R.id.tv_channel_name)
        private TextView tvName; // 关联name
        @ViewInject(R.id.tv_channel_dec)
        private TextView tvDec; // 简介
        @ViewInject(R.id.line)
        private View lineView; // 分割线
        private Drawable lineBackground;
        @ViewInject(R.id.iv_icon)
        private ImageView ivIcon; // 图标
        @OnClick({R.id.rl_channel_item})
        public void onClick(View v) {
            // The tag set in getView tells which entry was tapped.
            ClassifyInfo classifyInfo = (ClassifyInfo) v.getTag();
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The full list is passed, not only the rows shown; the cast throws ClassCastException
            // if the list object does not implement Serializable.
            bundle.putSerializable("ClassifyList", (Serializable) mChannelList);
            bundle.putInt("id", classifyInfo.getId());
            bundle.putString("name", classifyInfo.getName());
            bundle.putInt("ClassifyType", mClassifyType);
            intent.putExtras(bundle);
            intent.setClass(mContext, ChannelClassifyACT.class);
            mContext.startActivity(intent);
        }
    }
}
