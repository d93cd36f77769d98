/*
 * Closes the margin warning dialog on the search or back key, clearing the fragment's dialog flag
 * first. Returning true consumes those two keys. Any other key returns false and is left to the
 * dialog's default handling.
 */
package com.rh.app.fragment;

import android.content.DialogInterface;
import android.view.KeyEvent;

class MarginKeyListener
    implements android.content.DialogInterface.OnKeyListener
{

    final OrderFragment fragment;

    MarginKeyListener(OrderFragment orderfragment)
    {
        fragment = orderfragment;
    }

    @Override
    public boolean onKey(DialogInterface dialoginterface, int keyCode, KeyEvent keyevent)
    {
        if(keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK)
        {
            fragment.marginDialogShowing = false;
            dialoginterface.dismiss();
            return true;
        } else
        {
            return false;
        }
    }
}
