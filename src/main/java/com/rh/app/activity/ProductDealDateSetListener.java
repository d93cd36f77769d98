/*
 * Date picker callback that shows the chosen date on the limit date label and stores it in the
 * activity's expiry calendar, leaving the calendar's time fields unchanged.
 */
package com.rh.app.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

class ProductDealDateSetListener implements DatePickerDialog.OnDateSetListener {

    final ProductDealActivity activity;

    ProductDealDateSetListener(ProductDealActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is zero-based: month 0 is shown as 1月, but it is stored in the
        // calendar as 0.
        this.activity.limitYearText.setText(year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
        this.activity.expireCalendar.set(Calendar.YEAR, year);
        this.activity.expireCalendar.set(Calendar.MONTH, monthOfYear);
        this.activity.expireCalendar.set(Calendar.DATE, dayOfMonth);
    }

}
