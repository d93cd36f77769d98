/*
 * On any button click, dismisses the login activity's updateDialog field rather than the dialog
 * handed to the callback.
 */
package com.rh.app.activity;

import android.content.DialogInterface;

class LoginDialogDismissListener implements DialogInterface.OnClickListener {
   public void onClick(DialogInterface dialog, int which) {
      this.activity.updateDialog.dismiss();
   }

   final LoginActivity activity;

   LoginDialogDismissListener(final LoginActivity activity) {
      super();
      this.activity = activity;

   }
}
