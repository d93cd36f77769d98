package com.rh.app.activity;

import android.view.View;

class AmountFocusListener implements android.view.View.OnFocusChangeListener {
    final DiscretionaryOrderDetailsActivity activity;

    AmountFocusListener(DiscretionaryOrderDetailsActivity activity) {
        this.activity = activity;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            this.activity.stopLossAuto = false;
            this.activity.stopLossInput.setSelection(this.activity.stopLossInput.getText().toString().length());
        } else {
            if (this.activity.stopLossInput.getText().toString().trim().equals("")) {
                this.activity.stopLossInput.setText("" + this.activity.discretionaryOrder.getDiscount());
            }
        }
    }
}
