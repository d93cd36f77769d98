/*
 * Handles the confirm button of the stop alert. It clears stopDialogShowing so a later alert can
 * open, then closes the dialog.
 */
package com.rh.app.fragment;

import android.content.DialogInterface;

class StopConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    final OrderFragment fragment;

    StopConfirmListener(OrderFragment orderfragment)
    {
        fragment = orderfragment;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        fragment.stopDialogShowing = false;
        dialoginterface.dismiss();
    }
}
