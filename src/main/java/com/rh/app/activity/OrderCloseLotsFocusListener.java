/*
 * Focus handler for the close-lots field of OrderDetailsActivity. On focus, the cursor moves to
 * the end. A field left blank is refilled with the order's seat count, so a lot number is always
 * present.
 */
package com.rh.app.activity;

import android.view.View;

class OrderCloseLotsFocusListener implements View.OnFocusChangeListener {
	final OrderDetailsActivity activity;

	OrderCloseLotsFocusListener(OrderDetailsActivity activity) {
		this.activity = activity;
	}

	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.closeNumberInput.setSelection(activity.closeNumberInput.getText().toString().length());
		} else {
			if (activity.closeNumberInput.getText().toString().trim().equals("")) {
				activity.closeNumberInput.setText(activity.order.getSeatCount() + "");
			}
		}
	}
}
