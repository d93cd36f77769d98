/*
 * Closes the dialog on any button; the main activity argument is ignored.
 */
package com.rh.app.activity;

import android.content.DialogInterface;

class MainDismissListener implements DialogInterface.OnClickListener {

	MainDismissListener(MainActivity activity) {
		
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
