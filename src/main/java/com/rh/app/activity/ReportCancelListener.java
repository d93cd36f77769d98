/*
 * Cancels the report load task when the progress dialog it is attached to is cancelled, passing
 * true so the background thread is interrupted.
 */
package com.rh.app.activity;

import android.content.DialogInterface;

class ReportCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    @Override
    public void onCancel(DialogInterface dialoginterface)
    {
        task.cancel(true);
    }

    ReportCancelListener(ReportLoadTask reportloadtask)
    {
        super();
        task = reportloadtask;
    }

    final ReportLoadTask task;
}
