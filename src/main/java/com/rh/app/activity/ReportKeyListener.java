package com.rh.app.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ReportKeyListener
    implements android.content.DialogInterface.OnKeyListener
{

    // Swallows the search (84) and back (4) keys
    @Override
    public boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent)
    {
        return i == 84 || i == 4;
    }

    ReportKeyListener(ReportLoadTask reportloadtask)
    {
        super();
        task = reportloadtask;
    }

    final ReportLoadTask task;
}
