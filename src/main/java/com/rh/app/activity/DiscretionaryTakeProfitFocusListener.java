/*
 * Focus handler for the take-profit field. Taking focus clears the activity's takeProfitAuto flag
 * and moves the cursor to the end. Losing focus with blank or whitespace-only text writes the
 * order's getPrice value back into the field.
 */
package com.rh.app.activity;

import android.view.View;

class DiscretionaryTakeProfitFocusListener implements View.OnFocusChangeListener {
   public void onFocusChange(View view, boolean hasFocus) {
      if(hasFocus) {
         // The flag is cleared as soon as the field is focused, whether or not the text is then
         // edited.
         this.activity.takeProfitAuto = false;
         this.activity.takeProfitInput.setSelection(this.activity.takeProfitInput.getText().toString().length());
      } else if(this.activity.takeProfitInput.getText().toString().trim().equals("")) {
         // Restore the order's value when the field is left empty
         this.activity.takeProfitInput.setText("" + this.activity.discretionaryOrder.getPrice());
      }

   }

   final DiscretionaryOrderDetailsActivity activity;

   DiscretionaryTakeProfitFocusListener(final DiscretionaryOrderDetailsActivity activity) {
      super();
      this.activity = activity;

   }
}
