package com.rh.app.activity;

import android.widget.DatePicker;

import java.util.Calendar;

class DateSetListener
    implements android.app.DatePickerDialog.OnDateSetListener
{

    @Override
    public void onDateSet(DatePicker datepicker, int i, int j, int k)
    {
        clickListener.activity.txtStartTime.setText((new StringBuilder()).append(i).append("\u5E74").append(j + 1).append("\u6708").append(k).append("\u65E5").toString());
        clickListener.activity.startCalendar.set(Calendar.YEAR, i);
        clickListener.activity.startCalendar.set(Calendar.MONTH, j);
        clickListener.activity.startCalendar.set(Calendar.DAY_OF_MONTH, k);
    }

    DateSetListener(DatePickerClickListener2 datepickerclicklistener2)
    {
        super();
        clickListener = datepickerclicklistener2;
    }

    final DatePickerClickListener2 clickListener;
}
