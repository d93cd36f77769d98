/*
 * Click handler that closes the report details screen by calling finish on the
 * ReportDetailsActivity it was built with.
 */
package com.rh.app.activity;

import android.view.View;

class ReportDetailsCloseListener implements View.OnClickListener {
    final ReportDetailsActivity activity;

    ReportDetailsCloseListener(ReportDetailsActivity reportDetailsActivity) {
        activity = reportDetailsActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
