/*
 * Closes the dialog on the search or back key, clearing the fragment's alertShowing flag; other
 * keys return false and pass on to default handling.
 */
package com.rh.app.fragment;

import android.content.DialogInterface;
import android.view.KeyEvent;

 class DismissKeyListener implements DialogInterface.OnKeyListener {
 	final DiscretionaryFragment fragment;
	DismissKeyListener(DiscretionaryFragment f)
	{
		fragment = f;
	}
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_SEARCH
				|| keyCode == KeyEvent.KEYCODE_BACK)
		{
			fragment.alertShowing = false;
			dialog.dismiss();
			ret = true;
		}
		return ret;
	}
 }
