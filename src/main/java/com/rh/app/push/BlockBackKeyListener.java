/*
 * Dialog key listener that consumes the search and back keys, so neither can dismiss the dialog;
 * other keys pass through.
 */
package com.rh.app.push;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BlockBackKeyListener implements DialogInterface.OnKeyListener {

	protected BlockBackKeyListener() {

	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK;
	}
}
