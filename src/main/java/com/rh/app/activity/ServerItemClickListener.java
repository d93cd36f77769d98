/*
 * Handles a pick in the login screen's server dialog. The chosen row's text goes into serverText,
 * that item is marked selected and one of the first two items is cleared, then serverDialog is
 * cancelled.
 */
package com.rh.app.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.rh.app.model.SelectableItem;
import com.rh.app.yuding.android.R;

import java.util.List;

class ServerItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	
	final LoginActivity activity;
	final List items;
	
	
	ServerItemClickListener(LoginActivity activity, List items) {
		this.activity = activity;
		this.items = items;
	}
	
	public void onItemClick(AdapterView parent, View view, int position, long id) {
        TextView textView = (TextView) view.findViewById(R.id.text);
        activity.serverText.setText(textView.getText());
        ((SelectableItem)items.get(position)).setSelected(true);
		// Only items 0 and 1 are ever cleared. Position 0 clears item 1, and every other position
		// clears item 0.
		if (position == 0) {
			((SelectableItem)items.get(1)).setSelected(false);
		} else {
			((SelectableItem)items.get(0)).setSelected(false);
		}
		activity.serverDialog.cancel();
	}
}
