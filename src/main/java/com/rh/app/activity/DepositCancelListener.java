/*
 * Cancels the DepositTask when its progress dialog is cancelled, and leaves the deposit screen
 * open.
 */
package com.rh.app.activity;

import android.content.DialogInterface;

class DepositCancelListener implements DialogInterface.OnCancelListener {
	final DepositTask task;

    DepositCancelListener(DepositTask depositTask) {
        this.task = depositTask;
	}

	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}
}
