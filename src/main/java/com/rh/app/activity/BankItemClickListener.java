/*
 * Handles a tap in the bank chooser dialog. It copies the tapped row's text into the bank type
 * view, moves the selected flag from the previously chosen item to the tapped one, records the new
 * selectedIndex and closes the dialog.
 */
package com.rh.app.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.rh.app.model.SelectableItem;
import com.rh.app.yuding.android.R;

import java.util.List;

class BankItemClickListener implements AdapterView.OnItemClickListener {
    final SignActivity activity;
    final List items;

    BankItemClickListener(SignActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        TextView textView = (TextView) view.findViewById(R.id.text);
        this.activity.bankTypeView.setText(textView.getText());
        //previous selected
        ((SelectableItem)this.items.get(this.activity.selectedIndex)).setSelected(false);
        this.activity.selectedIndex = position;
        ((SelectableItem)this.items.get(position)).setSelected(true);
        this.activity.bankTypeDialog.cancel();
    }
}
