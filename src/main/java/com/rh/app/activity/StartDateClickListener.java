/*
 * On click, builds and shows a date picker for ReportTimeSettingActivity, seeded with the year,
 * month and day of its startCalendar. The chosen date goes to a StartDateSetListener, which holds
 * this listener as its way to reach the activity.
 */
package com.rh.app.activity;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

final class StartDateClickListener
    implements android.view.View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        activity.startDateDialog = new DatePickerDialog(activity, new StartDateSetListener(this), activity.startCalendar.get(Calendar.YEAR), activity.startCalendar.get(Calendar.MONTH), activity.startCalendar.get(Calendar.DAY_OF_MONTH));
        // Taps outside the picker do not dismiss it.
        activity.startDateDialog.setCanceledOnTouchOutside(false);
        activity.startDateDialog.show();
    }

    StartDateClickListener(ReportTimeSettingActivity reporttimesettingactivity)
    {
        super();
        activity = reporttimesettingactivity;
    }

    final ReportTimeSettingActivity activity;
}
