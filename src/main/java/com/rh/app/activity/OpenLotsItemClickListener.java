/*
 * Item click handler for the open-lots choice list of the discretionary order screen. Picking the
 * last row turns the openLotsInput field into a focused, editable field with the cursor at the
 * end, and brings up the soft keyboard. Any other row copies its label into the field. Either way,
 * the choice dialog is cancelled afterwards.
 */
package com.rh.app.activity;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.rh.app.yuding.android.R;

class OpenLotsItemClickListener implements AdapterView.OnItemClickListener {
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // This relies on the list adapter showing exactly lotItems, so the last position matches the
      // last item.
      if(position == this.activity.lotItems.size() - 1) {
         // The last entry lets the user type a custom value
         this.activity.openLotsInput.setFocusable(true);
         this.activity.openLotsInput.setFocusableInTouchMode(true);
         this.activity.openLotsInput.requestFocus();
         this.activity.openLotsInput.setSelection(this.activity.openLotsInput.getText().toString().length());
         this.activity.inputMethodManager.showSoftInput(this.activity.openLotsInput,InputMethodManager.SHOW_FORCED);
         this.activity.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
      } else {
         // Each row is expected to hold a TextView with id text. Its text becomes the lots value.
         TextView itemText = (TextView)view.findViewById(R.id.text);
         this.activity.openLotsInput.setText(itemText.getText());
      }

      // This runs for both branches, so the dialog closes whether a value or the custom entry was
      // chosen.
      this.activity.openLotsDialog.cancel();
   }

   final DiscretionaryOrderDetailsActivity activity;

   OpenLotsItemClickListener(final DiscretionaryOrderDetailsActivity activity) {
      super();
      this.activity = activity;

   }
}
