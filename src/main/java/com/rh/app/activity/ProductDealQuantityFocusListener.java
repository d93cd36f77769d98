/*
 * Focus handler for the lots field. It places the cursor at the end on focus, and on losing focus
 * with blank or whitespace-only text it restores a default of 1.
 */
package com.rh.app.activity;

import android.view.View;

class ProductDealQuantityFocusListener implements View.OnFocusChangeListener {

    final ProductDealActivity activity;

    ProductDealQuantityFocusListener(ProductDealActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View arg0, boolean hasFocus) {
        if (hasFocus) {
            this.activity.lotsInput.setSelection(this.activity.lotsInput.getText().toString().length());
        } else if (this.activity.lotsInput.getText().toString().trim().equals("")) {
            this.activity.lotsInput.setText("1");
        }
    }

}
