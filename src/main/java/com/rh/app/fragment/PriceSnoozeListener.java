/*
 * Handles the snooze button of the price-move alert. It closes the dialog, clears every symbol's
 * alerted flag, and starts a one-hour snooze that checkPriceMove ends by comparing the stored
 * time.
 */
package com.rh.app.fragment;

import android.content.DialogInterface;

import java.util.Calendar;

class PriceSnoozeListener
    implements android.content.DialogInterface.OnClickListener
{

    final OrderFragment fragment;

    PriceSnoozeListener(OrderFragment orderfragment)
    {
        fragment = orderfragment;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        fragment.priceDialogShowing = false;
        dialoginterface.dismiss();
        fragment.alertedSymbols.clear();
        fragment.priceSnoozed = true;
        fragment.priceSnoozeTime = Calendar.getInstance();
    }
}
