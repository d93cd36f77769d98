/*
 * Closes the dialog on any button; the activity passed in is not kept.
 */
package com.rh.app.activity;

import android.content.DialogInterface;

class ChartSettingDismissListener implements android.content.DialogInterface.OnClickListener {
	ChartSettingDismissListener(ChartSettingActvity activity) {
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
