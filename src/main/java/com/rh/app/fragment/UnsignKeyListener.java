package com.rh.app.fragment;

import android.content.DialogInterface;
import android.view.KeyEvent;

class UnsignKeyListener implements DialogInterface.OnKeyListener {
    final UnsignTask task;

    UnsignKeyListener(UnsignTask unsignTask) {
        this.task = unsignTask;
    }

    public boolean onKey(DialogInterface paramDialogInterface, int paramInt,
                         KeyEvent paramKeyEvent) {
        return (paramInt == KeyEvent.KEYCODE_SEARCH) || (paramInt == KeyEvent.KEYCODE_BACK);
    }
}
