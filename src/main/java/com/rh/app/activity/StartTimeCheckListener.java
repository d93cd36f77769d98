/*
 * Checkbox handler that disables the activity's start-time field while the box is checked and
 * enables it when unchecked. The field's text colour is set to rgb(114,120,132) when checked and
 * rgb(172,179,191) when unchecked.
 */
package com.rh.app.activity;

import android.graphics.Color;
import android.widget.CompoundButton;

class StartTimeCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ReportTimeSettingActivity activity;

    StartTimeCheckListener(ReportTimeSettingActivity reportTimeSettingActivity) {
        activity = reportTimeSettingActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.txtStartTime.setEnabled(!isChecked);
        if (isChecked)
            activity.txtStartTime.setTextColor(Color.rgb(114, 120, 132));
        else
            activity.txtStartTime.setTextColor(Color.rgb(172, 179, 191));
    }
}
