/*
 * Click handler that shows MainActivity's exitDialog, which must already be created when the
 * button is pressed.
 */
package com.rh.app.activity;

import android.view.View;

class ExitButtonClickListener implements View.OnClickListener {
	final MainActivity activity;

	ExitButtonClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(View source) {
		activity.exitDialog.show();
	}
}
