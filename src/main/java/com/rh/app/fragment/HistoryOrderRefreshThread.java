/*
 * Reloads history orders from the start. It resets totalRows to defaultPageSize and asks for that
 * many rows from offset 0 with customerReadHistoryOrder and the logged-in credentials. It then
 * stores the parsed list in the fragment and posts 0, or posts 1 on a null reply, a non-zero code
 * or an exception.
 */
package com.rh.app.fragment;

import com.rh.app.activity.MainActivity;
import com.rh.app.model.MyRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class HistoryOrderRefreshThread extends Thread {
	final HistoryOrderFragment historyFragment;

	HistoryOrderRefreshThread(HistoryOrderFragment fragment) {
		super();
		this.historyFragment = fragment;
	}

	@Override
	public void run() {
		Map args = new HashMap();
		args.put("orderId", null);
		args.put("offset", 0);
		args.put("numberOfRows", this.historyFragment.defaultPageSize);
		// Resetting totalRows here means a later page load grows from defaultPageSize. Example:
		// with defaultPageSize 20 and pageSize 10, a refresh asks for 20 rows and the next page
		// load asks for 30.
		this.historyFragment.totalRows = this.historyFragment.defaultPageSize;

		MyRequest request = new MyRequest("customerReadHistoryOrder", args,
				MainActivity.loginRequest.getUserName());
		String result = MainActivity.instance.connectionManager.sendRequest(request,
				MainActivity.loginRequest.getPassword());
		try {
			if (((result == null)
					|| (new JSONObject(result).getInt("code") != 0))) {
				this.historyFragment.handler.sendEmptyMessage(1);
			} else {
				this.historyFragment.orders = historyFragment
						.parseOrders(result);
				this.historyFragment.handler.sendEmptyMessage(0);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			this.historyFragment.handler.sendEmptyMessage(1);
		}
	}
}
