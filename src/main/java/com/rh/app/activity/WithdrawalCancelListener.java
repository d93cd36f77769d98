/*
 * When the withdrawal loading dialog is cancelled, dismisses it and finishes the withdrawal
 * screen.
 */
package com.rh.app.activity;

import android.content.DialogInterface;

class WithdrawalCancelListener implements DialogInterface.OnCancelListener {
    final WithdrawalActivity activity;

    WithdrawalCancelListener(WithdrawalActivity activity) {
        this.activity = activity;
    }

    public void onCancel(DialogInterface dialog) {
        this.activity.loadingDialog.dismiss();
        this.activity.finish();
    }
}
