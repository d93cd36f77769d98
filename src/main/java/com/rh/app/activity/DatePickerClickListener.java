package com.rh.app.activity;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

final class DatePickerClickListener implements View.OnClickListener {
    final ReportTimeSettingActivity activity;

    DatePickerClickListener(ReportTimeSettingActivity reportTimeSettingActivity) {
        activity = reportTimeSettingActivity;
    }

    @Override
    public void onClick(View v) {
        activity.progressDialog = new DatePickerDialog(activity, new DatePickerDateSetListener(this), activity.endCalendar.get(Calendar.YEAR),
                activity.endCalendar.get(Calendar.MONTH),
                activity.endCalendar.get(Calendar.DAY_OF_MONTH));
        activity.progressDialog.setCanceledOnTouchOutside(false);
        activity.progressDialog.show();
    }
}
