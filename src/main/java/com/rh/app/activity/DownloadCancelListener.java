/*
 * Cancels the download task, interrupting its thread if it is running, when the progress dialog is
 * cancelled.
 */
package com.rh.app.activity;

import android.content.DialogInterface;

class DownloadCancelListener implements DialogInterface.OnCancelListener {
	final ApkDownloadTask task;

	DownloadCancelListener(ApkDownloadTask task) {
		this.task = task;
	}

	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}
}
