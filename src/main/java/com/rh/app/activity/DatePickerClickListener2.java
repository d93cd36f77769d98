package com.rh.app.activity;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

final class DatePickerClickListener2
    implements android.view.View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        activity.datePickerDialog = new DatePickerDialog(activity, new DateSetListener(this), activity.startCalendar.get(Calendar.YEAR), activity.startCalendar.get(Calendar.MONTH), activity.startCalendar.get(Calendar.DAY_OF_MONTH));
        activity.datePickerDialog.setCanceledOnTouchOutside(false);
        activity.datePickerDialog.show();
    }

    DatePickerClickListener2(ReportTimeSettingActivity reporttimesettingactivity)
    {
        super();
        activity = reporttimesettingactivity;
    }

    final ReportTimeSettingActivity activity;
}
