/*
 * Binds ReservationDetail objects into the order_item layout through OrderRowAdapter. isPaid picks
 * buy or sell. Seat count and reserve hours fill the lots and id columns, rate and amount are
 * shown as prices, and deposit is the coloured profit.
 */
package com.rh.app.adapter;

import android.content.Context;

import com.rh.app.yuding.android.R;
import com.rh.app.model.ReservationDetail;
import com.rh.app.util.NumberFormatUtil;

import java.util.List;

// 在手订单
public class OrderAdapter extends OrderRowAdapter {

	public OrderAdapter(Context context, List items) {
		super(context, items, R.layout.order_item);
	}

	@Override
	void bindRow(OrderViewHolder holder, Object item) {
		ReservationDetail order = (ReservationDetail) item;
		// getLevel sets the decimal places for rate and amount. The deposit column always uses
		// two.
		int digits = order.getLevel();
		setName(holder.nameView, order.isPaid(), order.getCustomerName());
		holder.lotsView.setText(order.getSeatCount() + "");
		holder.idView.setText(order.getReserveHours() + "");
		holder.priceView.setText(NumberFormatUtil.formatDecimal(order.getRate(), digits));
		holder.currentView.setText(NumberFormatUtil.formatDecimal(order.getAmount(), digits));
		setProfit(holder.valueView, order.getDeposit());
		holder.timeView.setText(formatTime(order.getTimestamp()));
	}
}
