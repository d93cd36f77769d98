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
import com.rh.app.model.ReportEntry;
import com.rh.app.util.NumberFormatUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HistoryOrderAdapter extends BaseAdapter {
	private Context context;
	private List items;
	private SimpleDateFormat dateFormat = null;

	public HistoryOrderAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
		this.dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
	}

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
			convertView = inflater.inflate(R.layout.historyorder_item, parent,
					false);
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

		ReportEntry order = (ReportEntry) items.get(position);
		int digits = order.getPageNumber();
		SpannableString sb;
		if (order.isVisible()) {
			sb = new SpannableString(context.getString(R.string.buy) + " " + order.getName());
			sb.setSpan(new ForegroundColorSpan(Color.rgb(62, 180, 247)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			sb = new SpannableString(context.getString(R.string.sell) + " " + order.getName());
			sb.setSpan(new ForegroundColorSpan(Color.rgb(254, 84, 126)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		sb.setSpan(new StyleSpan(Typeface.BOLD), 2, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.nameView.setText(sb);
		holder.lotsView.setText(order.getStatus() + "");
		holder.idView.setText(order.getSortOrder() + "");
		holder.priceView.setText(NumberFormatUtil.formatDecimal(order.getWidth(), digits));
		holder.currentView.setText(NumberFormatUtil.formatDecimal(order.getHeight(), digits));
		double profit = order.getThreshold();
		holder.valueView.setText(NumberFormatUtil.formatDecimal(profit, 2));
		if (profit < 0) {
			holder.valueView.setTextColor(Color.rgb(62, 180, 247));
		} else if (profit > 0) {
			holder.valueView.setTextColor(Color.rgb(254, 84, 126));
		} else {
			holder.valueView.setTextColor(Color.rgb(171, 172, 175));
		}
		holder.timeView.setText(dateFormat.format(new Date(order.getUpdatedAt())));
		return convertView;
	}

}
