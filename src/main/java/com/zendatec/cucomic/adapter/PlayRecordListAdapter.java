/*
 * Feeds a play-history list that mixes two kinds of row built from one layout: date headers (UI
 * type 0) and resource entries (UI type 1). Each item's getUiType picks the kind, and getView
 * shows the matching section of the inflated view and hides the other. Resource rows tell where
 * playback stopped. Resource type 1 shows the subset and a clock time from getMarkCurrentNum, and
 * resource type 2 shows the subset and a page number. stringForTime reuses one StringBuilder and
 * Formatter owned by the adapter, clearing the builder on each call.
 */
package com.zendatec.cucomic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.entity.ComicAndVideoBase;

import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class PlayRecordListAdapter extends BaseAdapter {
    private List<ComicAndVideoBase> recordList;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Buffer shared by every stringForTime call. mFormatter writes into it.
     */
    StringBuilder mFormatBuilder;
    Formatter mFormatter;

    public PlayRecordListAdapter(List<ComicAndVideoBase> recordList, Context context) {
        super();
        this.recordList = recordList;
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
    }

    public void updateRecordList(List<ComicAndVideoBase> list) {
        // The old list is cleared only when a different list object is passed in. Passing the same
        // list keeps its contents.
        if (recordList != list) {
            recordList.clear();
        }
        recordList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return recordList.size();
    }

    @Override
    public Object getItem(int position) {
        return recordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every value from getItemViewType to fall in 0..count-1, so getUiType
        // must return only 0 or 1 for recycling to work.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        return recordList.get(position).getUiType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ComicAndVideoBase content = recordList.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_play_record_list, null);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        int type = getItemViewType(position);
        // A type other than 0 or 1 leaves the recycled view exactly as it was bound before.
        if (type == 0) {
            holder.mllDate.setVisibility(View.VISIBLE);
            holder.mrlResource.setVisibility(View.GONE);
            holder.mtvRecordDate.setText(content.getWorksname());
        } else if (type == 1) {
            holder.mllDate.setVisibility(View.GONE);
            holder.mrlResource.setVisibility(View.VISIBLE);
            holder.mtvResName.setText(content.getWorksname());
            // The mark is treated as milliseconds for resource type 1 and as a zero-based page
            // index for resource type 2. Any other resource type keeps the description text from
            // the recycled row.
            if (content.getResType() == 1) {
                holder.mivResIcon.setImageResource(R.drawable.record_dh_icon);
                holder.mtvResDesc.setText(mContext.getString(R.string.play_to_tips1, content.getResSubset()) + mContext
                        .getString(R.string.play_set) + "　" + stringForTime(content.getMarkCurrentNum()));
            } else if (content.getResType() == 2) {
                holder.mivResIcon.setImageResource(R.drawable.record_mh_icon);
                // The +1 turns the zero-based mark into a page number for display, e.g. mark 4
                // shows page 5.
                holder.mtvResDesc.setText(mContext.getString(R.string.play_to_tips1, content.getResSubset()) + mContext
                        .getString(R.string.play_words) + "　" + (content.getMarkCurrentNum() + 1) + mContext
                        .getString(R.string.play_page));
            }
        }
        return convertView;
    }

    /**
     * 时间转换
     */
    private String stringForTime(int timeMs) {
        // Example: 3725000 ms is 3725 s, which gives 5 s, 2 min and 1 h, shown as 1:02:05. 65000
        // ms gives 0 hours, so it is shown as 01:05.
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // Resets the shared buffer. Without this, Formatter would append after the previous
        // result.
        mFormatBuilder.setLength(0);
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    private static class ViewHolder {
        @ViewInject(R.id.record_date_layout)
        private LinearLayout mllDate;
        @ViewInject(R.id.record_resource_layout)
        private RelativeLayout mrlResource;
        @ViewInject(R.id.record_date)
        private TextView mtvRecordDate;
        @ViewInject(R.id.resource_icon)
        private ImageView mivResIcon;
        @ViewInject(R.id.res_name)
        private TextView mtvResName;
        @ViewInject(R.id.res_desc)
        private TextView mtvResDesc;
    }
}
