/*
 * Cancels the AlertSaveTask it was built with when that task's progress dialog is cancelled,
 * interrupting the background thread if it is running.
 */
package com.rh.app.activity;

import android.content.DialogInterface;

class AlertSaveCancelListener implements DialogInterface.OnCancelListener {
	final AlertSaveTask task;

	AlertSaveCancelListener(AlertSaveTask alertSaveTask) {
        this.task = alertSaveTask;
	}

	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}
}
