/*
 * Shared base for the three order lists. makeHolder finds seven row views by fixed ids, so every
 * layout passed in must contain all of them. Subclasses bind rows with three helpers: setName for
 * the coloured side label, setProfit for signed values, and formatTime for month-day hours:minutes
 * times.
 */
package com.rh.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.rh.app.yuding.android.R;
import com.rh.app.util.NumberFormatUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

// 订单列表（在手、委托、历史）共用的行：买卖+商品、手数、订单号、价格、当前价、数值、时间
abstract class OrderRowAdapter extends ListRowAdapter<OrderViewHolder> {
	/**
	 * One formatter per adapter is reused for every row rather than being built on each bind.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

	OrderRowAdapter(Context context, List items, int layout) {
		super(context, items, layout);
	}

	@Override
	OrderViewHolder makeHolder(View row) {
		OrderViewHolder holder = new OrderViewHolder();
		holder.nameView = (TextView) row.findViewById(R.id.row_name);
		holder.lotsView = (TextView) row.findViewById(R.id.row_lots);
		holder.idView = (TextView) row.findViewById(R.id.row_id);
		holder.priceView = (TextView) row.findViewById(R.id.row_price);
		holder.currentView = (TextView) row.findViewById(R.id.row_current);
		holder.valueView = (TextView) row.findViewById(R.id.row_value);
		holder.timeView = (TextView) row.findViewById(R.id.row_time);
		return holder;
	}

	void setName(TextView view, boolean buy, String name) {
		// The spans use fixed offsets. Characters 0 and 1 take the side colour and everything from
		// 2 on is bold. For example, a two-character label, a space and the name "ABC" give length
		// 6: the label is coloured and indexes 2 to 5 (the space and the name) are bold.
		SpannableString sb = new SpannableString(context.getString(buy ? R.string.buy : R.string.sell) + " " + name);
		// The buy colour (62, 180, 247) is the same colour setProfit uses for negative values, and
		// the sell colour (254, 84, 126) is the one it uses for positive values.
		sb.setSpan(new ForegroundColorSpan(buy ? Color.rgb(62, 180, 247) : Color.rgb(254, 84, 126)), 0, 2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(new StyleSpan(Typeface.BOLD), 2, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.setText(sb);
	}

	/**
	 * The value is always shown with two decimals. Negative values take the blue, positive values
	 * the red, and zero the grey. -0.0 also lands in the grey branch, because it is neither less
	 * than nor greater than 0.
	 */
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

	/**
	 * time is read as milliseconds since the epoch, as Date expects.
	 */
	String formatTime(long time) {
		return dateFormat.format(new Date(time));
	}
}
