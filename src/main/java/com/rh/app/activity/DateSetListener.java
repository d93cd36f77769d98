package com.rh.app.activity;

import android.widget.DatePicker;

class DateSetListener
    implements android.app.DatePickerDialog.OnDateSetListener
{

    @Override
    public void onDateSet(DatePicker datepicker, int i, int j, int k)
    {
        clickListener.activity.txtStartTime.setText((new StringBuilder()).append(i).append("\u5E74").append(j + 1).append("\u6708").append(k).append("\u65E5").toString());
        clickListener.activity.startCalendar.set(1, i);
        clickListener.activity.startCalendar.set(2, j);
        clickListener.activity.startCalendar.set(5, k);
    }

    DateSetListener(DatePickerClickListener2 datepickerclicklistener2)
    {
        super();
        clickListener = datepickerclicklistener2;
    }

    final DatePickerClickListener2 clickListener;
}
