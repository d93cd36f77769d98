/*
 * Starts a fresh UnsignTask bound to the owning menu fragment each time the contract-termination
 * dialog is confirmed.
 */
package com.rh.app.fragment;

import android.content.DialogInterface;

class ContractConfirmListener implements DialogInterface.OnClickListener {
	final LeftMenuFragment fragment;

	ContractConfirmListener(LeftMenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		new UnsignTask(fragment).execute();
	}
}
