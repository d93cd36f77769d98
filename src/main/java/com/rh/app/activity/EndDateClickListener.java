/*
 * Click handler that opens a date picker preset to the year, month and day held in the activity's
 * endCalendar. The chosen date goes to an EndDateSetListener. The dialog is stored in the
 * activity's endDateDialog field, and touching outside it does not cancel it.
 */
package com.rh.app.activity;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

final class EndDateClickListener implements View.OnClickListener {
    final ReportTimeSettingActivity activity;

    EndDateClickListener(ReportTimeSettingActivity reportTimeSettingActivity) {
        activity = reportTimeSettingActivity;
    }

    @Override
    public void onClick(View v) {
        // A new dialog is built on every click, so it always starts from the current endCalendar.
        activity.endDateDialog = new DatePickerDialog(activity, new EndDateSetListener(this), activity.endCalendar.get(Calendar.YEAR),
                activity.endCalendar.get(Calendar.MONTH),
                activity.endCalendar.get(Calendar.DAY_OF_MONTH));
        activity.endDateDialog.setCanceledOnTouchOutside(false);
        activity.endDateDialog.show();
    }
}
