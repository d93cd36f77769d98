/*
 * Focus handler for the take-profit field. Gaining focus clears the activity's takeProfitAuto flag
 * and moves the cursor to the end. Losing focus with blank text writes 0. Unlike the limit price
 * field, no refresh follows.
 */
package com.rh.app.activity;

import android.view.View;

class ProductDealTakeProfitFocusListener implements View.OnFocusChangeListener {

    final ProductDealActivity activity;

    ProductDealTakeProfitFocusListener(ProductDealActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View arg0, boolean hasFocus) {
        if (hasFocus) {
            this.activity.takeProfitAuto = false;
            this.activity.takeProfitInput.setSelection(this.activity.takeProfitInput.getText()
                    .toString().length());
        } else if (this.activity.takeProfitInput.getText().toString().trim().equals(""))
            this.activity.takeProfitInput.setText("0");
    }

}
