/*
 * Dismisses the dialog on any button press, first clearing the owning fragment's alertShowing
 * flag.
 */
package com.rh.app.fragment;

import android.content.DialogInterface;

 class DismissClickListener implements DialogInterface.OnClickListener {
 	final DiscretionaryFragment fragment;
	DismissClickListener(DiscretionaryFragment f)
	{
		fragment = f;
	}
 	@Override
 	public void onClick(DialogInterface dialog, int which)
 	{
 		fragment.alertShowing = false;
 		dialog.dismiss();
 	}
 }
