package com.rh.app.activity;

import android.app.DatePickerDialog;
import android.view.View;

final class DatePickerClickListener2
    implements android.view.View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        activity.datePickerDialog = new DatePickerDialog(activity, new DateSetListener(this), activity.startCalendar.get(1), activity.startCalendar.get(2), activity.startCalendar.get(5));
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
