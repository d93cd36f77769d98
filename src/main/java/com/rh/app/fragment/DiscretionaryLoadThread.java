package com.rh.app.fragment;

import com.rh.app.activity.MainActivity;
import com.rh.app.model.MyRequest;

import java.util.HashMap;

import org.json.JSONObject;

class DiscretionaryLoadThread extends Thread {
	
	  final DiscretionaryFragment rFragment;	
	  DiscretionaryLoadThread(DiscretionaryFragment f)
	  {
		   rFragment=f;
	  }
	  
	  @Override
	  public void run() {
		  HashMap params = new HashMap();
		  params.put("orderId", null);
		  params.put("offset", null);
		  params.put("numberOfRows", null);
		  MyRequest r = new MyRequest("customerReadDiscretionaryOrder", params, MainActivity.loginRequest.getUserName());
		  String rawData = MainActivity.instance.connectionManager.sendRequest(r, MainActivity.loginRequest.getPassword());
		  
		  try {
			  if (rawData == null || new JSONObject(rawData).getInt("code") != 0)  {
				  rFragment.resultHandler.sendEmptyMessage(3);
				  return;
			  }
			  rFragment.orders = rFragment.parseOrders(rawData);
			  rFragment.resultHandler.sendEmptyMessage(0);
		  }
		  catch(Exception err) {
			  err.printStackTrace();
			  rFragment.resultHandler.sendEmptyMessage(3);	 
		  }
	  } 
}
