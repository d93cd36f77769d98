package com.rh.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rh.app.yuding.android.R;
import com.rh.app.util.NumberFormatUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

// 订单列表（在手、委托、历史）共用的行：买卖+商品、手数、订单号、价格、当前价、数值、时间
abstract class OrderRowAdapter extends BaseAdapter {
	protected Context context;
	private List items;
	private int layout;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

	OrderRowAdapter(Context context, List items, int layout) {
		this.context = context;
		this.items = items;
		this.layout = layout;
	}

	abstract void bindRow(OrderViewHolder holder, Object item);

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderViewHolder holder;

		if (convertView == null) {
			holder = new OrderViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(layout, parent, false);
			holder.nameView = (TextView) convertView.findViewById(R.id.row_name);
			holder.lotsView = (TextView) convertView.findViewById(R.id.row_lots);
			holder.idView = (TextView) convertView.findViewById(R.id.row_id);
			holder.priceView = (TextView) convertView.findViewById(R.id.row_price);
			holder.currentView = (TextView) convertView.findViewById(R.id.row_current);
			holder.valueView = (TextView) convertView.findViewById(R.id.row_value);
			holder.timeView = (TextView) convertView.findViewById(R.id.row_time);
			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder) convertView.getTag();
		}

		bindRow(holder, items.get(position));
		return convertView;
	}

	void setName(TextView view, boolean buy, String name) {
		SpannableString sb = new SpannableString(context.getString(buy ? R.string.buy : R.string.sell) + " " + name);
		sb.setSpan(new ForegroundColorSpan(buy ? Color.rgb(62, 180, 247) : Color.rgb(254, 84, 126)), 0, 2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(new StyleSpan(Typeface.BOLD), 2, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.setText(sb);
	}

	void setProfit(TextView view, double profit) {
		view.setText(NumberFormatUtil.formatDecimal(profit, 2));
		if (profit < 0) {
			view.setTextColor(Color.rgb(62, 180, 247));
		} else if (profit > 0) {
			view.setTextColor(Color.rgb(254, 84, 126));
		} else {
			view.setTextColor(Color.rgb(171, 172, 175));
		}
	}

	String formatTime(long time) {
		return dateFormat.format(new Date(time));
	}
}
