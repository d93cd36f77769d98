/*
 * Keeps ProductDealActivity's stop-loss input in step with the user. Gaining focus clears the
 * activity's stopLossAuto flag and moves the cursor to the end. Losing focus with a blank or
 * whitespace-only value writes "0" back, so the field is never left empty.
 */
package com.rh.app.activity;

import android.view.View;

class ProductDealStopLossFocusListener implements View.OnFocusChangeListener {

    final ProductDealActivity activity;

    ProductDealStopLossFocusListener(ProductDealActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View arg0, boolean hasFocus) {
        if (hasFocus) {
            this.activity.stopLossAuto = false;
            this.activity.stopLossInput.setSelection(this.activity.stopLossInput.getText()
                    .toString().length());
        } else if (this.activity.stopLossInput.getText().toString().trim().equals(""))
            this.activity.stopLossInput.setText("0");
    }

}
