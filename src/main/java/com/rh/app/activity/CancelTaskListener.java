/*
 * Cancels the held OrderUpdateTask, letting its worker thread be interrupted, whenever the dialog
 * it is set on gets cancelled.
 */
package com.rh.app.activity;

import android.content.DialogInterface;

class CancelTaskListener implements DialogInterface.OnCancelListener {
   public void onCancel(DialogInterface dialog) {
      this.task.cancel(true);
   }

   final OrderUpdateTask task;

   CancelTaskListener(final OrderUpdateTask task) {
      super();
      this.task = task;
   }
}
