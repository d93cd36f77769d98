package com.rh.app.activity;

import android.view.View;

class TriggerFocusListener implements View.OnFocusChangeListener {
   public void onFocusChange(View view, boolean hasFocus) {
      if(hasFocus == true) {
         this.activity.triggerPriceInput.setSelection(this.activity.triggerPriceInput.getText().toString().length());
      } else if(this.activity.triggerPriceInput.getText().toString().trim().equals("")) {
         this.activity.triggerPriceInput.setText("" + this.activity.discretionaryOrder.getTriggerPrice());
      }

   }

   final DiscretionaryOrderDetailsActivity activity;

   TriggerFocusListener(final DiscretionaryOrderDetailsActivity activity) {
      super();
      this.activity = activity;

   }
}
