/*
 * On each touch-down, while some view of the withdrawal screen has focus and is attached to a
 * window, this calls formatAmountInput. It returns false so the touch still reaches the other
 * handlers.
 */
package com.rh.app.activity;

import android.view.MotionEvent;
import android.view.View;

class HideKeyboardTouchListener implements View.OnTouchListener {
    final WithdrawalActivity activity;

    HideKeyboardTouchListener(WithdrawalActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == android.view.MotionEvent.ACTION_DOWN
                && this.activity.getCurrentFocus() != null
                && this.activity.getCurrentFocus().getWindowToken() != null) {
            this.activity.formatAmountInput();
        }
        return false;
    }
}
