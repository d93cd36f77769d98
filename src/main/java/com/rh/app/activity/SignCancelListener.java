/*
 * Cancels SignTask when its progress dialog is cancelled, without finishing the signing screen.
 */
package com.rh.app.activity;

import android.content.DialogInterface;

class SignCancelListener implements DialogInterface.OnCancelListener {
    final SignTask task;

    SignCancelListener(SignTask signTask) {
        this.task = signTask;
    }

    public void onCancel(DialogInterface dialog) {
        task.cancel(true);
    }
}
