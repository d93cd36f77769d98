/*
 * Delivers work to ProductListFragment on the thread the handler was created on: message 1 carries
 * a TickRecord under "Tick", and 2 and 3 report a product reload that succeeded or failed.
 */
package com.rh.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.rh.app.chart.TickRecord;

class ProductHandler extends Handler{
		
    private ProductListFragment fragment;
	  
    public ProductHandler(ProductListFragment fragment) {
       this.fragment = fragment;
    }
  	
    @Override
	public void handleMessage(Message msg) {
		// a reply that arrives after the fragment is gone has no screen to show on
		if (fragment.getActivity() == null)
			return;
	  switch (msg.what) {
	  case 1:
		  Bundle data = msg.getData();
		  final TickRecord tr = (TickRecord) data.getSerializable("Tick");
		  fragment.handleTick(tr);
		  break;
	  case 2:
		  // Both reload outcomes end the list's refreshing state before anything else is shown.
		  fragment.listView.onRefreshComplete();
          fragment.displayProducts();
	      Toast.makeText(fragment.getActivity(), "刷新产品列表成功", Toast.LENGTH_LONG).show(); 
		  break;
	  case 3:
		  fragment.listView.onRefreshComplete();
		  Toast.makeText(fragment.getActivity(), "刷新产品列表失败", Toast.LENGTH_LONG).show();
		  break; 		  
	  default:
		  break;		  
	  }
  }
}
