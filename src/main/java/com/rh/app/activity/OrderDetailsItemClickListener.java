/*
 * Handles a pick from the close-amount list. Any row but the last copies its text into the close
 * amount input. The last row makes the input editable, puts the cursor at its end and forces the
 * soft keyboard open. The list dialog is cancelled in both cases.
 */
package com.rh.app.activity;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.rh.app.yuding.android.R;

class OrderDetailsItemClickListener implements AdapterView.OnItemClickListener {
    final OrderDetailsActivity activity;

    OrderDetailsItemClickListener(OrderDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last item lets the user type a custom amount
        if (position != this.activity.closeNumberItems.size() - 1) {
            TextView text = (TextView) view.findViewById(R.id.text);
            this.activity.closeNumberInput.setText(text.getText());
        } else {
            this.activity.closeNumberInput.setFocusable(true);
            this.activity.closeNumberInput.setFocusableInTouchMode(true);
            this.activity.closeNumberInput.requestFocus();
            // The cursor goes after the existing text, so typing appends to it.
            this.activity.closeNumberInput.setSelection(this.activity.closeNumberInput.getText()
                    .toString().length());
            this.activity.inputMethodManager.showSoftInput(this.activity.closeNumberInput,
                    InputMethodManager.SHOW_FORCED);
            this.activity.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
        // Runs on both paths, so the list dialog closes after any pick.
        this.activity.closeNumberDialog.cancel();
    }
}
