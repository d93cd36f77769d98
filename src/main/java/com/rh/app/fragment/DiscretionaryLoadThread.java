/*
 * Fetches the customer's discretionary orders off the UI thread. It builds a
 * customerReadDiscretionaryOrder request with orderId, offset and numberOfRows all null, and sends
 * it through MainActivity's connection manager with the logged-in user name and password. It
 * stores the parsed list in the fragment's orders and posts 0 to the fragment's handler on
 * success, or 3 on failure.
 */
package com.rh.app.fragment;

import com.rh.app.activity.MainActivity;
import com.rh.app.model.MyRequest;

import java.util.HashMap;

import org.json.JSONObject;

class DiscretionaryLoadThread extends Thread {
	
	  final DiscretionaryFragment fragment;	
	  DiscretionaryLoadThread(DiscretionaryFragment f)
	  {
		   fragment=f;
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
			  // A null reply, a code other than 0, or an exception while parsing each ends in
			  // message 3. The early return keeps message 0 from following.
			  if (rawData == null || new JSONObject(rawData).getInt("code") != 0)  {
				  fragment.resultHandler.sendEmptyMessage(3);
				  return;
			  }
			  // orders is assigned on this worker thread before message 0 is posted, so the
			  // handler sees the new list when it refreshes.
			  fragment.orders = fragment.parseOrders(rawData);
			  fragment.resultHandler.sendEmptyMessage(0);
		  }
		  catch(Exception err) {
			  err.printStackTrace();
			  fragment.resultHandler.sendEmptyMessage(3);	 
		  }
	  } 
}
