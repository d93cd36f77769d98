/*
 * Focus handler for the activity's limit price field. When the field gains focus, the cursor moves
 * to the end of the text. When it loses focus with only blank text, the field is refilled with the
 * order's getWeight value, so it is never left empty.
 */
package com.rh.app.activity;

import android.view.View;

class DiscretionaryLimitPriceFocusListener implements View.OnFocusChangeListener {
   public void onFocusChange(View view, boolean hasFocus) {
      if(hasFocus == true) {
         this.activity.limitPriceInput.setSelection(this.activity.limitPriceInput.getText().toString().length());
      } else if(this.activity.limitPriceInput.getText().toString().trim().equals("")) {
         this.activity.limitPriceInput.setText("" + this.activity.discretionaryOrder.getWeight());
      }

   }

   final DiscretionaryOrderDetailsActivity activity;

   DiscretionaryLimitPriceFocusListener(final DiscretionaryOrderDetailsActivity activity) {
      super();
      this.activity = activity;

   }
}
