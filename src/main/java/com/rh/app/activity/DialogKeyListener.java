/*
 * Consumes the search and back keys so they do not reach the dialog's default handling; every
 * other key passes through.
 */
package com.rh.app.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements android.content.DialogInterface.OnKeyListener {
	DialogKeyListener(LoginActivity activity) {

	}

	public boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return false;
		}
	}
}
