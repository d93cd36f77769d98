package com.rh.app.fragment;

import android.content.DialogInterface;

import com.rh.app.model.PositionDetail;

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
        fragment.dialogShowing = false;
        dialoginterface.dismiss();
        PositionDetail detail;
        for(Iterator iterator = fragment.details.iterator(); iterator.hasNext();)
        {
            detail = (PositionDetail)iterator.next();
            detail.setAlerted(false);
        }

        fragment.snoozed = true;
        fragment.snoozeTime = Calendar.getInstance();
    }
}
