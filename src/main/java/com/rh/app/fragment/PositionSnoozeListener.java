/*
 * Handles the snooze button of a DiscretionaryFragment alert. It closes the dialog, clears the
 * fragment's showing flag, deselects every entry in its orders list, then sets alertSuppressed and
 * records suppressedAt.
 */
package com.rh.app.fragment;

import android.content.DialogInterface;

import com.rh.app.model.ItemDetail;

import java.util.Calendar;
import java.util.Iterator;

class PositionSnoozeListener
    implements android.content.DialogInterface.OnClickListener
{

    final DiscretionaryFragment fragment;

    PositionSnoozeListener(DiscretionaryFragment discretionaryfragment)
    {
        fragment = discretionaryfragment;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        fragment.alertShowing = false;
        dialoginterface.dismiss();
        ItemDetail detail;
        // Each entry is cast to ItemDetail, so the list is expected to hold only that type.
        for(Iterator iterator = fragment.orders.iterator(); iterator.hasNext();)
        {
            detail = (ItemDetail)iterator.next();
            detail.setSelected(false);
        }

        fragment.alertSuppressed = true;
        fragment.suppressedAt = Calendar.getInstance();
    }
}
