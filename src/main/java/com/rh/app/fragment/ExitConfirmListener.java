/*
 * Confirms the exit dialog by setting the fragment's exitOnSubmit flag to true and then starting a
 * LogoutTask that reports to the fragment's shared logoutHandler.
 */
package com.rh.app.fragment;

import android.content.DialogInterface;

import com.rh.app.push.LogoutTask;

class ExitConfirmListener implements DialogInterface.OnClickListener {

	final LeftMenuFragment fragment;

	ExitConfirmListener(LeftMenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.exitOnSubmit = true;
		new LogoutTask(fragment.getActivity(), fragment.logoutHandler).execute();
	}
}
