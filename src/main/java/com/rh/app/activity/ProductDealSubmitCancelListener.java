/*
 * Cancels the order submit task, allowing its thread to be interrupted, when the user cancels its
 * progress dialog.
 */
package com.rh.app.activity;

import android.content.DialogInterface;

class ProductDealSubmitCancelListener implements DialogInterface.OnCancelListener {

    final ProductDealSubmitTask task;

    ProductDealSubmitCancelListener(ProductDealSubmitTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface arg0) {
        task.cancel(true);
    }
}
