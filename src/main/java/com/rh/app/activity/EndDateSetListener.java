/*
 * Receives the date picked in the end-date dialog. It writes the date into the txtEndTime label
 * and copies the year, month and day into the activity's endCalendar, so the next picker opens on
 * that date.
 */
package com.rh.app.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

class EndDateSetListener implements DatePickerDialog.OnDateSetListener {
    final EndDateClickListener listener;

    EndDateSetListener(EndDateClickListener endDateClickListener) {
        listener = endDateClickListener;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The picker's month is zero-based, so one is added only for display: a picked month 2
        // shows as 3月, while endCalendar keeps 2.
        listener.activity.txtEndTime.setText(year + "年" + (month + 1) + "月" + dayOfMonth + "日");
        listener.activity.endCalendar.set(Calendar.YEAR, year);
        listener.activity.endCalendar.set(Calendar.MONTH, month);
        listener.activity.endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
    }
}
