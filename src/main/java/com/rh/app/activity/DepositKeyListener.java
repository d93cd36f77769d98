/*
 * Consumes presses of the search and back keys on the deposit progress dialog, so those keys
 * cannot close it. Returning false lets every other key be handled normally.
 */
package com.rh.app.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DepositKeyListener implements DialogInterface.OnKeyListener {
	final DepositTask task;

    DepositKeyListener(DepositTask depositTask) {
        this.task = depositTask;
	}

	public boolean onKey(DialogInterface dialogInterface, int keyCode,
			KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH
				|| keyCode == KeyEvent.KEYCODE_BACK) {

			return true;
		} else {
			return false;
		}
	}
}
