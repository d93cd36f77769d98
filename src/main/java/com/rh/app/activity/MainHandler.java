/*
 * Runs main-screen actions on the handler's thread, chosen by message code. Code 1 finishes all
 * activities through the application. Code 2 shows a toast saying the profile refresh failed for
 * network reasons. Code 3 redraws the account info. Any other code is ignored.
 */
package com.rh.app.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.rh.app.base.SysApplication;

class MainHandler extends Handler {
	private MainActivity activity;

	public MainHandler(MainActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			SysApplication app = (SysApplication) SysApplication.currentActivity.getApplication();
            app.finishAll();
			break;
		case 2:
			Toast.makeText(activity, "由于网络原因,刷新个人信息失败", Toast.LENGTH_LONG).show();
			break;
		case 3:
			activity.updateAccountInfo();
			break;
		default:
			break;
		}
	}
}
