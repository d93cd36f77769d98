package com.rh.app.fragment;

import android.content.DialogInterface;
import android.view.KeyEvent;

 class DismissKeyListener implements DialogInterface.OnKeyListener {
 	final DiscretionaryFragment dFragment;
	DismissKeyListener(DiscretionaryFragment f)
	{
		dFragment = f;
	}
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_SEARCH
				|| keyCode == KeyEvent.KEYCODE_BACK)
		{
			dFragment.alertShowing = false;
			dialog.dismiss();
			ret = true;
		}
		return ret;
	}
 }
