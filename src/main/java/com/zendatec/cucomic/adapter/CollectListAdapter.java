/*
 * Shows the user's collected works as rows with a cover, a type icon and label, a title and the
 * collect time, and supports an edit mode in which rows carry checkboxes for multi-select.
 * Selection is kept as a set of list positions in mSelect, apart from the checkbox widgets, and
 * initCheckBox copies it onto each row as it is bound. holderMap tracks which holder displays each
 * position, so callers can fetch a row's holder with getViewHolder and toggle it through
 * changeCheckState or checkStateListen.
 */
package com.zendatec.cucomic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.business.entity.CollectSearchInfo;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.DebugLog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CollectListAdapter extends BaseAdapter {

    private Context mContext;
    private List<CollectSearchInfo> searchInfo;
    /**
     * Maps position to the holder bound there; an entry moves when its view is recycled to another
     * position.
     */
    private SparseArray<ViewHolder> holderMap = new SparseArray<ViewHolder>();
    private LayoutInflater inflater;
    /**
     * Changing it does not refresh the list; checkboxes appear or hide only when rows are bound
     * again, e.g. after notifyDataSetChanged.
     */
    private boolean editable = false;//编辑状态，可操作
    DisplayImageOptions options;

    /**
     * Holds positions, not items, so a selection keeps its meaning only while the list order and
     * size stay the same.
     */
    private Set<Integer> mSelect;

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public CollectListAdapter(Context mContext, List<CollectSearchInfo> info) {
        this.mContext = mContext;
        this.searchInfo = info;
        mSelect = new HashSet<Integer>();
        inflater = LayoutInflater.from(mContext);
        // image display options for the collected works
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_img_middle)
                .showImageForEmptyUri(R.drawable.default_img_middle)
                .showImageOnFail(R.drawable.default_img_middle).cacheInMemory().cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();

    }

    @Override
    public int getCount() {
        return searchInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return searchInfo.get(position);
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
            convertView = inflater.inflate(R.layout.item_collect_list, null);
            ViewUtils.inject(holder, convertView);
            holder.layout = convertView;
            holder.position = position;
            holderMap.put(position,holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled view first drops its old position's entry if it still owns it, then
            // registers under the new one. This keeps two positions from sharing one holder.
            if (holderMap.get(holder.position) == holder) {
                holderMap.remove(holder.position);
            }
            holder.layout = convertView;
            holder.position = position;
            holderMap.put(position, holder);
        }
        ViewGroup.LayoutParams params = holder.mivImg.getLayoutParams();
        // Multiplying before dividing keeps integer precision: a 720 px screen gives 720 * 248 /
        // 1080 = 165 px wide and 230 px tall.
        int width = AppHelper.getInstance().getScreenWidth() * 248 / 1080;
        params.width = width;
        params.height = (int) (1.3953488F * width);//宽高比
        holder.mivImg.setLayoutParams(params);//img
        ImageLoader.getInstance().displayImage(searchInfo.get(position).getImageUrl(), holder.mivImg, options);//图片地址
        // Checkbox state comes from mSelect, not from the recycled widget, so a reused row does
        // not show another position's tick.
        initCheckBox(position, holder.checkBox);
        // Product types 2 and 12 get the comic icon and label, types 1 and 11 the animation ones;
        // other types set neither.
        if (searchInfo.get(position).getProductType() == 2 || searchInfo.get(position).getProductType() == 12) {
            //左图标
            AppHelper.getInstance().setLeftDrawable(mContext, holder.mtvResName, R.drawable.record_mh_icon);
        } else if (searchInfo.get(position).getProductType() == 1 || searchInfo.get(position).getProductType() == 11) {
            //左图标
            AppHelper.getInstance().setLeftDrawable(mContext, holder.mtvResName, R.drawable.record_dh_icon);
        }
        //标题
        holder.mtvResName.setText(searchInfo.get(position).getName());
        //阅读习惯
        if (searchInfo.get(position).getProductType() == 2 || searchInfo.get(position).getProductType() == 12) {
            holder.mtvWorkType.setText("漫画");
        } else if (searchInfo.get(position).getProductType() == 1 || searchInfo.get(position).getProductType() == 11) {
            holder.mtvWorkType.setText("动画");
        }
        //收藏时间
        holder.mtvUpdateState.setText(searchInfo.get(position).getCollectTime());
        return convertView;
    }


    private void initCheckBox(int position, CheckBox box) {
        if (editable) {
            box.setVisibility(View.VISIBLE);
            if (mSelect.contains(position)) {
                box.setChecked(true);
            } else {
                box.setChecked(false);
            }
        } else {
            // Hiding the box in normal mode leaves mSelect unchanged.
            box.setVisibility(View.GONE);
        }
    }

    /**
     * Flips the row's checkbox and mirrors the new state into mSelect under the holder's current
     * position, so the holder should come from getViewHolder or a currently bound row.
     */
    public void changeCheckState(ViewHolder holder) {
        //当前item的状态
        boolean checked = holder.checkBox.isChecked();
        //取反, 选中变未选中, 未选中变选中
        holder.checkBox.setChecked(!checked);
        if (!checked) {//选中状态
            //选中条目
            mSelect.add(holder.position);
        } else {//未选中
            mSelect.remove(holder.position);
        }
        DebugLog.getLogPriority("CollectListAdapter","Selected Count:"+mSelect.size());
    }
    /**
     * Flips the checkbox only, without touching mSelect, and returns 2 if the box was checked
     * before the flip (now unchecked) or 1 if it was unchecked (now checked).
     */
    public int checkStateListen(ViewHolder holder) {
        //当前item的状态
        boolean checked = holder.checkBox.isChecked();
        //取反, 选中变未选中, 未选中变选中
        holder.checkBox.setChecked(!checked);
        return checked?2:1;
    }

    /**
     * Marks a position selected without changing any checkbox; the tick shows once that row is
     * bound again.
     */
    public void addDeleteData(int position) {
        mSelect.add(position);
    }

    public void selectedAll() {
        // Works as a toggle: when every position is already selected it clears them all, otherwise
        // it selects 0 to size - 1. An empty list counts as all selected and is cleared.
        if(mSelect.size()==searchInfo.size()) {
            mSelect.clear();
        }else {
            for(int i=0; i<searchInfo.size(); i++) {
                mSelect.add(i);
            }
        }
        // Rebinding makes initCheckBox redraw every visible checkbox from mSelect.
        notifyDataSetChanged();
    }
    public ViewHolder getViewHolder(int position){
        // SparseArray.get returns null for a position with no registered holder.
        return  holderMap.get(position);
    }

    public int getSelectedCount() {
        return mSelect.size();
    }
    public boolean isEditState(){
        return editable;
    }

    public static class ViewHolder {
        View layout;
        int position;
        @ViewInject(R.id.collect_img)
        private ImageView mivImg;
        @ViewInject(R.id.searchTitle)
        private TextView mtvResName;
        @ViewInject(R.id.update_states)
        private TextView mtvUpdateState;
        @ViewInject(R.id.workType)
        private TextView mtvWorkType;
        @ViewInject(R.id.checkBox)
        CheckBox checkBox;

        private ViewHolder() {}
    }

    /**
     * The returned set is the adapter's own field, so changes made through it alter the selection
     * directly.
     */
    public Set<Integer> getSelected() {
        return mSelect;
    }
}
