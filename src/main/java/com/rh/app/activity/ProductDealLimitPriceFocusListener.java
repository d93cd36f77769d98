/*
 * Focus handler for the limit price field. Gaining focus clears the activity's refreshPrices flag
 * and moves the cursor to the end. Losing focus with blank text writes 0. Either way,
 * refreshPrices runs afterwards.
 */
package com.rh.app.activity;

import android.view.View;

class ProductDealLimitPriceFocusListener implements View.OnFocusChangeListener {

    final ProductDealActivity activity;

    ProductDealLimitPriceFocusListener(ProductDealActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View arg0, boolean hasFocus) {
        if (hasFocus) {
            this.activity.refreshPrices = false;
            this.activity.limitPriceInput.setSelection(this.activity.limitPriceInput.getText()
                    .toString().length());
        } else if (this.activity.limitPriceInput.getText().toString().trim().equals(""))
            this.activity.limitPriceInput.setText("0");
        this.activity.refreshPrices();
    }

}
