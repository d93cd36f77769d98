package com.rh.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.rh.app.chart.TickRecord;

class ProductHandler extends Handler{
		
    private ProductListFragment pFragment;
	  
    public ProductHandler(ProductListFragment fragment) {
       this.pFragment = fragment;
    }
  	
    @Override
	public void handleMessage(Message msg) {
		// a reply that arrives after the fragment is gone has no screen to show on
		if (pFragment.getActivity() == null)
			return;
	  switch (msg.what) {
	  case 1:
		  Bundle data = msg.getData();
		  final TickRecord tr = (TickRecord) data.getSerializable("Tick");
		  pFragment.handleTick(tr);
		  break;
	  case 2:
		  pFragment.listView.onRefreshComplete();
          pFragment.displayProducts();
	      Toast.makeText(pFragment.getActivity(), "刷新产品列表成功", Toast.LENGTH_LONG).show(); 
		  break;
	  case 3:
		  pFragment.listView.onRefreshComplete();
		  Toast.makeText(pFragment.getActivity(), "刷新产品列表失败", Toast.LENGTH_LONG).show();
		  break; 		  
	  default:
		  break;		  
	  }
  }
}
