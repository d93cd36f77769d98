/*
 * Text watcher for the limit price field. After each edit, it calls the activity's
 * updateLevelLabels, but only when the text parses as a number.
 */
package com.rh.app.activity;

import android.text.Editable;
import android.text.TextWatcher;

class LimitPriceTextWatcher implements TextWatcher {
    final DiscretionaryOrderDetailsActivity activity;

    LimitPriceTextWatcher(DiscretionaryOrderDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            // The parsed value is discarded, because parsing only tests the text. Commas are
            // stripped and spaces trimmed first, so "1,234.5" passes, while "" or "-" throws and
            // returns early.
            Double.parseDouble(s.toString().replaceAll(",", "").trim());
        } catch (NumberFormatException e) {
            return;
        }
        this.activity.updateLevelLabels();
    }
}
