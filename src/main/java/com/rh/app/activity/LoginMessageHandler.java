/*
 * Passes each message's payload, converted to a string, to the login screen's update handler; the
 * message code is not checked.
 */
package com.rh.app.activity;

import android.os.Handler;
import android.os.Message;

class LoginMessageHandler extends Handler {
	LoginActivity activity;

	public LoginMessageHandler(LoginActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		activity.handleUpdateInfo(msg.obj.toString());
	}

}
