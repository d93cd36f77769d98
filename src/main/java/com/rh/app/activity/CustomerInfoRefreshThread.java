/*
 * Sends the same own-record request as the loading thread, but a code of 0 only parses the alert
 * settings and sends no message. A null body, any other code or an exception sends message 2. The
 * refreshing flag is left untouched.
 */
package com.rh.app.activity;

import com.rh.app.model.MyRequest;

import org.json.JSONObject;

class CustomerInfoRefreshThread extends Thread {
	final MainActivity activity;

	CustomerInfoRefreshThread(MainActivity activity) {
		super();
		this.activity = activity;
	}

	public void run() {
		String responseBody = null;
		MyRequest request = new MyRequest("customerReadOwn", null, MainActivity.loginRequest.getUserName());
		responseBody = activity.connectionManager.sendRequest(request, MainActivity.loginRequest.getPassword());
		try {
			if (responseBody != null) {
				JSONObject jo = new JSONObject(responseBody);
				int code = jo.getInt("code");
				if (code == 0) {
					activity.parseAlertSettings(responseBody);
				} else {
					activity.handler.sendEmptyMessage(2);
				}
			} else {
				activity.handler.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(2);
		}
	}
}
