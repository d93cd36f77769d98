/*
 * Focus handler for the open-lots field. When the field gains focus, the cursor moves to the end
 * of its text. When it loses focus while blank or whitespace-only, the field is refilled with the
 * order's getType value.
 */
package com.rh.app.activity;

import android.view.View;

class DiscretionaryLotsFocusListener implements View.OnFocusChangeListener {
   public void onFocusChange(View view, boolean hasFocus) {
      if(hasFocus) {
         this.activity.openLotsInput.setSelection(this.activity.openLotsInput.getText().toString().length());
      } else if(this.activity.openLotsInput.getText().toString().trim().equals("")) {
         this.activity.openLotsInput.setText("" + this.activity.discretionaryOrder.getType());
      }

   }

   final DiscretionaryOrderDetailsActivity activity;

   DiscretionaryLotsFocusListener(final DiscretionaryOrderDetailsActivity activity) {
      super();
      this.activity = activity;

   }
}
