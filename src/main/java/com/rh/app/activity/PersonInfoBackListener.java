/*
 * Back button handler that finishes the personal information screen, then plays the left-enter and
 * right-leave slide animations for that close.
 */
package com.rh.app.activity;

import android.view.View;

import com.rh.app.yuding.android.R;

class PersonInfoBackListener implements View.OnClickListener {

    final PersonInformationActivity activity;

    PersonInfoBackListener(PersonInformationActivity _activity) {
        this.activity = _activity;
    }

    @Override
    public void onClick(View arg0) {
        this.activity.finish();
        this.activity.overridePendingTransition(R.anim.left_enter, R.anim.right_leave);

    }

}
