/*
 * Binds ReportEntry objects into the historyorder_item layout through the shared order row. Width
 * and height are shown as prices, threshold as the coloured profit, and updatedAt as the time.
 */
package com.rh.app.adapter;

import android.content.Context;

import com.rh.app.yuding.android.R;
import com.rh.app.model.ReportEntry;
import com.rh.app.util.NumberFormatUtil;

import java.util.List;

// 历史订单
public class HistoryOrderAdapter extends OrderRowAdapter {

	public HistoryOrderAdapter(Context context, List items) {
		super(context, items, R.layout.historyorder_item);
	}

	@Override
	void bindRow(OrderViewHolder holder, Object item) {
		ReportEntry order = (ReportEntry) item;
		// getPageNumber gives the decimal places for the two price values. The profit column stays
		// at two places because setProfit fixes that.
		int digits = order.getPageNumber();
		// isVisible picks the buy or sell label and colour.
		setName(holder.nameView, order.isVisible(), order.getName());
		holder.lotsView.setText(order.getStatus() + "");
		holder.idView.setText(order.getSortOrder() + "");
		holder.priceView.setText(NumberFormatUtil.formatDecimal(order.getWidth(), digits));
		holder.currentView.setText(NumberFormatUtil.formatDecimal(order.getHeight(), digits));
		setProfit(holder.valueView, order.getThreshold());
		holder.timeView.setText(formatTime(order.getUpdatedAt()));
	}
}
