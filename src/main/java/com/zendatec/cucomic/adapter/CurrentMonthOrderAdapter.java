/*
 * Shows one row per order record from the list it is given, keeping that list itself so the count
 * and rows follow any change to it. Each row takes its episode number from the text after the last
 * underscore in the product name and labels it by product type. It shows the name without that
 * suffix, along with the formatted order time, the client serial number and the price. Rows are
 * inflated once and then reused through a holder kept as the view's tag.
 */
package com.zendatec.cucomic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.business.entity.OrderRecordInfo;
import com.zendatec.cucomic.util.DateUtils2;
import com.zendatec.cucomic.util.TaggedLogger;

import java.text.ParseException;
import java.util.List;

/**
 * @ClassName: CurrentMonthOrderAdapter
 * @Description: 当月订单档期适配器
 */
public class CurrentMonthOrderAdapter extends BaseAdapter{
	private Context mContext;
	private List<OrderRecordInfo> mOrderList;
	private LayoutInflater inflater;

	private TaggedLogger mLogger = TaggedLogger.create(this.getClass()
			.getSimpleName());

	public CurrentMonthOrderAdapter(Context context, List<OrderRecordInfo> OrderList) {
		this.mContext = context;
		this.mOrderList = OrderList;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Filled by ViewUtils.inject from the annotated ids when a row is first inflated, then kept as
	 * the row's tag.
	 */
	class ViewHolder {
		@ViewInject(R.id.tv_res_name)
		TextView tvResName;
		@ViewInject(R.id.tv_episode)
		TextView tvEpisode;
		@ViewInject(R.id.tv_single_price)
		TextView tvSinglePrice;
		@ViewInject(R.id.tv_order_time)
		TextView tvOrderTime;
		@ViewInject(R.id.tv_order_number)
		TextView tvOrderNumber;
	}

	@Override
	public int getCount() {
		return mOrderList.size();
	}

	@Override
	public Object getItem(int position) {
		return mOrderList.get(position);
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
			convertView = inflater.inflate(R.layout.item_current_month_order,
					null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		OrderRecordInfo orderRecordInfo = mOrderList.get(position);
		String orderTime = orderRecordInfo.getOrderTime();
		mLogger.logDebug("orderTime:" + orderTime);
		// Stays empty when the order time cannot be parsed, so the row then shows no time instead
		// of failing.
		String time = "";
		try {
			time = DateUtils2.formatDateString("yyyy-MM-dd HH:mm", orderTime);
			mLogger.logDebug("time:" + time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		holder.tvEpisode.setTag(position);

		int productType = orderRecordInfo.getProductType();
		String productName = orderRecordInfo.getProductName();

		// A name such as "Name_12" splits into two parts and gives episode "12". A name with no
		// underscore gives one part and an empty episode.
		String[] strs = productName.split("_");
		String episode = "";
		if (strs.length >= 2) {
			episode = strs[strs.length - 1].toString();
		}

		// Types 1 and 11 label the episode with 集, and types 2 and 12 with 话. Any other type
		// shows no episode label.
		switch (productType) {
		case 1:
		case 11:

			if (!TextUtils.isEmpty(episode)) {
				holder.tvEpisode.setText("第" + episode + "集");
			} else {
				// "全" is shown when the name carries no episode suffix.
				holder.tvEpisode.setText("全");
			}
			break;
		case 2:
		case 12:

			if (!TextUtils.isEmpty(episode)) {
				holder.tvEpisode.setText("第" + episode + "话");
			} else {
				holder.tvEpisode.setText("全");
			}
			break;
		default:
			holder.tvEpisode.setText("");
			break;
		}

		// Cuts the episode and its underscore off the end of the name. For "Name_12" the length is
		// 7 and the cut is 3, so "Name" is shown.
		if (!TextUtils.isEmpty(episode)) {
			int nameLength = productName.length();
			int epLength = episode.length() + 1;
			holder.tvResName.setText(productName.substring(0, nameLength
					- epLength));
		} else {
			holder.tvResName.setText(productName);

		}
		holder.tvOrderTime.setText(time);
		holder.tvOrderNumber.setText("订单号：" + orderRecordInfo.getClientSerialNumber());
		holder.tvSinglePrice.setText("￥" + orderRecordInfo.getPrice());

		return convertView;
	}

}
