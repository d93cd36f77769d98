/*
 * Dismisses the dialog whose button was clicked, whichever button it was; the activity passed in
 * is kept in a field.
 */
package com.rh.app.activity;

import android.content.DialogInterface;

class CloseDialogClickListener implements DialogInterface.OnClickListener {
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }

   final DiscretionaryOrderDetailsActivity activity;

   CloseDialogClickListener(final DiscretionaryOrderDetailsActivity activity) {
      super();
      this.activity = activity;

   }
}
