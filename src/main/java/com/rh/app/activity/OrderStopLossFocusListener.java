/*
 * Focus handler for the order screen's stop-loss field. Gaining focus turns off stopLossAuto, so
 * refreshPrice stops replacing the text, and moves the cursor to the end. Leaving the field blank
 * writes "0".
 */
package com.rh.app.activity;

import android.view.View;

class OrderStopLossFocusListener implements View.OnFocusChangeListener {
	final OrderDetailsActivity activity;

	OrderStopLossFocusListener(OrderDetailsActivity activity) {
		this.activity = activity;
	}

	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.stopLossAuto = false;
			activity.stopLossInput.setSelection(activity.stopLossInput.getText().toString().length());
		} else {
			if (activity.stopLossInput.getText().toString().trim().equals("")) {
				activity.stopLossInput.setText("0");
			}
		}
	}
}
