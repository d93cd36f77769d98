package com.rh.app.activity;

import android.view.View;

class QuantityFocusListener implements View.OnFocusChangeListener {
   public void onFocusChange(View view, boolean hasFocus) {
      if(hasFocus) {
         this.activity.takeProfitAuto = false;
         this.activity.quantityInput.setSelection(this.activity.quantityInput.getText().toString().length());
      } else if(this.activity.quantityInput.getText().toString().trim().equals("")) {
         // Restore the order's value when the field is left empty
         this.activity.quantityInput.setText("" + this.activity.discretionaryOrder.getQuantity());
      }

   }

   final DiscretionaryOrderDetailsActivity activity;

   QuantityFocusListener(final DiscretionaryOrderDetailsActivity activity) {
      super();
      this.activity = activity;

   }
}
