/*
 * Checkbox handler that disables the activity's end-time field while the box is checked and
 * enables it when unchecked. The field's text colour is set to rgb(114,120,132) when checked and
 * rgb(172,179,191) when unchecked.
 */
package com.rh.app.activity;

import android.graphics.Color;
import android.widget.CompoundButton;

class EndTimeCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ReportTimeSettingActivity activity;

    EndTimeCheckListener(ReportTimeSettingActivity reportTimeSettingActivity) {
        activity = reportTimeSettingActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.txtEndTime.setEnabled(!isChecked);
        if (isChecked)
            activity.txtEndTime.setTextColor(Color.rgb(114, 120, 132));
        else
            activity.txtEndTime.setTextColor(Color.rgb(172, 179, 191));
    }
}
