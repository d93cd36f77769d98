/*
 * Handles a pick in the order type dialog. The tapped row's text becomes the deal type label, its
 * item is marked selected and the other is cleared. Position 0 sets order mode 1, hides the limit
 * type and date rows and their labels, and shows the buy and sell buttons. Any other position sets
 * mode 2 and reverses each of those visibilities.
 */
package com.rh.app.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.rh.app.model.SelectableItem;
import com.rh.app.yuding.android.R;

import java.util.List;

class ProductDealTypeItemClickListener implements AdapterView.OnItemClickListener {

    final ProductDealActivity activity;
    final List<SelectableItem> items;

    ProductDealTypeItemClickListener(ProductDealActivity activity, List<SelectableItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TextView text = (TextView) view.findViewById(R.id.text);
        this.activity.dealTypeText.setText(text.getText());
        // Only items 0 and 1 are ever touched, so the list is expected to hold exactly two types.
        items.get(position).setSelected(true);
        if (position == 0) {
            this.activity.orderMode = 1;
            items.get(1).setSelected(false);
            this.activity.limitTypeRow.setVisibility(View.GONE);
            this.activity.limitDateRow.setVisibility(View.GONE);
            this.activity.limitDateLabel.setVisibility(View.GONE);
            this.activity.limitTypeLabel.setVisibility(View.GONE);
            this.activity.sellButton.setVisibility(View.VISIBLE);
            this.activity.buyButton.setVisibility(View.VISIBLE);
        } else {
            this.activity.orderMode = 2;
            items.get(0).setSelected(false);
            this.activity.limitTypeRow.setVisibility(View.VISIBLE);
            this.activity.limitDateRow.setVisibility(View.VISIBLE);
            this.activity.limitDateLabel.setVisibility(View.VISIBLE);
            this.activity.limitTypeLabel.setVisibility(View.VISIBLE);
            this.activity.sellButton.setVisibility(View.GONE);
            this.activity.buyButton.setVisibility(View.GONE);
        }
        // Lots and prices are recalculated only after the new orderMode and row visibility are in
        // place; then the dialog closes.
        this.activity.updateLots();
        this.activity.refreshPrices();
        this.activity.orderDialog.cancel();
    }

}
