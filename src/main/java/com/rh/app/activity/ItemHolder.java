/*
 * Holds a list row's text and check box views, plus the chart setting adapter passed in at
 * construction.
 */
package com.rh.app.activity;

import android.widget.CheckBox;
import android.widget.TextView;

class ItemHolder
{

    ItemHolder(ChartSettingAdapter chartsettingadapter)
    {
        super();
        adapter = chartsettingadapter;
    }

    TextView textView;
    CheckBox checkBox;
    final ChartSettingAdapter adapter;
}
