/*
 * Handles the snooze button of the stop alert. It closes the dialog, resets both latches on every
 * order so each level can alert again, and starts the one-hour stop snooze.
 */
package com.rh.app.fragment;

import android.content.DialogInterface;

import com.rh.app.model.ReservationDetail;

import java.util.Calendar;
import java.util.Iterator;

class StopSnoozeListener
    implements android.content.DialogInterface.OnClickListener
{

    final OrderFragment fragment;

    StopSnoozeListener(OrderFragment orderfragment)
    {
        fragment = orderfragment;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        fragment.stopDialogShowing = false;
        dialoginterface.dismiss();
        ReservationDetail order;
        // The loop's update clause clears confirmed after the body clears cancelled, so both
        // latches are reset for each order.
        for(Iterator iterator = fragment.orders.iterator(); iterator.hasNext(); order.setConfirmed(false))
        {
            order = (ReservationDetail)iterator.next();
            order.setCancelled(false);
        }

        fragment.stopSnoozed = true;
        fragment.stopSnoozeTime = Calendar.getInstance();
    }
}
