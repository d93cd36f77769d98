/*
 * Applies the results of the history order threads on the thread of its Looper. Codes 0 and 1
 * first end the running load: they reset the header when loadMode is 1, and otherwise clear the
 * load-finished state. Then code 0 shows the orders with a success toast and code 1 shows a
 * failure toast. Code 2 only shows the orders.
 */
package com.rh.app.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class HistoryOrderHandler extends Handler{
	private HistoryOrderFragment historyFragment;
	
	public HistoryOrderHandler(HistoryOrderFragment historyFragment) {
		super();
		this.historyFragment = historyFragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// a reply that arrives after the fragment is gone has no screen to show on
		if (historyFragment.getActivity() == null)
			return;
		switch (msg.what) {
		case 0:
			// loadMode 1 resets the list header. Every other value goes to setLoadFinished(false).
			if (historyFragment.loadMode == 1) {
				historyFragment.listView.resetHeader();
			} else {
				historyFragment.listView.setLoadFinished(false);
			}
			historyFragment.showOrders();
			Toast.makeText(historyFragment.getActivity(), "刷新历史订单列表成功",
					Toast.LENGTH_LONG).show();
			break;
		case 1:
			if (historyFragment.loadMode == 1) {
				historyFragment.listView.resetHeader();
			} else {
				historyFragment.listView.setLoadFinished(false);
			}
			Toast.makeText(historyFragment.getActivity(), "刷新历史订单列表失败",
					Toast.LENGTH_LONG).show();
			break;
		case 2:
			historyFragment.showOrders();
			break;
		}
	}
}
