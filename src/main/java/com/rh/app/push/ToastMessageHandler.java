/*
 * Runs on the looper of the thread that creates it and turns receiver messages into UI: code 0
 * opens the forced-logout dialog, code 1 does nothing, and any other code shows msg.obj as a long
 * toast unless AppConfig.isBasic is set.
 */
package com.rh.app.push;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.rh.app.base.AppConfig;
import com.rh.app.base.SysApplication;

final class ToastMessageHandler extends Handler {

	protected ToastMessageHandler() {

	}

	private void showToast(String message) {
		Toast.makeText(SysApplication.currentActivity, message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				TradeMessageReceiver.showForceLogoutDialog((String) msg.obj);
				break;
			case 1:
				break;
			default:
				break;
		}
		if (msg.what != 0 && msg.what != 1) {
			if (!AppConfig.isBasic) {
				showToast((String) msg.obj);
			}
		}

	}
}
