/*
 * Touch handler for the deal screen that calls normalizeInputs on each finger press, but only when
 * some view has focus and that view has a window token.
 */
package com.rh.app.activity;

import android.view.MotionEvent;
import android.view.View;

final class ProductDealTouchListener implements View.OnTouchListener {

    final ProductDealActivity activity;

    ProductDealTouchListener(ProductDealActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 隐藏输入法
            if (this.activity.getCurrentFocus() != null
                    && this.activity.getCurrentFocus().getWindowToken() != null) {
                this.activity.normalizeInputs();
            }
        }
        // Returning false leaves the event to the view's own touch handling.
        return false;
    }
}
