/*
 * Opens the order details screen for a tapped row of the history list, passing the chosen order as
 * a Serializable extra.
 */
package com.rh.app.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.rh.app.activity.HistoryOrderDetailsActivity;

import java.io.Serializable;

class HistoryOrderClickListener implements AdapterView.OnItemClickListener {
	final HistoryOrderFragment historyFragment;

	HistoryOrderClickListener(HistoryOrderFragment fragment) {
		historyFragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view,
			int position, long id) {
		Intent intent = new Intent(historyFragment.getActivity(),
				HistoryOrderDetailsActivity.class);
		// List positions are offset by one from the orders list, so tapping position 3 sends
		// orders.get(2) under the key "order".
		intent.putExtra("order",
				(Serializable) historyFragment.orders.get(position - 1));
		historyFragment.startActivity(intent);
	}
}
