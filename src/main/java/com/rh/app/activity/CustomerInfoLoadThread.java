/*
 * Fetches the user's own customer record off the UI thread, using the saved login name and
 * password, and reports back through the main screen's handler. A code of 0 parses the account
 * details and sends message 3. A null body, any other code or any exception sends message 2.
 */
package com.rh.app.activity;

import com.rh.app.model.MyRequest;

import org.json.JSONObject;

class CustomerInfoLoadThread extends Thread {
	final MainActivity activity;

	CustomerInfoLoadThread(MainActivity activity) {
		super();
		this.activity = activity;
	}

	public void run() {
		MyRequest request = new MyRequest("customerReadOwn", null, MainActivity.loginRequest.getUserName());
		String responseBody = activity.connectionManager.sendRequest(request, MainActivity.loginRequest.getPassword());
		try {
			if (responseBody != null) {
				JSONObject jo = new JSONObject(responseBody);
				int code = jo.getInt("code");
				if (code == 0) {
					activity.parseAccountDetails(responseBody);
					activity.handler.sendEmptyMessage(3);
				} else {
					activity.handler.sendEmptyMessage(2);
				}
			} else {
				activity.handler.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(2);
		} finally {
			// The refreshing flag is cleared in finally, so it is reset on success, failure and
			// exception alike.
			activity.refreshing = false;
		}
	}
}
