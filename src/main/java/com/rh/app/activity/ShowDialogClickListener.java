/*
 * Builds the server choice dialog from the menu items on the first tap and shows it; later taps
 * reuse the stored dialog.
 */
package com.rh.app.activity;

import android.view.View;

class ShowDialogClickListener implements android.view.View.OnClickListener {
	final LoginActivity activity;

	ShowDialogClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(View source) {
		if (activity.serverDialog == null)
			activity.showServerDialog(activity.menuItems);
		activity.serverDialog.show();
	}
}
