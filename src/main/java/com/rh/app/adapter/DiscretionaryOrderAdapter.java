/*
 * Binds ItemDetail objects into the discretionary_item layout through the shared order row of
 * OrderRowAdapter. Each row shows the side and title, type, level, weight and score as prices, a
 * combined take-profit and stop-loss text, and the end time.
 */
package com.rh.app.adapter;

import android.content.Context;

import com.rh.app.yuding.android.R;
import com.rh.app.model.ItemDetail;
import com.rh.app.util.NumberFormatUtil;

import java.util.List;

// 委托订单
public class DiscretionaryOrderAdapter extends OrderRowAdapter {

	public DiscretionaryOrderAdapter(Context context, List items) {
		super(context, items, R.layout.discretionary_item);
	}

	@Override
	void bindRow(OrderViewHolder holder, Object item) {
		ItemDetail order = (ItemDetail) item;
		// getRank gives the number of decimal places for all four price values, so precision
		// follows each item.
		int digits = order.getRank();
		// isEnabled picks the buy or sell label and colour in setName.
		setName(holder.nameView, order.isEnabled(), order.getTitle());
		holder.lotsView.setText(order.getType() + "");
		holder.idView.setText(order.getLevel() + "");
		holder.priceView.setText(NumberFormatUtil.formatDecimal(order.getWeight(), digits));
		holder.currentView.setText(NumberFormatUtil.formatDecimal(order.getScore(), digits));
		// This column holds two labelled prices instead of a coloured profit, so setProfit is not
		// used here.
		holder.valueView.setText("止盈 " + NumberFormatUtil.formatDecimal(order.getPrice(), digits)
				+ " 止损 " + NumberFormatUtil.formatDecimal(order.getDiscount(), digits));
		holder.timeView.setText(formatTime(order.getEndTime()));
	}
}
