/*
 * Handles the snooze button of the margin warning. It closes the dialog, resets marginAlerted and
 * starts a one-hour snooze; checkMarginLevel compares the stored time against the clock to end it.
 */
package com.rh.app.fragment;

import android.content.DialogInterface;

import java.util.Calendar;

class MarginSnoozeListener implements android.content.DialogInterface.OnClickListener
{

    final OrderFragment fragment;

    MarginSnoozeListener(OrderFragment orderfragment)
    {
        fragment = orderfragment;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        fragment.marginDialogShowing = false;
        dialoginterface.dismiss();
        fragment.marginAlerted = false;
        fragment.marginSnoozed = true;
        fragment.marginSnoozeTime = Calendar.getInstance();
    }
}
