/*
 * Shows the contract-termination dialog's cancel button response, closing the dialog and changing
 * nothing else.
 */
package com.rh.app.fragment;

import android.content.DialogInterface;

class ContractCancelListener implements DialogInterface.OnClickListener {
	final LeftMenuFragment fragment;

	ContractCancelListener(LeftMenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
