/*
 * On a finger-down, if some view holds focus and is attached to a window, hides the keyboard and
 * formats the input.
 */
package com.rh.app.activity;

import android.view.MotionEvent;
import android.view.View;

class OrderTouchListener implements View.OnTouchListener {
	final OrderDetailsActivity activity;

	OrderTouchListener(OrderDetailsActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		// The nested if belongs only to this ACTION_DOWN check. The false return runs for every
		// event, so the touch still reaches the view.
		if (event.getAction() == android.view.MotionEvent.ACTION_DOWN)
			if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
				activity.hideKeyboardAndFormat();
			}
		return false;
	}
}
