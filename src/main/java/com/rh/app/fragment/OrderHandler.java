/*
 * Runs on the thread that created it, the main thread when created in onCreate, and turns integer
 * codes from the loader thread, tick receiver and order callbacks into fragment updates: 0 means a
 * reload succeeded, 1 carries a tick under "Tick", 2 rebuilds the list, 3 reports failure, and 4
 * rebuilds the list and totals.
 */
package com.rh.app.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.rh.app.chart.TickRecord;

class OrderHandler extends Handler {

	private OrderFragment fragment;

	public OrderHandler(OrderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// a reply that arrives after the fragment is gone has no screen to show on
		if (fragment.getActivity() == null)
			return;
		super.handleMessage(msg);

		switch (msg.what) {
		case 0:
			fragment.refreshOrderList();
			Toast.makeText(fragment.getActivity(), "刷新在手订单列表成功",
					Toast.LENGTH_LONG).show();
			break;
		case 1:
			TickRecord t = (TickRecord) msg.getData().getSerializable(
					"Tick");
			OrderFragment.dispatchTick(fragment, t);
			break;
		case 2:
			fragment.refreshOrderList();
			break;
		case 3:
			fragment.orderListView.onRefreshComplete();
			Toast.makeText(fragment.getActivity(), "刷新在手订单列表失败",
					Toast.LENGTH_LONG).show();
			break;
		case 4:
			fragment.refreshOrderList();
			fragment.updateTotals();
			break;
		default:
			break;
		}
	}
	
}
