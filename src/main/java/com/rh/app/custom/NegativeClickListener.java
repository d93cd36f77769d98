/*
 * Forwards a tap on the dialog's negative button to the builder's negativeListener, read at click
 * time, passing the dialog and BUTTON2, the older constant equal to BUTTON_NEGATIVE.
 */
package com.rh.app.custom;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

class NegativeClickListener implements View.OnClickListener {

	final Dialog dialog;
	final DialogBuilder builder;

	NegativeClickListener(DialogBuilder builder, Dialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	public void onClick(View view) {
		builder.negativeListener.onClick(dialog, DialogInterface.BUTTON2);
	}

}
