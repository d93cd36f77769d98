/*
 * Runs on the thread of the Looper it was created on and turns worker results into UI work for
 * DiscretionaryFragment. Code 0 refreshes the order list with a success toast. Code 1 passes the
 * TickRecord under "Tick" to onQuoteUpdate. Code 3 ends the refresh with a failure toast, and code
 * 4 refreshes silently. DiscretionaryLoadThread sends codes 0 and 3.
 */
package com.rh.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.rh.app.chart.TickRecord;

class DiscretionaryHandler extends Handler {	
	private DiscretionaryFragment fragment;	
	public DiscretionaryHandler(DiscretionaryFragment fragment) {
	      this.fragment = fragment;
	}
	@Override
	public void handleMessage(Message msg) {
		// a reply that arrives after the fragment is gone has no screen to show on
		if (fragment.getActivity() == null)
			return;
		// Code 2 and any unknown code fall to default and are ignored.
		switch (msg.what) {
		case 0:
	        fragment.refreshOrderList();
	        Toast.makeText(fragment.getActivity(), "刷新委托订单列表成功", Toast.LENGTH_LONG).show();
	        break;
		case 1:
	        Bundle data = msg.getData();
		    final TickRecord tr = (TickRecord) data.getSerializable("Tick");
		    fragment.onQuoteUpdate(tr);      
			break;
		case 3:
			// On failure no list refresh follows, so the refresh indicator is stopped here
			// directly.
			fragment.orderListView.onRefreshComplete();
			Toast.makeText(fragment.getActivity(), "刷新委托订单列表失败", Toast.LENGTH_LONG)
			.show();
			break;
		case 4:
			fragment.refreshOrderList();
			break;		
		default:
			break;		
		}
	}

}
