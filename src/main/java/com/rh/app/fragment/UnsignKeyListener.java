/*
 * Returns true for the search and back keys, which consumes them, so they do not reach the
 * progress dialog's own handling. Other keys pass through.
 */
package com.rh.app.fragment;

import android.content.DialogInterface;
import android.view.KeyEvent;

class UnsignKeyListener implements DialogInterface.OnKeyListener {
    final UnsignTask task;

    UnsignKeyListener(UnsignTask unsignTask) {
        this.task = unsignTask;
    }

    public boolean onKey(DialogInterface dialog, int keyCode,
                         KeyEvent event) {
        return (keyCode == KeyEvent.KEYCODE_SEARCH) || (keyCode == KeyEvent.KEYCODE_BACK);
    }
}
