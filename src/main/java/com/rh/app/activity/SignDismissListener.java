/*
 * A dialog button handler that dismisses the dialog the button belongs to, whichever button was
 * pressed.
 */
package com.rh.app.activity;

import android.content.DialogInterface;

class SignDismissListener implements DialogInterface.OnClickListener {
	final SignActivity activity;

    SignDismissListener(SignActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
