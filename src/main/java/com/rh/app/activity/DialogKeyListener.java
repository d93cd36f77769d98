package com.rh.app.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements android.content.DialogInterface.OnKeyListener {
	DialogKeyListener(LoginActivity activity) {

	}

	public boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		if (keyCode == 84 || keyCode == 4) {
			return true;
		} else {
			return false;
		}
	}
}
