/*
 * Cancels the order details task, allowing its thread to be interrupted, when the user cancels its
 * progress dialog.
 */
package com.rh.app.activity;

import android.content.DialogInterface;

class OrderDetailsCancelListener implements DialogInterface.OnCancelListener {

    final OrderDetailsTask task;

    OrderDetailsCancelListener(OrderDetailsTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface arg0) {
        task.cancel(true);
    }
}
