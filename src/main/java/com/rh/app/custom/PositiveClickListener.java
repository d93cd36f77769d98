/*
 * Forwards a tap on the dialog's positive button to the builder's positiveListener, read at click
 * time, passing the dialog and BUTTON1, the older constant equal to BUTTON_POSITIVE.
 */
package com.rh.app.custom;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

class PositiveClickListener implements View.OnClickListener {

	final Dialog dialog;
	final DialogBuilder builder;

	PositiveClickListener(DialogBuilder builder, Dialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	public void onClick(View view) {
		builder.positiveListener.onClick(dialog, DialogInterface.BUTTON1);
	}

}
