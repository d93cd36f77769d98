/*
 * Consumes presses of the search and back keys on the signing progress dialog, so those keys
 * cannot close it while the request runs. Every other key is passed on.
 */
package com.rh.app.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SignKeyListener implements DialogInterface.OnKeyListener {
    final SignTask task;

    SignKeyListener(SignTask signTask) {
        this.task = signTask;
    }

    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return false;
        }
    }
}
