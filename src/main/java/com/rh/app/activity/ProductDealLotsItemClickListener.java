/*
 * Handles a tap in the lots picker dialog of ProductDealActivity. Any row except the last copies
 * that row's text into the activity's lotsInput. The last row instead makes lotsInput editable,
 * puts the cursor at the end of its text and forces the soft keyboard open. Either way the dialog
 * is cancelled afterwards. The items list is used only for its size, to tell which row is last.
 */
package com.rh.app.activity;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.rh.app.model.SelectableItem;
import com.rh.app.yuding.android.R;

import java.util.List;

class ProductDealLotsItemClickListener implements AdapterView.OnItemClickListener {

    final ProductDealActivity activity;
    final List<SelectableItem> items;
    final Dialog dialog;

    ProductDealLotsItemClickListener(ProductDealActivity activity, List<SelectableItem> items, Dialog dialog) {
        this.activity = activity;
        this.items = items;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last item lets the user type a custom amount
        if (position != this.items.size() - 1) {
            TextView text = (TextView) view.findViewById(R.id.text);
            this.activity.lotsInput.setText(text.getText());
        } else {
            // The input is made focusable in both modes first, because requestFocus does nothing
            // on a view that cannot take focus.
            this.activity.lotsInput.setFocusable(true);
            this.activity.lotsInput.setFocusableInTouchMode(true);
            this.activity.lotsInput.requestFocus();
            this.activity.lotsInput.setSelection(this.activity.lotsInput.getText()
                    .toString().length());
            this.activity.inputMethodManager.showSoftInput(this.activity.lotsInput,
                    InputMethodManager.SHOW_FORCED);
            this.activity.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
        // This runs after both branches, so the dialog closes whether a value was copied or typing
        // was started.
        this.dialog.cancel();
    }

}
