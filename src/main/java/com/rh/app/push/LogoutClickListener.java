/*
 * Dialog button handler that starts the login activity from the current activity and then asks the
 * application object to finish all its activities.
 */
package com.rh.app.push;

import android.content.DialogInterface;
import android.content.Intent;

import com.rh.app.activity.LoginActivity;
import com.rh.app.base.SysApplication;

final class LogoutClickListener implements DialogInterface.OnClickListener {

	protected LogoutClickListener() {

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(SysApplication.currentActivity, LoginActivity.class);
		SysApplication.currentActivity.startActivity(intent);
		((SysApplication) SysApplication.currentActivity.getApplication()).finishAll();
	}
}
