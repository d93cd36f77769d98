/*
 * Shows the logout dialog's cancel button response, closing the dialog and leaving the fragment's
 * exitOnSubmit flag unchanged.
 */
package com.rh.app.fragment;

import android.content.DialogInterface;

class LogoutCancelListener implements DialogInterface.OnClickListener {
	final LeftMenuFragment fragment;

	LogoutCancelListener(LeftMenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
