/*
 * Loads one more page of history orders by asking again for every row from offset 0 with a larger
 * count. totalRows grows by pageSize before the customerReadHistoryOrder request is sent. The
 * parsed reply replaces the fragment's orders and message 0 is posted. A null reply, a non-zero
 * code or an exception posts 1.
 */
package com.rh.app.fragment;

import com.rh.app.activity.MainActivity;
import com.rh.app.model.MyRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class HistoryOrderPageLoadThread extends Thread {
	final HistoryOrderFragment historyFragment;

	HistoryOrderPageLoadThread(HistoryOrderFragment fragment) {
		super();
		this.historyFragment = fragment;
	}

	@Override
	public void run() {
		// Example: with totalRows 20 and pageSize 10, the request asks for 30 rows starting at 0.
		// The increase is not undone if the request fails, so the next attempt asks for another
		// pageSize more.
		historyFragment.totalRows += historyFragment.pageSize;
		
		Map args = new HashMap();
		args.put("orderId", null);
		args.put("offset", 0);
		args.put("numberOfRows", historyFragment.totalRows);

		MyRequest request = new MyRequest("customerReadHistoryOrder", args,
				MainActivity.loginRequest.getUserName());
		String result = MainActivity.instance.connectionManager.sendRequest(request,
				MainActivity.loginRequest.getPassword());
		try {
			if (((result == null)
					|| (new JSONObject(result).getInt("code") != 0))) {
				historyFragment.handler.sendEmptyMessage(1);
			} else {
				// The whole list is replaced rather than appended to, because the reply already
				// holds every row up to the new total.
				historyFragment.orders = historyFragment
						.parseOrders(result);
				historyFragment.handler.sendEmptyMessage(0);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			historyFragment.handler.sendEmptyMessage(1);
		}
	}
}
