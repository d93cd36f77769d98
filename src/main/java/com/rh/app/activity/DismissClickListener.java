/*
 * Closes the dialog on any button; the login activity argument is ignored.
 */
package com.rh.app.activity;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	DismissClickListener(LoginActivity activity) {
		
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
