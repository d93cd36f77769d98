/*
 * Focus handler for the stop-loss field. Taking focus clears the activity's stopLossAuto flag and
 * puts the cursor at the end of the text. Losing focus with blank text refills the field from the
 * order's getDiscount value.
 */
package com.rh.app.activity;

import android.view.View;

class DiscretionaryStopLossFocusListener implements android.view.View.OnFocusChangeListener {
    final DiscretionaryOrderDetailsActivity activity;

    DiscretionaryStopLossFocusListener(DiscretionaryOrderDetailsActivity activity) {
        this.activity = activity;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // The flag is cleared on focus alone, before anything is typed.
            this.activity.stopLossAuto = false;
            this.activity.stopLossInput.setSelection(this.activity.stopLossInput.getText().toString().length());
        } else {
            if (this.activity.stopLossInput.getText().toString().trim().equals("")) {
                this.activity.stopLossInput.setText("" + this.activity.discretionaryOrder.getDiscount());
            }
        }
    }
}
