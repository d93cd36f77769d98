/*
 * Returns true for the search and back keys, so the login progress dialog consumes them and they
 * do not close it. Other keys get their normal handling.
 */
package com.rh.app.push;

import android.content.DialogInterface;
import android.view.KeyEvent;

class LoginKeyListener implements DialogInterface.OnKeyListener {

	final LoginTask loginTask;

	LoginKeyListener(LoginTask loginTask) {
		this.loginTask = loginTask;
	}

	// 拦截搜索键和返回键
	public boolean onKey(DialogInterface dialogInterface, int key,
			KeyEvent keyEvent) {
		return key == KeyEvent.KEYCODE_SEARCH || key == KeyEvent.KEYCODE_BACK;
	}
}
