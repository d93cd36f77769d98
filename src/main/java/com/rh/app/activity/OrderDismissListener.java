/*
 * Closes the dialog on any button; the order activity argument is ignored.
 */
package com.rh.app.activity;

import android.content.DialogInterface;

class OrderDismissListener implements android.content.DialogInterface.OnClickListener {
	OrderDismissListener(OrderDetailsActivity activity) {
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
