/*
 * Dialog button handler that closes the dialog and then starts an OrderUpdateTask for the
 * discretionary order details activity.
 */
package com.rh.app.activity;

import android.content.DialogInterface;

class DeleteConfirmClickListener implements DialogInterface.OnClickListener {
   public void onClick(DialogInterface dialog, int which) {
      // The pressed button index is ignored, so any button using this listener starts the task.
      dialog.dismiss();
      (new OrderUpdateTask(this.activity,this.activity)).execute(new Void[0]);
   }

   final DiscretionaryOrderDetailsActivity activity;

   DeleteConfirmClickListener(final DiscretionaryOrderDetailsActivity activity) {
      super();
      this.activity = activity;

   }
}
