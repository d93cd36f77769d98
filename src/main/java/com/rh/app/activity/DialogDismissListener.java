/*
 * Dialog button handler for the report time settings screen that only dismisses the dialog,
 * whichever button was pressed, and changes no activity state.
 */
package com.rh.app.activity;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final ReportTimeSettingActivity activity;

    DialogDismissListener(ReportTimeSettingActivity reportTimeSettingActivity) {
        activity = reportTimeSettingActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
