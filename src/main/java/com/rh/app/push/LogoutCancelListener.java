/*
 * Cancels the owning LogoutTask, interrupting its thread, when the logout progress dialog is
 * cancelled.
 */
package com.rh.app.push;

import android.content.DialogInterface;

class LogoutCancelListener implements DialogInterface.OnCancelListener {

	final LogoutTask logoutTask;

	LogoutCancelListener(LogoutTask logoutTask) {
		this.logoutTask = logoutTask;
	}

	public void onCancel(DialogInterface dialogInterface) {
		logoutTask.cancel(true);
	}
}
