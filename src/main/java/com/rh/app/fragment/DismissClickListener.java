package com.rh.app.fragment;

import android.content.DialogInterface;

 class DismissClickListener implements DialogInterface.OnClickListener {
 	final DiscretionaryFragment dFragment;
	DismissClickListener(DiscretionaryFragment f)
	{
		dFragment = f;
	}
 	@Override
 	public void onClick(DialogInterface dialog, int which)
 	{
 		dFragment.alertShowing = false;
 		dialog.dismiss();
 	}
 }
