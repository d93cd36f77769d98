/*
 * Handles the confirm button of the margin warning dialog. It clears the fragment's margin-dialog
 * flag so a later warning can open, then closes the dialog.
 */
package com.rh.app.fragment;

import android.content.DialogInterface;

class MarginConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    final OrderFragment fragment;

    MarginConfirmListener(OrderFragment orderfragment)
    {
        fragment = orderfragment;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        fragment.marginDialogShowing = false;
        dialoginterface.dismiss();
    }
}
