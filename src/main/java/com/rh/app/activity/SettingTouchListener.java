/*
 * On each touch-down, reformats the setting activity's inputs when one of its views has focus and
 * is attached to a window.
 */
package com.rh.app.activity;

import android.view.MotionEvent;
import android.view.View;

final class SettingTouchListener
    implements android.view.View.OnTouchListener
{

    @Override
    public boolean onTouch(View view, MotionEvent motionevent)
    {
        if(motionevent.getAction() == MotionEvent.ACTION_DOWN && activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null)
            activity.formatInputs();
        // Returning false leaves the touch unconsumed, so normal view handling still runs.
        return false;
    }

    SettingTouchListener(SettingActivity settingactivity)
    {
        super();
        activity = settingactivity;
    }

    final SettingActivity activity;
}
