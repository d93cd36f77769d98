/*
 * Cancels the owning LoginTask with interruption when its progress dialog is cancelled, so
 * LoginTask.onCancelled runs instead of onPostExecute.
 */
package com.rh.app.push;

import android.content.DialogInterface;

class LoginCancelListener implements DialogInterface.OnCancelListener {

	final LoginTask loginTask;

	LoginCancelListener(LoginTask loginTask) {
		this.loginTask = loginTask;
	}

	public void onCancel(DialogInterface dialogInterface) {
		loginTask.cancel(true);
	}
}
