/*
 * Closes LeftMenuFragment's one-button notice dialogs when their only button is pressed, touching
 * no fragment state.
 */
package com.rh.app.fragment;

import android.content.DialogInterface;

class MessageDismissListener implements DialogInterface.OnClickListener {
	final LeftMenuFragment fragment;

	MessageDismissListener(LeftMenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}
