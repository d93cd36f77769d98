package com.rh.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.rh.app.chart.TickRecord;

class DiscretionaryHandler extends Handler {	
	private DiscretionaryFragment aFragment;	
	public DiscretionaryHandler(DiscretionaryFragment fragment) {
	      this.aFragment = fragment;
	}
	@Override
	public void handleMessage(Message msg) {
		// a reply that arrives after the fragment is gone has no screen to show on
		if (aFragment.getActivity() == null)
			return;
		switch (msg.what) {
		case 0:
	        aFragment.refreshOrderList();
	        Toast.makeText(aFragment.getActivity(), "刷新委托订单列表成功", Toast.LENGTH_LONG).show();
	        break;
		case 1:
	        Bundle data = msg.getData();
		    final TickRecord tr = (TickRecord) data.getSerializable("Tick");
		    aFragment.onQuoteUpdate(tr);      
			break;
		case 3:
			aFragment.orderListView.onRefreshComplete();
			Toast.makeText(aFragment.getActivity(), "刷新委托订单列表失败", Toast.LENGTH_LONG)
			.show();
			break;
		case 4:
			aFragment.refreshOrderList();
			break;		
		default:
			break;		
		}
	}

}
