/*
 * Moves from the welcome screen to the login screen when any message arrives. When a message has
 * what equal to 1, the text of its object is also passed along as the updateInfo extra.
 */
package com.rh.app.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * 
 * Welcome页跳转登录页
 * 
 * 
 */
final class WelcomeHandler extends Handler {

	WelcomeActivity activity;

	public WelcomeHandler(WelcomeActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		Intent intent = new Intent(activity,LoginActivity.class);
		if (msg.what == 1) {
			intent.putExtra("updateInfo", msg.obj.toString());
		}
		activity.startActivity(intent);
		activity.finish();
		
	}

}
