/*
 * Receives the date chosen in the start-date picker and writes it to ReportTimeSettingActivity
 * twice: as display text in txtStartTime and into startCalendar. It reaches the activity through
 * the click listener that created the dialog.
 */
package com.rh.app.activity;

import android.widget.DatePicker;

import java.util.Calendar;

class StartDateSetListener
    implements android.app.DatePickerDialog.OnDateSetListener
{

    @Override
    public void onDateSet(DatePicker datepicker, int year, int month, int dayOfMonth)
    {
        // The picker's month counts from 0, so 1 is added for display only; a picked month of 2
        // shows as 3. A unit character follows each of the year, month and day.
        clickListener.activity.txtStartTime.setText((new StringBuilder()).append(year).append("\u5E74").append(month + 1).append("\u6708").append(dayOfMonth).append("\u65E5").toString());
        // startCalendar keeps the zero-based month as given, matching Calendar.MONTH, so
        // StartDateClickListener can feed it straight back to the next picker.
        clickListener.activity.startCalendar.set(Calendar.YEAR, year);
        clickListener.activity.startCalendar.set(Calendar.MONTH, month);
        clickListener.activity.startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
    }

    StartDateSetListener(StartDateClickListener startDateClickListener)
    {
        super();
        clickListener = startDateClickListener;
    }

    final StartDateClickListener clickListener;
}
