/*
 * Cancelling the deposit info loading dialog cancels PreDepositTask and finishes the deposit
 * screen held in its activity2 field.
 */
package com.rh.app.activity;

import android.content.DialogInterface;

class PreDepositCancelListener implements DialogInterface.OnCancelListener {
	final PreDepositTask task;

    PreDepositCancelListener(PreDepositTask preDepositTask) {
        this.task = preDepositTask;
	}

	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
		task.activity2.finish();
	}
}
