/*
 * Handles the confirm button of the price-move alert. It clears priceDialogShowing so a later
 * alert can open, then closes the dialog.
 */
package com.rh.app.fragment;

import android.content.DialogInterface;

class PriceConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    final OrderFragment fragment;

    PriceConfirmListener(OrderFragment orderfragment)
    {
        fragment = orderfragment;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        fragment.priceDialogShowing = false;
        dialoginterface.dismiss();
    }
}
