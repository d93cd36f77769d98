/*
 * Dialog button handler that starts a LogoutTask with the MainActivity and its handler, whichever
 * button was pressed.
 */
package com.rh.app.activity;

import android.content.DialogInterface;

import com.rh.app.push.LogoutTask;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	LogoutConfirmListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		new LogoutTask(activity, activity.handler).execute();
	}
}
