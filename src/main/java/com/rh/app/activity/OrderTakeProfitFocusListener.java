/*
 * Focus handler for the order screen's take-profit field. Focusing it clears takeProfitAuto, so
 * ticks no longer overwrite the value, and moves the cursor to the end. A blank field is set to
 * "0" when focus leaves.
 */
package com.rh.app.activity;

import android.view.View;

class OrderTakeProfitFocusListener implements View.OnFocusChangeListener {
	final OrderDetailsActivity activity;

	OrderTakeProfitFocusListener(OrderDetailsActivity activity) {
		this.activity = activity;
	}

	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.takeProfitAuto = false;
			activity.takeProfitInput.setSelection(activity.takeProfitInput.getText().toString().length());
		} else {
			if (activity.takeProfitInput.getText().toString().trim().equals("")) {
				activity.takeProfitInput.setText("0");
			}
		}
	}
}
