/*
 * Key listener for the report progress dialog. It stores the load task but decides from the key
 * code alone, and it gets both key-down and key-up events. Returning true consumes the event, so
 * the dialog's default handling of those keys does not run.
 */
package com.rh.app.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ReportKeyListener
    implements android.content.DialogInterface.OnKeyListener
{

    // Swallows the search and back keys
    @Override
    public boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent)
    {
        return i == KeyEvent.KEYCODE_SEARCH || i == KeyEvent.KEYCODE_BACK;
    }

    ReportKeyListener(ReportLoadTask reportloadtask)
    {
        super();
        task = reportloadtask;
    }

    final ReportLoadTask task;
}
