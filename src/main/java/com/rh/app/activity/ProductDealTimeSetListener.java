/*
 * Time picker callback that shows the chosen hour and minute on the limit time label, for example
 * 9时5分 with no padding. It writes both into the expiry calendar and leaves the date and seconds
 * untouched.
 */
package com.rh.app.activity;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

class ProductDealTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    final ProductDealActivity activity;

    ProductDealTimeSetListener(ProductDealActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        this.activity.limitHourText.setText(hourOfDay + "时" + minute + "分");
        this.activity.expireCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        this.activity.expireCalendar.set(Calendar.MINUTE, minute);
    }

}
