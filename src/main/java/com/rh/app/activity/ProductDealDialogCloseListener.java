/*
 * Dialog button handler that dismisses its dialog for any button pressed and changes no state on
 * the deal screen.
 */
package com.rh.app.activity;

import android.content.DialogInterface;

class ProductDealDialogCloseListener implements DialogInterface.OnClickListener {

    final ProductDealActivity activity;

    ProductDealDialogCloseListener(ProductDealActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int arg1) {
        // Dismiss the dialog
        dialog.dismiss();
    }

}
