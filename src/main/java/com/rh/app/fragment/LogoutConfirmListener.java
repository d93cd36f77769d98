/*
 * Confirms the logout dialog by clearing the fragment's exitOnSubmit flag and then starting a
 * LogoutTask that reports to the fragment's shared logoutHandler.
 */
package com.rh.app.fragment;

import android.content.DialogInterface;

import com.rh.app.push.LogoutTask;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
	final LeftMenuFragment fragment;

	LogoutConfirmListener(LeftMenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.exitOnSubmit = false;
		new LogoutTask(fragment.getActivity(), fragment.logoutHandler).execute();
	}
}
