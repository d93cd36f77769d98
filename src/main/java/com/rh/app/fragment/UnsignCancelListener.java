/*
 * Cancels the running UnsignTask, asking for its background thread to be interrupted, when the
 * progress dialog is cancelled.
 */
package com.rh.app.fragment;

import android.content.DialogInterface;

class UnsignCancelListener implements DialogInterface.OnCancelListener {
    final UnsignTask task;

    UnsignCancelListener(UnsignTask unsignTask) {
        this.task = unsignTask;
    }

    public void onCancel(DialogInterface dialog) {
        task.cancel(true);
    }
}
