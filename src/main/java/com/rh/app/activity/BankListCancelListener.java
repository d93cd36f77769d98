/*
 * Cancelling the bank list loading dialog cancels BankListTask and also finishes the activity that
 * SignActivity holds.
 */
package com.rh.app.activity;

import android.content.DialogInterface;

class BankListCancelListener implements DialogInterface.OnCancelListener {
    final BankListTask task;

    BankListCancelListener(BankListTask BankListTask) {
        this.task = BankListTask;
    }

    public void onCancel(DialogInterface dialog) {
        this.task.cancel(true);
        this.task.activity.activity.finish();
    }
}
