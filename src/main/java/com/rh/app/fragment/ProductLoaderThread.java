/*
 * Reloads products and their limits off the main thread with two requests, then tells the
 * fragment's handler 2 on success or 3 on failure.
 */
package com.rh.app.fragment;

import com.rh.app.activity.MainActivity;
import com.rh.app.model.MyRequest;

import java.util.HashMap;

import org.json.JSONObject;

class ProductLoaderThread extends Thread {
	
	final ProductListFragment fragment;
	
	ProductLoaderThread(ProductListFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		HashMap params = new HashMap();
		params.put("productId", null);
		params.put("offset", null);
		params.put("numberOfRows", null);
		MyRequest r = new MyRequest("customerReadProduct", params, MainActivity.loginRequest.getUserName());
	    String rawData = MainActivity.instance.connectionManager.sendRequest(r, MainActivity.loginRequest.getPassword());		
	     
	    params = new HashMap();
		params.put("productId", null);
		r = new MyRequest("customerReadProductRC", params, MainActivity.loginRequest.getUserName());
	    String rcRawData = MainActivity.instance.connectionManager.sendRequest(r, MainActivity.loginRequest.getPassword());
	    
	    // Limits are parsed before the product reply is checked, so they still update when the
	    // product request fails.
	    fragment.parseProductLimits(rcRawData);
	    
		try {
			if (rawData == null || new JSONObject(rawData).getInt("code") != 0)  {
				fragment.handler.sendEmptyMessage(3);
				return;
			}

			// The list is swapped here on the worker thread; message 2 then redisplays it on the
			// handler's thread.
			fragment.products = fragment.parseProducts(rawData);
			fragment.handler.sendEmptyMessage(2);
		}
		catch(Exception err) {
			err.printStackTrace();
			fragment.handler.sendEmptyMessage(3);	 
		}
	}
  }
