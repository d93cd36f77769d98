package com.rh.app.fragment;

import android.content.DialogInterface;

import com.rh.app.model.Order;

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
        Order order;
        for(Iterator iterator = fragment.orders.iterator(); iterator.hasNext(); order.setTakeProfitAlerted(false))
        {
            order = (Order)iterator.next();
            order.setStopLossAlerted(false);
        }

        fragment.stopSnoozed = true;
        fragment.stopSnoozeTime = Calendar.getInstance();
    }
}
